package com.youdao.dal.data;

import com.youdao.R;

/**
 * @Description 社区通用数据
 */

public class BBSPublicData {

    /** 通用手帐本背景图idList */
    public static final int[] DEFAULT_RES = {
            R.drawable.bg_topic_item_nor1,
            R.drawable.bg_topic_item_nor2,
            R.drawable.bg_topic_item_nor3,
            R.drawable.bg_topic_item_nor4,
            R.drawable.bg_topic_item_nor5
    };
}
