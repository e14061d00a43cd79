package com.jalrabex.domain;

import java.util.List;

public class ComplainInfo {
    public int status;
    public String result;
    public String name;
    public String title;
    public String reason;
    public List<String> img;
}
