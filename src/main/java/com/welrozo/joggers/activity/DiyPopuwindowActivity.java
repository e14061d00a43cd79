/*
 * Shows the user's medals as swipeable pages with a row of dot indicators, a date label and a
 * share button. onCreate loads the medal list and the intent flags before initPopuwindow, which
 * builds the dots and the pager and wires page changes to the dots, currentpage and the shared
 * date label. The share action snapshots three views, stacks them into one bitmap, saves it and
 * passes the file path to a share dialog. The dot bitmaps sit behind soft references, are decoded
 * again whenever cleared or recycled, and are recycled in onDestroy.
 */
package com.welrozo.joggers.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.welrozo.joggers.R;
import com.welrozo.joggers.manager.MedalManager;
import com.welrozo.joggers.untils.MapMarkerHelper;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.AppLog;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.handler.CircleImageLoadTask;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NewImageUtils;
import com.jalrabex.utils.TimeUtil;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * @Description 悬浮窗样式
 */
public class DiyPopuwindowActivity extends JalraBexActivity {

	private ViewPager medalpages;
	private LayoutInflater mInflater;
	private ImageView medal_image;
	private TextView medal_title, medal_desc, medal_getdate;
	/**
	 * One dot per medal, so the length equals the medal count, but views are only created when
	 * there is more than one medal.
	 */
	private ImageView[] imageViews;
	private ViewGroup group;
	private Button popdiy_share;
	/**
	 * Set from intent extras that default to true; if getIntent() returns null both keep the field
	 * default false.
	 */
	private boolean canShare, isGet;

	/**
	 * Index of the page whose date is shown; written by the page listener and read by the adapter
	 * so a newly built page knows whether to update the label.
	 */
	private int currentpage = 0;

	private RelativeLayout forshare_layout_bottom;
	private ImageView shareview_userIcon, shareview_headImg;

	private TextView shareview_userNickName;
	private View view1;
	private MedalManager manager;
	private List<MedalModel> medalModels;

	/**
	 * Soft references let the GC reclaim the decoded dots under memory pressure, so every reader
	 * checks for null or recycled and decodes again.
	 */
	private SoftReference<Bitmap> nor_icon;
	private SoftReference<Bitmap> press_icon;
	/**
	 * Each entry's bitmap is recycled and the map is emptied in onDestroy.
	 */
	@SuppressLint("UseSparseArrays")
	private Map<Integer, SoftReference<Bitmap>> cacheMap = new HashMap<Integer, SoftReference<Bitmap>>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_diypopuwindow);
		medalpages = (ViewPager) findViewById(R.id.medalpages);
		medal_getdate = (TextView) findViewById(R.id.medal_getdate);
		popdiy_share = (Button) findViewById(R.id.popdiy_share);
		mInflater = getLayoutInflater();
		setOnClickListener(R.id.popdiy_colse);
		setOnClickListener(R.id.popdiy_share);
		group = (ViewGroup) findViewById(R.id.popdiy_viewgroup);
		manager = MedalManager.getInstance(this);
		// The list must be loaded before initPopuwindow, which reads it and sizes the dot array
		// from it.
		medalModels = manager.getMedals();

		if (getIntent() != null) {
			canShare = getIntent().getBooleanExtra("canShare", true);
			isGet = getIntent().getBooleanExtra("isGet", true);
		}
		// initPopuwindow may call finish(), but the rest of onCreate still runs afterwards.
		initPopuwindow();

		view1 = findViewById(R.id.layout_pop);
		forshare_layout_bottom = (RelativeLayout) findViewById(R.id.forshare_layout_bottom);

		shareview_userIcon = (ImageView) findViewById(R.id.forshare_usericon);
		shareview_headImg = (ImageView) findViewById(R.id.forshare_head);
		shareview_userNickName = (TextView) findViewById(R.id.forshare_nickname);
		String headurl = MySharedPreferencesMgr.getString("header", "");
		// With no stored header URL the default avatar is shown; otherwise a circular version is
		// loaded asynchronously into the share header.
		if (TextUtils.isEmpty(headurl)) {
			shareview_userIcon.setImageResource(R.drawable.icon_def_head);
		} else {
			new CircleImageLoadTask(shareview_userIcon.getContext(),
					shareview_userIcon, headurl).execute();
		}
		shareview_userNickName.setText(MySharedPreferencesMgr.getString(
				"nickname", ""));

		// INVISIBLE rather than GONE keeps the button's space in the layout.
		popdiy_share.setVisibility(canShare ? View.VISIBLE : View.INVISIBLE);

	}

	/**
	 * Finishes the activity if the list is empty or its first entry is null. For example, with 3
	 * medals it adds 3 dots (dot 0 pressed, dots 1 and 2 normal); with 1 medal it adds no dots but
	 * still sets up the pager.
	 */
	private void initPopuwindow() {
		if (HuRunUtils.isEmpty(medalModels) || medalModels.get(0) == null) {
			finish();
			return;
		}
		int size = medalModels.size();
		imageViews = new ImageView[size];
		if (size > 1) {
			for (int i = 0; i < size; i++) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				// Margin and size are in raw pixels, not dp.
				params.setMargins(10, 0, 0, 0);
				imageView = new ImageView(this);
				ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(15, 15);
				imageView.setLayoutParams(layoutParams);

				imageViews[i] = imageView;
				if (i == 0) {
					Bitmap bitmap = null;
					if (press_icon == null) {
						bitmap = null;
					} else {
						bitmap = press_icon.get();
					}
					if (bitmap == null || bitmap.isRecycled()) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						// RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, halving the
						// memory of each dot.
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = NewImageUtils.decodeRawResource(getResources(), R.drawable.ic_dot_press, opt);
						press_icon = new SoftReference<Bitmap>(bitmap);
						imageViews[i].setImageBitmap(bitmap);
					} else {
						imageViews[i].setImageBitmap(bitmap);
					}
				} else {
					Bitmap bitmap = null;
					if (nor_icon == null) {
						bitmap = null;
					} else {
						bitmap = nor_icon.get();
					}
					if (bitmap == null || bitmap.isRecycled()) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = NewImageUtils.decodeRawResource(getResources(), R.drawable.ic_dot_nor, opt);
						nor_icon = new SoftReference<Bitmap>(bitmap);
						imageViews[i].setImageBitmap(bitmap);
					} else {
						imageViews[i].setImageBitmap(bitmap);
					}
				}

				group.addView(imageViews[i], params);
			}
		}
		medalpages.setAdapter(new ImageAdapter(medalModels));
		medalpages.setCurrentItem(currentpage);
		// Keeps one page on each side of the current page alive.
		medalpages.setOffscreenPageLimit(1);
		medalpages.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageSelected(int position) {
				SchemeLog.debug("popuwindowactivity","\u8d70\u5230\u8fd9\u91cc\u5fc5\u987b\u8d70\u5230\u8fd9\u91cc!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
				// Each pass sets the selected dot to the pressed image and the other dots to the
				// normal image. For position 1 of 3, dots 0 and 2 become normal and dot 1 pressed.
				for (int i = 0; i < imageViews.length; i++) {
					Bitmap bitmap = null;
					if (press_icon == null) {
						bitmap = null;
					} else {
						bitmap = press_icon.get();
					}
					if (bitmap == null || bitmap.isRecycled()) {
						BitmapFactory.Options opt = new BitmapFactory.Options();
						opt.inPreferredConfig = Bitmap.Config.RGB_565;
						bitmap = NewImageUtils.decodeRawResource(getResources(), R.drawable.ic_dot_press, opt);
						press_icon = new SoftReference<Bitmap>(bitmap);
						imageViews[position].setImageBitmap(bitmap);
					} else {
						imageViews[position].setImageBitmap(bitmap);
					}
					if (position != i) {
						bitmap = null;
						if (nor_icon == null) {
							bitmap = null;
						} else {
							bitmap = nor_icon.get();
						}
						if (bitmap == null || bitmap.isRecycled()) {
							BitmapFactory.Options opt = new BitmapFactory.Options();
							opt.inPreferredConfig = Bitmap.Config.RGB_565;
							bitmap = NewImageUtils.decodeRawResource(getResources(), R.drawable.ic_dot_nor, opt);
							nor_icon = new SoftReference<Bitmap>(bitmap);
							imageViews[i].setImageBitmap(bitmap);
						} else {
							imageViews[i].setImageBitmap(bitmap);
						}
					}
				}
				// Updated before the date is shown so pages built later compare against the new
				// index.
				currentpage = position;
				// A null model leaves the date label showing the previous medal's date.
				MedalModel selected = medalModels.get(position);
				if (selected != null) {
					showGetDate(selected);
				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	@Override
	public void treatClickEvent(int id) {
		// The close button logs, sends a tracking event and finishes the activity.
		super.treatClickEvent(id);
		switch (id) {
		case R.id.popdiy_colse:
			SchemeLog.debug("diypopuwindow", "\u8d70\u5230\u8fd9\u91cc");
			sendUmeng(this, "Record", "Runningrecord", "OffRunrecordMedal");
			finish();
			break;
		case R.id.popdiy_share:
			// The avatar's drawing cache is rebuilt for the capture and disabled again once the
			// bitmaps are composed.
			shareview_userIcon.destroyDrawingCache();
			shareview_userIcon.setDrawingCacheEnabled(true);
			Bitmap bitmap1 = MapMarkerHelper.viewToBitmap(context, view1,
					Bitmap.Config.ARGB_8888);
			Bitmap bitmap2 = MapMarkerHelper.viewToBitmap(context,
					shareview_headImg, Bitmap.Config.ARGB_8888);
			Bitmap bitmap3 = MapMarkerHelper.viewToBitmap(context,
					forshare_layout_bottom, Bitmap.Config.ARGB_8888);
			// If any snapshot fails, a toast is shown and nothing is shared.
			if ((bitmap1 == null) || (bitmap2 == null) || (bitmap3 == null)) {
				loadDataComplete();
				showToast("\u622A\u56FE\u5931\u8D25,\u8BF7\u91CD\u8BD5");
				break;
			}
			Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			pathPaint.setColor(Color.parseColor("#76C3EB"));

			// Width comes from view1 and height is the sum of the three snapshots. For example, a
			// 200px head, 800px view1 and 150px bottom bar give 1150px, stacked as head, view1,
			// bottom bar.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap1.getWidth(),
					bitmap1.getHeight() + bitmap2.getHeight()
							+ bitmap3.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(newBitmap);
			canvas.save();
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
			canvas.drawColor(Color.WHITE);
			canvas.drawBitmap(bitmap2, 0, 0, null);
			// This 100px blue strip lies where view1 is drawn next, so it shows only through
			// transparent pixels of view1.
			canvas.drawRect(0, bitmap2.getHeight(), bitmap2.getWidth(),
					bitmap2.getHeight() + 100, pathPaint);
			canvas.drawBitmap(bitmap1, 0, bitmap2.getHeight(), null);
			canvas.drawBitmap(bitmap3, 0,
					bitmap2.getHeight() + bitmap1.getHeight(), null);
			canvas.restore();
			// The source snapshots are recycled once copied into newBitmap; newBitmap itself is
			// kept and passed to savePic.
			bitmap1.recycle();
			bitmap2.recycle();
			bitmap3.recycle();
			shareview_userIcon.setDrawingCacheEnabled(false);
			String filePath = HuRunUtils.savePic(context, newBitmap,
					"share");
			ShareDialog dialog2 = ShareDialog.getSinglerDialog(context);
			dialog2.setmUmengCategory("DataShare");
			dialog2.setImagepath(filePath);
			dialog2.goDialogShow();
			break;
		default:
			break;
		}
	}

	/**
	 * Builds one page per medal. The inflated view is itself the key object, so isViewFromObject
	 * compares the view with it and destroyItem removes it from the container.
	 */
	private class ImageAdapter extends PagerAdapter {
		private List<MedalModel> medalEntities;

		public ImageAdapter(List<MedalModel> medalEntities) {
			this.medalEntities = medalEntities;
		}

		@Override
		public int getCount() {
			return medalEntities.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without a parent; the container.addView call below supplies MATCH_PARENT
			// layout params.
			View view = mInflater.inflate(
					R.layout.layout_medal_item_popuwindow, null);
			assert view != null;
			// These activity fields are overwritten on every instantiation, so afterwards they
			// refer to the most recently built page.
			medal_image = (ImageView) view.findViewById(R.id.medal_img);
			medal_title = (TextView) view.findViewById(R.id.medal_title);
			medal_desc = (TextView) view.findViewById(R.id.medal_desc);
			MedalModel model = medalEntities.get(position);
			if (model != null) {
				String temp = "";
				int defaultIcon = R.drawable.medal_zwf;
				// A positive icon on the model overrides the default placeholder shown while the
				// icon loads.
				if(model.defautIcon > 0){
					defaultIcon = model.defautIcon;
				}
				AppLog.error("jj", "DiyPop defaultIcon:"+defaultIcon+"  "+model.defautIcon + " date "+model.getDate+" addTime:"+TimeUtil.getFormatTime(model.getAddTime(), "yyyy-MM-dd"));
				AppLog.info("jj", "medalIcon:"+model.getIcon());
				Glide.with(DiyPopuwindowActivity.this).load(model.getIcon()).placeholder(defaultIcon).into(medal_image);
				if (model != null && !TextUtils.isEmpty(model.word)) {
					// Turns literal backslash-n sequences in the text into real line breaks, so
					// "Run\nfar" typed with a backslash shows as two lines.
					temp = model.word.replace("\\n", "\n");
				}
				medal_title.setText(model.medal_name);
				medal_desc.setText(temp);
				// The date label is one view outside the pager, so only the page at currentpage
				// may write to it.
				if (position == currentpage) {
					showGetDate(model);
				}
				medal_getdate.setVisibility(isGet ? View.VISIBLE : View.INVISIBLE);
				container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			}
			return view;
		}

		/**
		 * No pager state is saved or restored; saveState returns null.
		 */
		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	}

	/**
	 * Prefers the model's date string; when it is empty it formats the add time as yyyy-MM-dd.
	 */
	private void showGetDate(MedalModel model) {
		if (!TextUtils.isEmpty(model.getDate)) {
			medal_getdate.setText(model.getDate);
		} else {
			medal_getdate.setText(TimeUtil.getFormatTime(model.getAddTime(), "yyyy-MM-dd"));
		}
	}

	/**
	 * Scratch reference reused for each dot created in initPopuwindow.
	 */
	private ImageView imageView;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_DOWN) {
			finish();
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Recycles each cached bitmap still held, clears its reference, then empties and drops the
		// map.
		for (Integer key : cacheMap.keySet()) {
			if (cacheMap.get(key).get() != null) {
				cacheMap.get(key).get().recycle();
			}
			cacheMap.get(key).clear();
		}
		cacheMap.clear();
		cacheMap = null;

		// The dot bitmaps are recycled and their references dropped before a GC is requested and
		// the superclass is destroyed.
		if (nor_icon != null) {
			if (nor_icon.get() != null) {
				nor_icon.get().recycle();
			}
			nor_icon = null;
		}

		if (press_icon != null) {
			if (press_icon.get() != null) {
				press_icon.get().recycle();
			}
			press_icon = null;
		}

		System.gc();
		super.onDestroy();
	}

}
