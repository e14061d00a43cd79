/*
 * UI manager for a screen hosted in a Fragment. The fragment is stored separately from the
 * attached activity and is the only source of the FragmentManager.
 */
package com.jalrabex.ui.uimanager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public abstract class BaseUIManager extends AbstractUIManager {

    private Fragment fragment;

    public final void attatchFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public final void dettatchFragment() {
        fragment = null;
    }

    public Fragment getFragment() {
        return fragment;
    }

    @Override
    public FragmentManager getFragmentManager() {
        // Returns null while no fragment is attached. Otherwise it returns the manager the
        // fragment belongs to, not the fragment's child manager.
        return fragment != null ? fragment.getFragmentManager() : null;
    }
}
