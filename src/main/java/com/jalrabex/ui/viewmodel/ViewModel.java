/*
 * Abstract Parcelable root that GetMedals, GetMyMedal, WkUserInfo and BaseListViewModel in this
 * package extend.
 */
package com.jalrabex.ui.viewmodel;

import android.os.Parcelable;

public abstract class ViewModel implements Parcelable {
}
