package com.youdao.ui.activity;
public class TopicDetailActivity extends android.app.Activity { public static void gotoTopicDetailActivity(android.content.Context c, String s) {} }
