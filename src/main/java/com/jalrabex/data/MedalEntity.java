package com.jalrabex.data;

import java.io.Serializable;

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
}
