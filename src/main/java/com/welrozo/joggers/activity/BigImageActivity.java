/*
 * Full-screen pager over a list of image addresses or local paths, opened through
 * goBigImageActivity with a start position, a type and an edit flag. Each page loads its image
 * either through LoadImageUtil with a progress bar or, for a non-zero type, by decoding a local
 * file with Bimp. In view mode a save button stores the current image through SaveImageTask. In
 * edit mode the second button deletes the current image instead, and the back key, the back button
 * and a tap on the image each hand the possibly shortened list back with RESULT_OK.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.SaveImageTask;
import com.welrozo.joggers.TaskItem;
import com.welrozo.joggers.TaskRunner;
import com.welrozo.joggers.dal.cache.LoadImageUtil;
import com.welrozo.joggers.view.CustomViewPager;
import com.welrozo.joggers.view.photoview.PhotoView;
import com.welrozo.joggers.view.photoview.PhotoViewAttacher;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.Bimp;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 主题页面点击图片放大后的页面
 * 
 * 
 */
public class BigImageActivity extends JalraBexActivity {

	/**
	 * Read from the imginfos extra, which goBigImageActivity does not add, so launches through
	 * that method leave it null and pages load the image without size information.
	 */
	private ArrayList<ImgInfo> mImgInfos; // 有尺寸信息的图片的信息
	private CustomViewPager image_pager;// 图片载体
	private ImageView image_save, image_share;// 保存按钮，删除按钮
	/**
	 * This same list object is given to ImageAdapter, so a deletion here changes what the pager
	 * shows once a new adapter is set.
	 */
	private ArrayList<String> imges;// 图片集合
	/**
	 * Zero-based index of the shown page, updated by onPageSelected and by deletions; it selects
	 * the image to save or delete.
	 */
	private int currentpage;// 当前的页数
	private TextView pager_number; // 页数
	/**
	 * 0 loads through loadImageUtil; any other value decodes local files in instantiateItem.
	 */
	private int imagetype;
	/**
	 * Mirrors imges.size() and drops by one on each deletion, so the page counter stays right.
	 */
	private int imagestotal;
	private LoadImageUtil loadImageUtil; // 加载图片
	private LayoutInflater mInflater;
	private boolean isEditable; // 是否能编辑，如果是true,隐藏保存按钮，分享按钮显示为删除按钮;如果是false,
								// 保存按钮出现，分享按钮隐藏

	public static void goBigImageActivity(Activity activity,
			ArrayList<String> imges, int currentPos, int type,
			boolean isEditable, int requestCode) {
		// These extra keys must match the ones read in onCreate.
		Intent intent = new Intent(activity, BigImageActivity.class);
		intent.putExtra("position", currentPos);
		intent.putExtra("imgs", imges);
		intent.putExtra("imagetype", type);
		intent.putExtra("isEditable", isEditable);
		activity.startActivityForResult(intent, requestCode);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadImageUtil = HuPuApp.getLoadImageUtil();
		mInflater = getLayoutInflater();
		imges = getIntent().getStringArrayListExtra("imgs");
		currentpage = getIntent().getIntExtra("position", 0);
		imagetype = getIntent().getIntExtra("imagetype", 0);
		isEditable = getIntent().getBooleanExtra("isEditable", false);
		mImgInfos = (ArrayList<ImgInfo>) getIntent().getSerializableExtra(
				"imginfos");
		// A missing list becomes empty so size() and the adapter still work; the counter then
		// reads 1/0.
		if (imges == null) {
			imges = new ArrayList<String>();
		}
		imagestotal = imges.size();
		initView();
	}

	private void initView() {
		setContentView(R.layout.layout_bigimage);
		image_pager = (CustomViewPager) findViewById(R.id.image_pager);
		image_save = (ImageView) findViewById(R.id.image_save);
		image_share = (ImageView) findViewById(R.id.image_share);
		pager_number = (TextView) findViewById(R.id.pager_number);
		pager_number.setText((currentpage + 1) + "/" + imagestotal);
		image_pager.setAdapter(new ImageAdapter(imges));
		image_pager.setCurrentItem(currentpage);
		// Keeps one page on each side, so at most three pages hold loaded images.
		image_pager.setOffscreenPageLimit(1);
		image_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currPos) {
				pager_number.setText((currPos + 1) + "/" + imagestotal);
				currentpage = currPos;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				sendUmeng(BigImageActivity.this, "BBS", "Topic",
						"TopicViewPicLeft");
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				sendUmeng(BigImageActivity.this, "BBS", "Topic",
						"TopicViewPicRight");
			}
		});
		if (isEditable) {
			image_save.setVisibility(View.GONE);
			image_share.setVisibility(View.VISIBLE);
			image_share.setImageResource(R.drawable.btn_delete);
		} else {
			image_save.setVisibility(View.VISIBLE);
			image_share.setVisibility(View.GONE);
		}

		setOnClickListener(R.id.image_save);
		setOnClickListener(R.id.image_share);
		setOnClickListener(R.id.pager_back);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only edit mode sends the list back; in view mode no result is set and the caller
			// receives RESULT_CANCELED.
			if (isEditable) {
				final Intent data = new Intent();
				data.putStringArrayListExtra("imgs", imges);
				setResult(RESULT_OK, data);
			}
			finish();
		}
		// false is returned for every key, the back key included, after finish has already been
		// called.
		return false;
	}

	@Override
	public void treatClickEvent(int viewId) {
		super.treatClickEvent(viewId);
		switch (viewId) {
		case R.id.pager_back:
			if (isEditable) {
				final Intent data = new Intent();
				data.putStringArrayListExtra("imgs", imges);
				setResult(RESULT_OK, data);
			}
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		case R.id.image_save:
			// Saves the image at currentpage through a SaveImageTask run by TaskRunner.
			new TaskRunner().runTasks(new TaskItem[] { new SaveImageTask(
					getApplicationContext(), imges
							.get(currentpage)) });
			break;
		case R.id.image_share:// 分享功能替换成了删除
			// Example: with three images and page 2 shown, deleting leaves two images, moves
			// currentpage to 1 and shows 2/2; deleting page 0 stays at index 0, which now holds
			// the former second image.
			if (imagestotal > 1) {
				imges.remove(currentpage);
				imagestotal -= 1;
				if (currentpage > 0) {
					currentpage -= 1;
				}
				pager_number.setText((currentpage + 1) + "/" + imagestotal);

				// A new adapter is set so every page is rebuilt from the shortened list.
				image_pager.setAdapter(new ImageAdapter(imges));
				image_pager.setCurrentItem(currentpage);
			} else {
				// Deleting the last image returns an empty list and closes the viewer.
				imges.clear();
				final Intent data = new Intent();
				data.putStringArrayListExtra("imgs", imges);
				setResult(RESULT_OK, data);
				finish();
			}
			break;
		case R.id.big_image:
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;
		}

	}

	private class ImageAdapter extends PagerAdapter {
		private List<String> imgs;

		public ImageAdapter(List<String> imgs) {
			this.imgs = imgs;
		}

		@Override
		public int getCount() {
			return imgs.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and attached to the container below at full size.
			View view = mInflater.inflate(R.layout.layout_image_details, null);
			assert view != null;
			final ScrollView scrollView = (ScrollView) view
					.findViewById(R.id.big_img_layout);
			// The scroll view is hidden by default and is used only for images taller than the
			// screen at full width.
			scrollView.setVisibility(View.GONE);
			PhotoView image = (PhotoView) view.findViewById(R.id.big_image);
			setPhotoView(image);
			ProgressBar mProgressBar = (ProgressBar) view
					.findViewById(R.id.big_progressbar);

			if (imagetype == 0) {
				if (mImgInfos != null && mImgInfos.size() > position) {// 如果有尺寸信息，采用尺寸信息处理
					// With size information the image is scaled to screen width: on a 1080x1920
					// screen an 800x2000 image needs height 1080/800*2000 = 2700, above 1920, so
					// it goes in the scroll view at 1080x2700 stretched with FIT_XY, while an
					// 800x1000 image needs 1350 and uses the normal zoomable view.
					int screenWidth = HuRunUtils.getScreenWH(BigImageActivity.this)[0];
					float imageHeight = mImgInfos.get(position).height;
					int temp = (int) ((float) screenWidth
							/ mImgInfos.get(position).width * imageHeight);
					if (temp > HuRunUtils.getScreenWH(BigImageActivity.this)[1]) {
						scrollView.setVisibility(View.VISIBLE);
						image.setVisibility(View.GONE);
						PhotoView longImage = (PhotoView) view.findViewById(R.id.big_image1);
						setPhotoView(longImage);
						longImage.setScaleType(ImageView.ScaleType.FIT_XY);
						ViewGroup.LayoutParams params = longImage.getLayoutParams();
						params.width = screenWidth;
						params.height = temp;
						loadImageUtil.loadImageBigByProgress(
								BigImageActivity.this, imgs.get(position),
								longImage, mProgressBar);
					} else {
						scrollView.setVisibility(View.GONE);
						image.setVisibility(View.VISIBLE);
						loadImageUtil.loadImageBigByProgress(
								BigImageActivity.this, imgs.get(position),
								image, mProgressBar);
					}
				} else {// 如果没尺寸信息，直接加载原图
					scrollView.setVisibility(View.GONE);
					image.setVisibility(View.VISIBLE);
					loadImageUtil.loadImageBigByProgress(
							BigImageActivity.this, imgs.get(position), image,
							mProgressBar);
				}
			} else {
				try {					
					// The bitmap is decoded right here before the page is added, and the progress
					// bar is hidden whether decoding succeeds or throws.
					image.setImageBitmap(Bimp.revitionImageSize(imgs
							.get(position)));
					mProgressBar.setVisibility(View.GONE);
				} catch (IOException e) {
					mProgressBar.setVisibility(View.GONE);
					e.printStackTrace();
				}
			}
			
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Pages are matched by the object returned from instantiateItem, which is the page
			// view itself.
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, so pages are recreated from imges.
			return null;
		}
	}

	/**
	 * 设置图片查看器
	 * 
	 * @param image
	 */
	private void setPhotoView(PhotoView image) {
		// Allows zooming up to ten times.
		image.setMaximumScale(10);
		image.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {

			@Override
			public void onViewTap(View view, float x, float y) {
				// onBackPressed is called directly and does not pass through onKeyDown, so the
				// result list is set here first.
				setEditedResult();
				onBackPressed();

			}
		});
		image.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {

			@Override
			public void onPhotoTap(View view, float x, float y) {
				setEditedResult();
				onBackPressed();
			}
		});
	}

	/**
	 * Shared by both tap listeners; it builds the same result that the back key and the back
	 * button set.
	 */
	private void setEditedResult() {
		if (isEditable) {
			final Intent data = new Intent();
			data.putStringArrayListExtra("imgs", imges);
			setResult(RESULT_OK, data);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
