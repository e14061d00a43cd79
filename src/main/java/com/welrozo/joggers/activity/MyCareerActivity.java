package com.welrozo.joggers.activity;
public class MyCareerActivity extends android.app.Activity {}
