/*
 * UI manager for a screen hosted directly by an activity. It takes the activity's support
 * FragmentManager, or null when no activity is attached.
 */
package com.jalrabex.ui.uimanager;

import android.support.v4.app.FragmentManager;

public abstract class ActivityUIManager extends AbstractUIManager {


    @Override
    public FragmentManager getFragmentManager() {
        return getActivity() != null ? getActivity().getSupportFragmentManager() : null;
    }
}
