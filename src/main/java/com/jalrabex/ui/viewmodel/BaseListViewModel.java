/*
 * Abstract list holder with a hasMore flag; subclasses still implement writeToParcel themselves.
 */
package com.jalrabex.ui.viewmodel;

import java.util.List;

public abstract class BaseListViewModel<T> extends ViewModel {
    public List<T> datas;
    public boolean hasMore;
}
