/*
 * Common base that makes every screen model a Parcelable.
 */
package com.welrozo.joggers.running.ui.viewmodel;

import android.os.Parcelable;

public abstract class ViewModel implements Parcelable {
}
