/*
 * Binds channel entries to grid cells through CommonAdapter, showing each entry's image from its
 * URL together with its title.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.content.Context;

import com.welrozo.joggers.R;
import com.welrozo.joggers.centerpage.dal.model.CenterInfo;
import com.youdao.pic.CommonAdapter;
import com.youdao.pic.ViewHolder;

import java.util.List;

public class ChannelGridAdapter extends CommonAdapter<CenterInfo.ChannelsEntity> {

	public ChannelGridAdapter(Context context, List<CenterInfo.ChannelsEntity> datas,int resourceId) {
		super(context, datas, resourceId);
	}

	@Override
	public void convert(ViewHolder helper, CenterInfo.ChannelsEntity item) {
		helper.setImageByUrl(R.id.item_img,item.image);
		helper.setText(R.id.item_name,item.title);
	}

}
