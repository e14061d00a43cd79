/*
 * Contract for objects that hand out and replace a list of T items.
 */
package com.jalrabex.ui.viewmodel;

import java.util.List;

public interface ListGetterSetter<T> {

    void setListDatas(List<T> lists);

    List<T> getListDatas();
}
