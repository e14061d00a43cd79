package com.youdao.ui.viewmodel;

import java.util.ArrayList;

/**
 * A topic as the server sends it: its name, description, pictures, order and page views.
 */
public class TopicDetailViewModel {

    public String topic_id;
    public String name;
    public String short_desc;
    public ArrayList<String> poster_img;
    public ArrayList<String> thumb_img;
    public String sort;
    public String pv;
}
