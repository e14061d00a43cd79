/*
 * Carries one flash-sale item as strings: title, card name, sale and cost prices, start, end,
 * warm-up and current times, image url and target url.
 */
package com.youdao.ui.viewmodel;

import android.os.Parcel;

import com.jalrabex.ui.viewmodel.ViewModel;

public class FlashInfoViewModel extends ViewModel {
    public String id;
    public String title;
    public String cardName;
    public String goodsPrice;
    public String costPrice;
    public String startTime;
    public String endTime;
    public String warmupTime;
    public String currentTime;
    public String imageUrl;
    public String url;//跳转页面

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }
}
