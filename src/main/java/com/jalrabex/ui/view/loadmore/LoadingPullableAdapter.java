/*
 * Footer contract: provide the view once, then switch it among the has-more, success, failure and
 * loading states.
 */
package com.jalrabex.ui.view.loadmore;

import android.view.View;
import android.view.ViewGroup;

public interface LoadingPullableAdapter {
    View getView(ViewGroup container);

    void setHasMoreData(boolean hasMoreData, boolean shouldShowErrorInFooter);

    void onSuccess();

    void onFailue();

    void onLoadingData();
}
