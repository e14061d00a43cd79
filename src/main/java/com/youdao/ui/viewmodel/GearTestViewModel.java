package com.youdao.ui.viewmodel;

/**
 * A gear the fitting test recommends, as the server sends it.
 */
public class GearTestViewModel {

    public String gearId;
    public String name;
    public String price;
    public String currency;
    public String likes;
    public String image;
    public String possess;
    public String title;
    public String level;
    public String funcTag;
}
