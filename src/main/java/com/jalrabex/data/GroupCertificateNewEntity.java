/*
 * Field holders for a newer certificate response: a sign string, a status, and a result record
 * that embeds its activity as actInfo. Nearly every value is kept as a String, including
 * numeric-looking ones such as mileage, rank and day, so callers convert them themselves; no, days
 * and gift_id are the only ints.
 */
package com.jalrabex.data;

import com.jalrabex.domain.StatusInfo;

import java.util.List;

public class GroupCertificateNewEntity {

    public String sign;

    public StatusInfo status;
    public ResultNewCert result;

    /**
     * Static nested, like ActInfoEntity, so instances need no enclosing GroupCertificateNewEntity.
     */
    public static class ResultNewCert {
        public String cid;

        public String uid;

        public String header;

        public String aid;

        public String gid;

        public String mileage;

        public String nickname;

        public String id;

        public String max_speed;

        public int no;

        public String rank;

        public String total_elapsedtime;

        public String day;

        public String addtime;

        public String img;

        public String groupName;

        public String farthest;

        public String isFinish;

        public ActInfoEntity actInfo;

        public static class ActInfoEntity {
            public String aid;

            public String gid;

            public int days;

            public String title;

            public String type;

            public String way;

            public String etime;

            public String stime;

            public String url;

            public String is_show;

            public String status;

            public String is_collect_info;

            public String collect_ext_name1;

            public String collect_ext_name2;

            public String place;

            /**
             * A wildcard list, as is banner: elements come out as Object and nothing but null can
             * be added, so readers must cast to whatever type was stored.
             */
            public List<?> members;

            public String addtime;

            public List<?> banner;

            public String img;

            public String introduce;

            public String lng;

            public String uid;

            public String total_comment;

            public int gift_id;

            public String lat;

            public String city;

            public String cost;

            public String target;

            public String limit_member_max;

            public String gift_type;

            public String address;

        }
    }

}
