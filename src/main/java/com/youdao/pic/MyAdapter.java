/*
 * Binds each grid cell to an image path, drawing its badge and overlay from a shared selection
 * list and toggling selection on tap. A tap on a selected path removes it. Otherwise the tap
 * checks the limit of MyCameraActivity.PIC_COUNT selections, sends the "forcamera" entry to the
 * camera callback, and adds a path only when its file exists, is non-empty and decodes to positive
 * bounds. After an add or remove, the listener reports the new count.
 */
package com.youdao.pic;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.jalrabex.common.SchemeLog;
import com.jalrabex.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MyAdapter extends CommonAdapter<String> {

	/**
	 * 用户选择的图片，存储为图片的完整路径
	 */
	protected static ArrayList<String> mSelectedImage = new ArrayList<String>();
	/**
	 * Set through setOnImageSelected; the count callback is skipped while this is null.
	 */
	private OnImageSelected mImageSelected;

	public MyAdapter(Context context, List<String> mDatas, int itemLayoutId) {
		super(context, mDatas, itemLayoutId);
	}

	@Override
	public void convert(final ViewHolder helper, final String item) {
        SchemeLog.d("t0", "MyAdapter-memory use:" + Util.printMemoryUse());
		final ImageView mSelect = helper.getView(R.id.id_item_select);
		final ImageView mZhezhao = helper.getView(R.id.id_item_zhezhao);
		final ImageView mImageView = helper.getView(R.id.id_item_image);
		
        // "forcamera" 项用于打开相机
        if(item.equals("forcamera")){
        	helper.setImageByUrl(R.id.id_item_image, item);
        	mSelect.setVisibility(View.GONE);
        }
        else
        {
        	helper.setImageResource(R.id.id_item_select, R.drawable.ic_choose_delete_nor);
    		helper.setImageByUrl(R.id.id_item_image, item);
    		mSelect.setVisibility(View.VISIBLE);
        }
		// Cells are reused, so the overlay is hidden first and shown again below only for selected
		// paths.
		mZhezhao.setVisibility(View.GONE);

		mImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 已经选择过该图片
				if (mSelectedImage.contains(item)) {
					mSelectedImage.remove(item);
					mSelect.setImageResource(R.drawable.ic_choose_delete_nor);
					mZhezhao.setVisibility(View.GONE);
				} else {
					// With PIC_COUNT at 9 and 9 paths selected, a tenth tap shows the toast and
					// changes nothing; removals are never limited.
					if (mSelectedImage.size() >= MyCameraActivity.PIC_COUNT){
						Toast.makeText(mContext, "最多选择" + MyCameraActivity.PIC_COUNT + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					if(item.equals("forcamera")){
						mImageSelected.startCamera();
						return;
					}
					File imgFile = new File(item);
					if(!imgFile.exists()|| imgFile.length()<=0){
						Toast.makeText(mContext, "扑妞吃了这张图片", Toast.LENGTH_SHORT).show();
						return;
					}

					// 只读取尺寸，检查图片是否可解码
					BitmapFactory.Options opt = new BitmapFactory.Options();
					// Reads only width and height and allocates no pixels; an undecodable file
					// leaves both non-positive.
					opt.inJustDecodeBounds = true;

					BitmapFactory.decodeFile(imgFile.getAbsolutePath(), opt);
					if (opt.outHeight <= 0 || opt.outWidth <= 0) {
						Toast.makeText(mContext, "扑妞吃了这张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					mSelectedImage.add(item);
					mSelect.setImageResource(R.drawable.ic_choose_delete_press);
					mZhezhao.setVisibility(View.VISIBLE);
				}

				// 回调显示
				if (mImageSelected != null) {
					// Runs only after an add or remove, because every early return above skips it.
					mImageSelected.imageSelected(mSelectedImage.size());
				}
			}
		});

		// 已经被选择，则高亮显示
		if (mSelectedImage.contains(item)) {
			mSelect.setImageResource(R.drawable.ic_choose_delete_press);
			mZhezhao.setVisibility(View.VISIBLE);
		}

	}

	public interface OnImageSelected {
		 void startCamera();
		 void imageSelected(int selectSize);
	}

	public void setOnImageSelected(OnImageSelected mImageSelected) {
		this.mImageSelected = mImageSelected;
	}

}
