/*
 * Plain holder of two id strings, each defaulting to empty rather than null.
 */
package com.welrozo.joggers.weikelive.dal.model;

/**
 * 说明：点赞model
 */
public class LivelikeModel {
    public String sendUserId = ""; //自己参与Id
    public String likeImId = ""; //点赞imId
}
