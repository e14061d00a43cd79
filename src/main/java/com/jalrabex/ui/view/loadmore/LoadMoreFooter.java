/*
 * Footer view for the load-more helpers that turns load states into a text line and a progress
 * bar. getView inflates the layout hidden and disabled, and it must run before any other method,
 * because they use the views it finds. Each state call makes the footer visible and sets its text.
 * The bar is visible only in the loading state.
 */
package com.jalrabex.ui.view.loadmore;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalrabex.JalraBexApp;
import com.jalrabex.R;
import com.jalrabex.utils.HuRunUtils;

public class LoadMoreFooter implements LoadingPullableAdapter {
    /**
     * A 50 dp value converted once, when the class loads, using the application context.
     */
    static final int FOOTER_HEIGHT = HuRunUtils
            .convertDipOrPx(JalraBexApp.getAppInstance(), 50);
    View rootView;
    TextView textView;
    ProgressBar progressBar;

    public LoadMoreFooter(View.OnClickListener clickListener) {
    }

    @Override
    public View getView(ViewGroup container) {
        rootView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.layout_normal_loadmore, container, false);
        textView = (TextView) rootView.findViewById(R.id.tv_text);
        progressBar = (ProgressBar) rootView.findViewById(R.id.pb_progress);
        rootView.setEnabled(false);
        // The footer is invisible but still takes up its space until the first state call shows
        // it.
        rootView.setVisibility(View.INVISIBLE);
        return rootView;
    }

    @Override
    public void setHasMoreData(boolean hasMoreData, boolean shouldShowErrorInFooter) {
        // shouldShowErrorInFooter only decides whether the text is visible; the state below is set
        // either way.
        textView.setVisibility(shouldShowErrorInFooter ? View.VISIBLE : View.INVISIBLE);
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // With no more data, the root is enabled and the text reads "all loaded". Otherwise the
        // text is cleared and the root is disabled.
        if (!hasMoreData) {
            rootView.setEnabled(true);
            textView.setText("已加载完毕");
        } else {
            rootView.setEnabled(false);
            textView.setText("");
        }
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onSuccess() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        textView.setEnabled(false);
        textView.setText("加载成功...");
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onFailue() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        // The text is enabled only here, where it asks the user to tap to retry.
        textView.setEnabled(true);
        progressBar.setVisibility(View.GONE);
        textView.setText("加载失败了,请点击重试...");
    }

    @Override
    public void onLoadingData() {
        if (rootView.getVisibility() != View.VISIBLE) {
            rootView.setVisibility(View.VISIBLE);
        }
        textView.setText("正在加载...");
        progressBar.setVisibility(View.VISIBLE);
        // The text is disabled while a load runs.
        textView.setEnabled(false);
    }
}
