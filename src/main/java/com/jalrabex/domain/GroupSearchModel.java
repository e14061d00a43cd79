/*
 * Search result pairing a linked list of GroupActInfo activities with an ArrayList of
 * GroupRecommend groups, read through getters only.
 */
package com.jalrabex.domain;

import java.util.ArrayList;
import java.util.LinkedList;

public class GroupSearchModel {
    private LinkedList<GroupActInfo> activity;
    private ArrayList<GroupRecommend> groups;

    public LinkedList<GroupActInfo> getActivity() {
        return activity;
    }

    public ArrayList<GroupRecommend> getGroups() {
        return groups;
    }
}
