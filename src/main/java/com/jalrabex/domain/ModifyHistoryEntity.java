/*
 * Groups the parts of a history change set: a modify_time, lists of added history entries,
 * modified entries and deletions, and a TotalRun summary. All fields stay null until set. The
 * static helper array2List2 turns an array into a List.
 */
package com.jalrabex.domain;

import com.jalrabex.data.HistoryEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressWarnings("unchecked")
public class ModifyHistoryEntity {

    private String modify_time;
    private List<HistoryEntity> adds;
    private List<ModifyEntity> modify;
    private List<DeleteEntity> delete;
    private TotalRun total;

    /**
     * A null array returns a new empty ArrayList. Otherwise Arrays.asList returns a fixed-size
     * view backed by the array, so add or remove throws UnsupportedOperationException, while set
     * writes through to the array.
     */
    public static List array2List2(Object[] args) {
        List<Object> list = new ArrayList<Object>();
        return (args != null) ? Arrays.asList(args) : list;
    }


    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    /**
     * The accessor pair is named getAdd/setAdd while the field is adds.
     */
    public List<HistoryEntity> getAdd() {
        return adds;
    }

    public void setAdd(List<HistoryEntity> adds) {
        this.adds = adds;
    }

    public List<ModifyEntity> getModify() {
        return modify;
    }

    public void setModify(List<ModifyEntity> modify) {
        this.modify = modify;
    }

    public List<DeleteEntity> getDelete() {
        return delete;
    }

    public void setDelete(List<DeleteEntity> delete) {
        this.delete = delete;
    }

    public TotalRun getTotal() {
        return total;
    }

    public void setTotal(TotalRun total) {
        this.total = total;
    }

}
