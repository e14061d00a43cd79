/*
 * Public-field record with an int status, text fields and a list of image strings.
 */
package com.jalrabex.domain;

import java.util.ArrayList;

public class ComplainInfo {
    public int status;
    public String result;
    public String name;
    public String title;
    public String reason;
    public ArrayList<String> img;
}
