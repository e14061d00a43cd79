/*
 * Plain data holder: a list of monthData entries with title, ym and mileage strings, plus an
 * infoEntity carrying is_max_ym.
 */
package com.welrozo.joggers.runanalysis.dal.model;

import java.util.List;

public class RunDataMonthModel {

    public infoEntity info;

    public List<monthData> data;

    public static class monthData {
        public String title;
        public String ym;
        public String mileage;
    }

    public static class infoEntity {
        public String is_max_ym;
    }
}
