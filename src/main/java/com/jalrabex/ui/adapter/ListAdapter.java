package com.jalrabex.ui.adapter;

import java.util.List;

/**
 * An adapter a list screen fills with a whole page of data.
 */
public interface ListAdapter<T> {
    void setData(List<T> data);
}
