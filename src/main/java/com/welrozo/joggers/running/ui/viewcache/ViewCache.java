/*
 * Abstract Parcelable base with no state; RunMainViewCache extends it.
 */
package com.welrozo.joggers.running.ui.viewcache;

import android.os.Parcelable;

public abstract class ViewCache implements Parcelable{

    public ViewCache(){}

}
