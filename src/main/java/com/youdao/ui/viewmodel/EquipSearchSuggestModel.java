package com.youdao.ui.viewmodel;

/**
 * A gear name the server suggests for the words typed so far.
 */
public class EquipSearchSuggestModel {

    public String name;
}
