/*
 * Serializable wrapper around a list of strings, stored and returned by reference without copying.
 */
package com.jalrabex.domain;

import java.io.Serializable;
import java.util.List;

public class HistoryData implements Serializable {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
