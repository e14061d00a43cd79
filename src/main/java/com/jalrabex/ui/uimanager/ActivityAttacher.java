/*
 * Binds a manager to its hosting activity, releases it, and reads it back.
 */
package com.jalrabex.ui.uimanager;

import android.support.v4.app.FragmentActivity;

public interface ActivityAttacher {
    void attatchActivity(FragmentActivity activity);

    void dettatchActivity();

    FragmentActivity getActivity();
}
