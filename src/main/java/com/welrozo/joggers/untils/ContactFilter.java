/*
 * Narrows contact lists to the entries whose nickname matches a search string, for three entity
 * shapes: friends, group members wrapped in a type entity, and plain group users. Each method
 * keeps the input order and tries, in turn, exact equality, case-insensitive equality, substring,
 * case-insensitive substring, and finally a substring test against the name's pinyin spelling from
 * PinyinHelper. An empty or null search string, or a null list, yields null rather than an empty
 * list, so callers must tell "no filter" apart from "no matches".
 */
package com.welrozo.joggers.untils;

import android.text.TextUtils;

import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.GroupsUserEntitiy;
import com.jalrabex.data.GroupsUserTypeEntity;
import com.jalrabex.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.List;

public class ContactFilter {

    public static List<FriendsListEntity> filterFriends(List<FriendsListEntity> datas, String filterStr) {
        List<FriendsListEntity> filterDateList = null;
        if (TextUtils.isEmpty(filterStr) || datas == null) {
            filterDateList = null;
        } else {
            filterDateList = new ArrayList<FriendsListEntity>();
            for (FriendsListEntity sortModel : datas) {
                // The nickname must be non-null: a null name fails the first test, and the
                // case-insensitive test then calls toLowerCase on it.
                String name = sortModel.nickname;
                // The first test that passes adds the entry, so each entry is added at most once
                // per call even when several tests would pass.
                if (filterStr.equals(name)) {
                    filterDateList.add(sortModel);
                } else if (filterStr.toLowerCase().equals(name.toLowerCase())) {
                    filterDateList.add(sortModel);
                } else if (new StringBuffer(name).indexOf(filterStr) != -1) {
                    filterDateList.add(sortModel);
                } else if (new StringBuffer(name.toLowerCase()).indexOf(filterStr.toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                } else {
                    // The pinyin is joined with an empty separator and searched for the
                    // lower-cased filter; the pinyin string itself is not lower-cased here.
                    if (new StringBuffer(PinyinHelper.getInstance().getPinyins(name, "")).indexOf(filterStr.toLowerCase()) != -1)
                        filterDateList.add(sortModel);
                }
            }
        }
        return filterDateList;
    }

    /**
     * Uses the same matching chain as filterFriends, applied to the nickname of each wrapper's
     * user entity.
     */
    public static List<GroupsUserTypeEntity> filterGroupUserTypes(List<GroupsUserTypeEntity> datas, String filterStr) {
        List<GroupsUserTypeEntity> result = null;
        if (TextUtils.isEmpty(filterStr) || datas == null) {
            result = null;
        } else {
            result = new ArrayList<GroupsUserTypeEntity>();
            for (GroupsUserTypeEntity sortModel : datas) {
                // Wrappers without a user entity are skipped rather than matched, so they never
                // appear in the result.
                if(sortModel.getUserEntity()!=null){
                    String name = sortModel.getUserEntity().getNickname();
                    if (filterStr.equals(name)) {
                        result.add(sortModel);
                    } else if (filterStr.toLowerCase().equals(name.toLowerCase())) {
                        result.add(sortModel);
                    } else if (new StringBuffer(name).indexOf(filterStr) != -1) {
                        result.add(sortModel);
                    } else if (new StringBuffer(name.toLowerCase()).indexOf(filterStr.toLowerCase()) != -1) {
                        result.add(sortModel);
                    } else {
                        if (new StringBuffer(PinyinHelper.getInstance().getPinyins(name, "")).indexOf(filterStr.toLowerCase()) != -1)
                            result.add(sortModel);
                    }
                }
            }
        }
        return result;
    }
    /**
     * Uses the same matching chain directly on each group user's nickname, with the same non-null
     * nickname requirement.
     */
    public static List<GroupsUserEntitiy> filterGroupUsers(List<GroupsUserEntitiy> datas, String filterStr) {
        List<GroupsUserEntitiy> filterDateList = null;
        if (TextUtils.isEmpty(filterStr) || datas == null) {
            filterDateList = null;
        } else {
            filterDateList = new ArrayList<GroupsUserEntitiy>();
            for (GroupsUserEntitiy sortModel : datas) {
                String name = sortModel.getNickname();
                if (filterStr.equals(name)) {
                    filterDateList.add(sortModel);
                } else if (filterStr.toLowerCase().equals(name.toLowerCase())) {
                    filterDateList.add(sortModel);
                } else if (new StringBuffer(name).indexOf(filterStr) != -1) {
                    filterDateList.add(sortModel);
                } else if (new StringBuffer(name.toLowerCase()).indexOf(filterStr.toLowerCase()) != -1) {
                    filterDateList.add(sortModel);
                } else {
                    if (new StringBuffer(PinyinHelper.getInstance().getPinyins(name, "")).indexOf(filterStr.toLowerCase()) != -1)
                        filterDateList.add(sortModel);
                }
            }
        }
        return filterDateList;
    }

}
