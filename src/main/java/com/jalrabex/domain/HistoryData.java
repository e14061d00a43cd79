package com.jalrabex.domain;

import java.util.List;

public class HistoryData {
    private List<String> list;

    public List<String> getList() {
        return list;
    }

    public void setList(List<String> list) {
        this.list = list;
    }
}
