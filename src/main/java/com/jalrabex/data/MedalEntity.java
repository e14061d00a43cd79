package com.jalrabex.data;

import java.io.Serializable;

/**
 * Serializable medal description whose constructor sets six fields. medaltime, medaliconurl and
 * isGet keep their null or false defaults until a caller assigns the public fields.
 */
public class MedalEntity implements Serializable {
    public int medalid;
    public int medalnm;
    public int medaliscm;
    public String medalname;
    public String medalword;
    public String medaltime;
    public String medaliconurl;
    public int medalurl;
    public boolean isGet;

    public MedalEntity(int medalid, int medalnm, int medaliscm, String medalname, String medalword, int medalurl) {
        this.medalid = medalid;
        this.medalnm = medalnm;
        this.medaliscm = medaliscm;
        this.medalname = medalname;
        this.medalword = medalword;
        this.medalurl = medalurl;
    }
}
