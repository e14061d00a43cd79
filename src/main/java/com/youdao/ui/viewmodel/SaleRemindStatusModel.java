package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

/**
 * @title：SaleRemindStatusModel
 * @package：com.youdao.ui.viewmodel
 * @description：参加活动状态
 */
public class SaleRemindStatusModel extends ViewModel {
    public String is_open;      //是否打开活动图标 0 不显示或者已过期 1显示
    public String is_display;   //是否显示活动图标 0未参加 1已参加

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * This is true only when is_open parses to exactly 1, so "01" counts and " 1" does not.
     */
    public boolean isOpen() {
        try {
            return Integer.parseInt(is_open) == 1;
        } catch (Exception e) {
            // missing or non-numeric value counts as closed
        }
        return false;
    }

    /**
     * Same rule as isOpen: only a value that parses to 1 gives true.
     */
    public boolean isDisplay() {
        try {
            return Integer.parseInt(is_display) == 1;
        } catch (Exception e) {
            // missing or non-numeric value counts as hidden
        }
        return false;
    }

}
