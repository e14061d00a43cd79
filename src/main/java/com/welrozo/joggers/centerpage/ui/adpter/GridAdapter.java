/*
 * Shows one image per grid cell, treating each string in the list as an image URL, with an
 * optional shared default drawable.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.welrozo.joggers.R;
import com.youdao.pic.CommonAdapter;
import com.youdao.pic.ViewHolder;

import java.util.List;

public class GridAdapter extends CommonAdapter<String> {

    /**
     * Stays null unless setDefaultDrawable is called; while it is null, convert skips setting a
     * default drawable on the helper.
     */
    Drawable res = null;

    public GridAdapter(Context context, List<String> datas, int resourceId) {
        super(context, datas, resourceId);
    }


    public void setDefaultDrawable(Drawable res) {
        this.res = res;
    }

    @Override
    public void convert(ViewHolder helper, String item) {
        // The default drawable is handed to the helper before the URL load is requested for the
        // cell.
        if (res != null) {
            helper.setDefaultDrawable(res);
        }
        helper.setImageByUrl(R.id.id_item_image, item);
    }
}
