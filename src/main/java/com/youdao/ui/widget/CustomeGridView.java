/*
 * Shows a list of image URLs as a fixed arrangement of ImageViews whose sizes come from the cached
 * screen width rather than from measurement. setUrls is the single entry point: it records the
 * mode and a copy of the URLs, decides whether a lone image is very tall, and sets the row and
 * column counts. It then writes the view's height into its layout params and places each child
 * with direct layout() calls, while Glide loads each picture through the supplied RequestManager.
 * Children are reused by index across calls, and the overlay icon size v_w/v_h is shared between
 * the video and long-image cases.
 */
package com.youdao.ui.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.jalrabex.domain.ImgInfo;
import com.jalrabex.utils.GlideFitStartTransform;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;

import java.util.ArrayList;
import java.util.List;

public class CustomeGridView extends ViewGroup {

	private final String TAG = "CustomeGridView";

	// 宽度是个点像素，使用的时候使用Utils工具类转换成像素;
	private static final int DEFAULT_SPACING = 2;
	private static final int MAX_COUNT = 9;
	private List<String> urls = new ArrayList<>();
	private List<ImgInfo> mInfoList = new ArrayList<ImgInfo>();
	/**
	 * Cells per row from initRowAndColum: 2 for exactly four URLs, otherwise 3.
	 */
	private int colums;
	private int rows;
	private int grideWidth = 0;
	private int grideWidth2 = 0;// 第二行图片区域的宽度
	private int grideHeight = 0;
	private int grideHeight2 = 0;
	private Context context;
	private int mScreenWidth;
	private int mScreenHeight;
	private OnItemClickListener onItemClickListener;
	private ImageCreator imageCreator;
	private int space = 0;
	private RequestManager requestManager;
	/**
	 * These icon bitmaps are static, so every grid shares them. longBitmap is decoded once; video
	 * is cleared on every setUrls that gets past its early returns and is decoded again in video
	 * mode.
	 */
	private static Bitmap video;
	private static Bitmap longBitmap;
	/**
	 * Size of the overlay icon, taken from whichever of video or longBitmap was read last.
	 */
	private int v_w;
	private int v_h;
	ImageType imageType;
	boolean isLongImg = false;

	public enum ImageType {
		img, video;
	}

	public interface OnItemClickListener {
		public void onClickItem(int position, View v);
	}

	/**
	 * Supplies ImageViews for cells. layoutChildrenView calls createImageView when a cell index
	 * has no child yet, and falls back to DefaultImageCreator if none was set.
	 */
	public interface ImageCreator {

		public ImageView createImageView(Context context);

		public void loadImage(Context context, String url, ImageView imageView,
				int total);
	}

	public CustomeGridView(Context context) {
		super(context);
		initView(context, null);
	}

	public CustomeGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomeGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomeGridView(Context context, AttributeSet attrs, int defStyleAttr,
							int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initView(context, attrs);
	}

	/**
	 * Used for grid, video and long-image cells: the image is center-cropped over the placeholder
	 * with a 500 ms cross-fade. requestManager must already have been set by setUrls.
	 */
	private void loadImage(Context context, String url, ImageView imageView,
			int total) {
		requestManager.load(url)
				.placeholder(R.drawable.placeholderfigure).centerCrop().crossFade(500)
				.into(imageView);
	}

	private void loadImageFitStart(Context context, String url,
			ImageView imageView) {

		requestManager
				.load(url).placeholder(R.drawable.placeholderfigure)
				.transform(new GlideFitStartTransform(context)).crossFade(500)
				.into(imageView);

	}

	/**
	 * Single ordinary image: fitCenter keeps the whole picture visible inside the cell.
	 */
	private void loadImageFitCenter(Context context, String url,
			ImageView imageView) {
		requestManager.load(url).placeholder(R.drawable.placeholderfigure)
				.fitCenter().crossFade(500).into(imageView);
	}

	/**
	 * 设置item点击监听
	 */
	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * 设置自定提供imageView
	 */
	public void setImageCreator(ImageCreator imageCreator) {
		this.imageCreator = imageCreator;
	}

	/**
	 * Reads the space attribute, defaulting to 2 dp converted to pixels, and caches the screen
	 * size that all cell sizes are computed from.
	 */
	private void initView(Context context, AttributeSet attrs) {
		this.context = context;
		int default_spacing = HuRunUtils.convertDipOrPx(context,
				DEFAULT_SPACING);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CustomeGridView);
		space = (int) a.getDimension(R.styleable.CustomeGridView_space,
				default_spacing);
		// Released once the one attribute is read, as TypedArray requires.
		a.recycle();
		mScreenWidth = HuRunUtils.getScreenWH(getContext())[0];
		mScreenHeight = HuRunUtils.getScreenWH(getContext())[1];

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Left empty: children get their positions only from the layout() calls in layoutChildrenView.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

	}

	/**
	 * rows is ceil(size / 3), so 5 gives 2 and 7 gives 3. colums ends up 2 for exactly four URLs
	 * and 3 for every other count.
	 */
	private void initRowAndColum(int size) {
		rows = (size - 1) / 3 + 1;
		colums = (size - 1) % 3 + 1;
		if (size == 4) {
			rows = 2;
			colums = 2;
		} else {
			colums = 3;
		}
	}

	/**
	 * Entry point; requestManager must be non-null. The steps run in this order because isLongPic
	 * reads imageType, and setMeasureLayout reads the rows, columns and mInfoList set before it.
	 */
	public void setUrls(RequestManager requestManager, List<String> urls,
			List<ImgInfo> infos, ImageType imateType) {
		// Null or empty input only hides the view; earlier children and state stay as they were.
		if (null == urls || urls.isEmpty()) {
			setVisibility(GONE);
			return ;
		}
		// 如果存在immageView对象，当url不发生变化时，直接使用
		if (this.urls == urls) {
			return;
		}
		this.requestManager = requestManager;
		this.imageType = imateType;
		video = null;
		if (imageType == ImageType.video && null != context) {
			if (video == null)
				video = BitmapFactory.decodeResource(context.getResources(),
						R.drawable.ic_comm_video);
			v_w = video.getWidth();
			v_h = video.getHeight();
		}
		this.urls.clear();
		this.urls.addAll(urls);
		isLongImg = isLongPic(infos);
		initRowAndColum(urls.size());
		setMeasureLayout();
		layoutChildrenView();
	}

	/**
	 * A lone image counts as long when, scaled to screen width, it is taller than the screen. For
	 * example, 500x2000 on a 1080x1920 screen scales by 2.16 to 4320. Video never counts, and the
	 * badge size replaces v_w/v_h.
	 */
	private boolean isLongPic(List<ImgInfo> infos) {
		mInfoList.clear();
		if (infos != null && infos.size() > 0) {
			mInfoList.addAll(infos);
		} else {
			return false;
		}

		if (mInfoList.size() == 1) {
			float rato;
			rato = (float) mScreenWidth / mInfoList.get(0).width;
			int hei = (int) (mInfoList.get(0).height * rato);

			if (hei > mScreenHeight && imageType != ImageType.video) {
				if (longBitmap == null)
					longBitmap = BitmapFactory.decodeResource(
							context.getResources(), R.drawable.ic_common_longpic);
				v_w = longBitmap.getWidth();
				v_h = longBitmap.getHeight();
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据布局文件的设置以及用户的设置 测算itemview的大小
	 */
	private void setMeasureLayout() {
		LayoutParams params = getLayoutParams();
		int totalCount = urls.size();
		int totalWidth = mScreenWidth - this.getPaddingLeft()
				- this.getPaddingRight();
		if (imageType == ImageType.video) {
			grideWidth = totalWidth;
			// Video fills the width at 16:9, so 1000 px wide gives 562 px tall.
			grideHeight = totalWidth * 9 / 16;
			params.height = grideHeight + this.getPaddingTop()
					+ this.getPaddingBottom();
			this.setLayoutParams(params);
		} else {
			if (mInfoList != null && mInfoList.size() == 1) {
				// With one ImgInfo, a landscape image keeps its ratio (800x400 in 1000 px gives
				// 500 tall); a portrait or square image gets a square cell.
				if (mInfoList.get(0).width > mInfoList.get(0).height) {
					grideWidth = totalWidth;
					grideHeight = totalWidth * mInfoList.get(0).height
							/ mInfoList.get(0).width;
					params.height = grideHeight + this.getPaddingTop()
							+ this.getPaddingBottom();
					this.setLayoutParams(params);
				} else {
					grideWidth = totalWidth;
					grideHeight = totalWidth;
					params.height = grideHeight + this.getPaddingTop()
							+ this.getPaddingBottom();
					this.setLayoutParams(params);
				}
			} else {
				if (totalCount == 1) {
					grideWidth = totalWidth;
					grideHeight = totalWidth;
					params.height = (grideHeight * rows + (rows - 1) * space)
							+ this.getPaddingTop() + this.getPaddingBottom();
				} else if (totalCount == 2 || totalCount == 4) {
					// Two cells per row. For two URLs colums is 3, so two spaces are subtracted;
					// for four URLs it is 2, so one is subtracted. With four URLs and space 6,
					// (1000 - 6) / 2 = 497.
					grideWidth = (totalWidth - space * (colums - 1)) / 2;
					grideHeight = grideWidth;
					params.height = (grideHeight * rows + (rows - 1) * space)
							+ this.getPaddingTop() + this.getPaddingBottom();
				} else if (totalCount == 5) {
					// Five URLs: three small cells on top and two wider ones below. Width 1000 and
					// space 6 give 329 and 494, and a height of 329 + 494 + 6 plus padding.
					grideWidth2 = (totalWidth - space * (colums - 1)) / 2;
					grideHeight2 = grideWidth2;
					grideWidth = (totalWidth - space * (colums - 1)) / 3;
					grideHeight = grideWidth;
					params.height = (grideHeight + grideHeight2 + (rows - 1)
							* space)
							+ this.getPaddingTop() + this.getPaddingBottom();
				} else {
					// Any other count uses three equal cells per row.
					grideWidth = (totalWidth - space * (colums - 1)) / 3;
					grideHeight = grideWidth;
					params.height = (grideHeight * rows + (rows - 1) * space)
							+ this.getPaddingTop() + this.getPaddingBottom();
				}
				this.setLayoutParams(params);
			}
		}
	}

	private void layoutChildrenView() {
		int totalCount = urls.size();
		if (totalCount == 0)
			return;
		int w = grideWidth;
		int h = grideHeight;
		String url = null;
		ImageView imageView = null;
		int l, t, r, b;

		this.setVisibility(View.VISIBLE);
		// Every existing child is hidden first so cells left over from a longer earlier list stay
		// hidden. All children must be ImageViews for this cast to succeed.
		for (int i = 0, len = this.getChildCount(); i < len; i++) {
			ImageView image = (ImageView) getChildAt(i);
			image.setVisibility(View.GONE);
		}
		if (imageType == ImageType.video) {
			url = urls.get(0);
			imageView = (ImageView) getChildAt(0);
			if (imageView == null) {
				if (imageCreator == null) {
					imageCreator = DefaultImageCreator.getInstance();
				}
				imageView = imageCreator.createImageView(context);
				addView(imageView);
			}
			imageView.setVisibility(View.VISIBLE);

			l = this.getPaddingLeft();
			t = this.getPaddingTop();
			r = l + w;
			b = t + h;
			imageView.layout(l, t, r, b);
			loadImage(context, url, imageView, 2);
			imageView.setBackgroundColor(Color.parseColor("#f5f7fa"));

			// Child 1 is reused as the play icon, centred in the video cell: a 1000x562 cell with
			// a 100x100 icon gives offsets 450 and 231 plus padding.
			imageView = (ImageView) getChildAt(1);
			l = (w - v_w) / 2 + this.getPaddingLeft();
			t = (h - v_h) / 2 + this.getPaddingTop();
			r = l + v_w;
			b = t + v_h;
			if (imageView == null) {
				if (imageCreator == null) {
					imageCreator = DefaultImageCreator.getInstance();
				}
				imageView = imageCreator.createImageView(context);
				addView(imageView);
			}
			imageView.setVisibility(View.VISIBLE);
			imageView.layout(l, t, r, b);
			// Clearing the Glide request stops an earlier load into this reused view from
			// replacing the icon bitmap.
			Glide.clear(imageView);
			imageView.setImageBitmap(video);
			imageView.setBackgroundColor(0);
		} else {
			if (totalCount == 1) {
				if (isLongImg) {
					url = urls.get(0);
					imageView = (ImageView) getChildAt(0);
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);

					l = this.getPaddingLeft();
					t = this.getPaddingTop();
					r = l + w;
					b = t + h;
					imageView.layout(l, t, r, b);
					loadImage(context, url, imageView, 2);
					imageView.setBackgroundColor(Color.parseColor("#f5f7fa"));

					imageView = (ImageView) getChildAt(1);
					// The long-image badge sits 5 px in from the cell's bottom-right corner.
					r = r - 5;
					b = b - 5;
					l = r - v_w;
					t = b - v_h;
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);
					imageView.layout(l, t, r, b);
					Glide.clear(imageView);
					imageView.setImageBitmap(longBitmap);
					imageView.setBackgroundColor(0);

				} else {
					url = urls.get(0);
					imageView = (ImageView) getChildAt(0);
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);

					l = this.getPaddingLeft();
					t = this.getPaddingTop();
					r = l + w;
					b = t + h;
					imageView.layout(l, t, r, b);
					loadImageFitCenter(context, url, imageView);
					imageView.setBackgroundColor(Color.parseColor("#f5f7fa"));
				}
			} else if (totalCount != 5) {
				for (int i = 0; i < totalCount; i++) {
					url = urls.get(i);
					imageView = (ImageView) getChildAt(i);
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);

					// Row-major placement: i = 4 with three columns lands in column 1, row 1.
					l = (i % colums) * (w + space) + this.getPaddingLeft();
					t = (i / colums) * (h + space) + this.getPaddingTop();
					r = l + w;
					b = t + h;
					imageView.layout(l, t, r, b);
					loadImage(context, url, imageView, totalCount);
				}
			} else {
				w = grideWidth;
				h = grideHeight;
				for (int i = 0; i < 3; i++) {
					url = urls.get(i);
					imageView = (ImageView) getChildAt(i);
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);

					l = (space + w) * i + this.getPaddingLeft();
					t = this.getPaddingTop();
					r = l + w;
					b = t + h;
					imageView.layout(l, t, r, b);
					loadImage(context, url, imageView, totalCount);

				}
				w = grideWidth2;
				h = grideHeight2;
				for (int i = 3; i < totalCount; i++) {
					url = urls.get(i);
					imageView = (ImageView) getChildAt(i);
					if (imageView == null) {
						if (imageCreator == null) {
							imageCreator = DefaultImageCreator.getInstance();
						}
						imageView = imageCreator.createImageView(context);
						addView(imageView);
					}
					imageView.setVisibility(View.VISIBLE);
					// Bottom row: i % 3 gives columns 0 and 1 at the wider size, and the top edge
					// sits one space below the first row of height grideHeight.
					l = (i % colums) * (w + space) + this.getPaddingLeft();
					t = ((i - 3) / (colums)) * h + (i / colums) * space
							+ this.getPaddingTop() + grideHeight;
					r = l + w;
					b = t + h;
					imageView.layout(l, t, r, b);
					loadImage(context, url, imageView, totalCount);
				}
			}
		}
	}

}
