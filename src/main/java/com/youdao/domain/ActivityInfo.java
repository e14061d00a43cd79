package com.youdao.domain;

/**
 * 活动信息
 *
 */
public class ActivityInfo {

    /**
     * act_id and joins are ints here but Strings in YDMainEntity.ActivityEntity.
     */
    public int act_id;  //活动ID
    public String end_time; //活动结束时间
    public String img;  //活动图片
    public int joins; //参加人数
    public String link; //活动跳转链接
    public String start_time;   //活动开始时间
    public int status;  //活动状态
    public String title;    //活动标题
}
