/*
 * Plain nested holders for a group certificate response: a status plus a result wrapping one data
 * record with totals and a list of dated mileage entries; no parsing code lives here.
 */
package com.jalrabex.data;

import com.jalrabex.domain.StatusInfo;

import java.util.List;

public class GroupCertificateEntity {
    public StatusInfo status;
    public ResultEntity result;

    /**
     * The nested classes are static, so each can be created without an enclosing instance.
     */
    public static class ResultEntity {
        public DataEntity data;

        public static class DataEntity {

            public String img;
            public int isFinish;
            public int cid;
            public String title;
            public String nickname;
            public String content;
            public String groupName;
            public String platform;
            public int type;
            public int rank;
            public double mileage;
            public int day;
            public List<RunDataEntity> runData;
            public double farthest;

            public static class RunDataEntity {
                public String date;
                public double mileage;
            }
        }
    }
}
