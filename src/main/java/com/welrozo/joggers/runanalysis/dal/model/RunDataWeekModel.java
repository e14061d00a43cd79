/*
 * Plain data holder: a list of weekData entries with title, yw and mileage strings, plus an
 * infoEntity carrying is_max_yw.
 */
package com.welrozo.joggers.runanalysis.dal.model;

import java.util.List;

public class RunDataWeekModel {

    public infoEntity info;

    public List<weekData> data;

    public static class weekData {
        public String title;
        public String yw;
        public String mileage;

    }

    public static class infoEntity {
        public String is_max_yw;
    }

}
