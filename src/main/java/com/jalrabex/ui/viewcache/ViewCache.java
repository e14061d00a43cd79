/*
 * Abstract Parcelable base whose Bundle save and restore hooks do nothing unless a subclass
 * overrides them.
 */
package com.jalrabex.ui.viewcache;

import android.os.Bundle;
import android.os.Parcelable;

public abstract class ViewCache implements Parcelable {
    public void onSaveInstanceState(Bundle outState) {

    }

    public void onRecoverState(Bundle savedInstanceState){

    }
}
