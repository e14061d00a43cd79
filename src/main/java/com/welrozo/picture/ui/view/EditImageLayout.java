/*
 * An editing canvas that stacks a background image, a CropImageView and, on demand, a watermark
 * overlay and a block of up to four run-data text lines. crop flattens the crop region of the
 * whole stack into a Bitmap. Both overlays are created lazily and positioned from the crop view's
 * surface rect and size at creation time. They are removed whenever the rotation or scale type
 * changes, so the next request rebuilds them against the new surface. currentTextColor, white or
 * black when inverted, is reapplied to the text lines and pushed to newly created watermark views.
 */
package com.welrozo.picture.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;

import com.welrozo.picture.R;
import com.welrozo.picture.ui.viewmodel.RunDataViewModel;
import com.welrozo.picture.widget.HupuWaterView;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;
import com.jalrabex.utils.HuRunUtils;

import java.util.List;

public class EditImageLayout extends FrameLayout implements HupuWaterView.IWaterCallBack {

	private ImageView iv_background;

	private CropImageView iv_img;

	private HupuWaterView mWaterView;

	private LinearLayout layout_bottom_texts;

	private TextView tv_rundata1;

	private TextView tv_rundata2;

	private TextView tv_rundata3;

	private TextView tv_rundata4;

	private View rundataLayout;

    private final Typeface tf = Typeface.createFromAsset(JalraBexApp.getAppInstance().getAssets(), "fonts/MFBanHei_Noncommercial-Regular.otf");

	/**
	 * White by default, black while inversion is on; setScaleType resets it to white.
	 */
	private int currentTextColor = 0xFFFFFFFF;

	/**
	 * Records the type last passed to setScaleType.
	 */
	int mScaleType = CropImageView.SURFACE_BIG;

	public EditImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	public EditImageLayout(Context context) {
		this(context, null);
	}

	public EditImageLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init(Context context, AttributeSet attrs) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.layout_edit_image, this);
		iv_img = (CropImageView) view.findViewById(R.id.iv_img);
		iv_background = (ImageView) view.findViewById(R.id.iv_background);

	}

	public CropImageView getImageView() {
		return iv_img;
	}

	public ImageView getBackgroundView() {
		return iv_background;
	}


	/**
	 * Requires layout params to already exist. The height becomes twice the given height plus the
	 * first value from getScreenWH; for example, 100 and 1080 give 1280.
	 */
	public void setTitleBarHeight(int height) {
		ViewGroup.LayoutParams layoutParams = this.getLayoutParams();
		int screenHeight = HuRunUtils.getScreenWH(JalraBexApp.getAppInstance())[0];
		layoutParams.height = height * 2 + screenHeight;
		this.setLayoutParams(layoutParams);
	}

	public void hideWaterViewBord() {
		if (mWaterView != null) {
			mWaterView.setNeedLine(false);
		}
	}

	// 图片切割处理
	public Bitmap crop() {
		// The whole layout is rendered into the drawing cache, so overlays are part of the result.
		// The region starting at the crop rect's top-left corner with the surface's size is copied
		// out, or the full cache when the surface has no size yet. The cache is then destroyed.
		this.setDrawingCacheEnabled(true);
		this.buildDrawingCache();
		Bitmap bitmap = this.getDrawingCache();

		RectF rectF = iv_img.getRect();

		Bitmap dstBitmap;

		int x = (int) (rectF.left);
		int y = (int) (rectF.top);

		int width = iv_img.getSurfaceWidth();
		int height = iv_img.getSurfaceHeight();

		if (width > 0 && height > 0) {
			dstBitmap = Bitmap.createBitmap(bitmap, x, y, width, height);
		} else {
			dstBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
		}
		this.destroyDrawingCache();
		return dstBitmap;
	}

	public void toggleInverseColor(boolean isInverseColor) {
		AppLog.verbose("EditImageLayout", "waterview=" + mWaterView + ",isInverseColor=" + isInverseColor);
		if(mWaterView!=null){
			mWaterView.fanse(isInverseColor);
		}
		// The color is stored even with no text block present, so a block created later picks it
		// up in initRundataMakerView.
		currentTextColor = isInverseColor ? 0xFF000000 : 0xFFFFFFFF;
		setTextColor();
	}

	private void setTextColor() {
		// Only the existence of the block is checked; the text view fields are assigned whenever
		// the block is inflated.
		if (rundataLayout!= null) {
			tv_rundata1.setTextColor(currentTextColor);
			tv_rundata2.setTextColor(currentTextColor);
			tv_rundata3.setTextColor(currentTextColor);
			tv_rundata4.setTextColor(currentTextColor);
		}
	}

	/**
	 * A newly created overlay starts uninverted, so inversion is applied to it when the current
	 * text color is black. An existing overlay keeps its own state.
	 */
	public void setWaterMaker(Bitmap warterMarkBlackBitmap) {
		boolean isNewView = initWaterMakerView();
		mWaterView.setDrawable(warterMarkBlackBitmap , null, iv_img.getSurfaceWidth(), iv_img.getSurfaceHeight());
		if(isNewView&&currentTextColor==0xFF000000) {
			mWaterView.fanse(true);
		}
	}


	/**
	 * Both overlays are dropped before rotating because their size and margins came from the old
	 * surface.
	 */
	public void changeRoatation(int rotation) {
		removeWaterMakerView();
		removeRundataMakerView();
		iv_img.changeRotation(rotation);
	}

	/**
	 * Text color returns to white, and the surface is recomputed before the overlays are dropped;
	 * later calls rebuild them against the new surface.
	 */
	public void setScaleType(int type) {
		currentTextColor = 0xFFFFFFFF;
		getImageView().setSurfaceType(type);
		removeWaterMakerView();
		removeRundataMakerView();
		mScaleType = type;
	}

	/**
	 * One to four entries build the text block and the watermark overlay with its logo. An empty,
	 * null or longer list falls to the default branch, which removes the block and the logo.
	 */
	public void showRunData(List<RunDataViewModel> dataList) {
		final int count = HuRunUtils.isNotEmpty(dataList) ? dataList.size() : 0;
		if (count > 0 && count <= 4) {
			initRundataMakerView(count);
			initWaterMakerView();
			mWaterView.drawLogo();
		}
		switch (count) {
			case 4:
				//四行布局
				RelativeLayout.LayoutParams layoutParams4 = (RelativeLayout.LayoutParams) tv_rundata4.getLayoutParams();
				layoutParams4.addRule(RelativeLayout.CENTER_HORIZONTAL);
				layout_bottom_texts.setGravity(Gravity.CENTER);
				tv_rundata4.setLayoutParams(layoutParams4);
				tv_rundata4.setText(dataList.get(0).bigText);
				tv_rundata1.setText(dataList.get(1).bigText);
				tv_rundata2.setText(dataList.get(2).bigText);
				tv_rundata3.setText(dataList.get(3).bigText);
				break;
			case 3:
				//三行布局
				layout_bottom_texts.setGravity(Gravity.LEFT);
				RelativeLayout.LayoutParams layoutParams3 = (RelativeLayout.LayoutParams) tv_rundata4.getLayoutParams();
				// A rule value of 0 removes the centering a previous four-line call may have
				// added, since the block and its params are reused.
				layoutParams3.addRule(RelativeLayout.CENTER_HORIZONTAL, 0);
				tv_rundata4.setLayoutParams(layoutParams3);
				tv_rundata4.setText(dataList.get(0).bigText);
				tv_rundata1.setText(dataList.get(1).bigText);
				tv_rundata2.setText(dataList.get(2).bigText);
				tv_rundata3.setText("");
				break;
			case 2:
				//两行布局
				layout_bottom_texts.setGravity(Gravity.LEFT);
				tv_rundata1.setText(dataList.get(0).bigText);
				tv_rundata2.setText(dataList.get(1).bigText);
				// Unused lines are blanked so text from an earlier, longer list does not linger in
				// the reused views.
				tv_rundata3.setText("");
				tv_rundata4.setText("");
				break;
			case 1:
				//一行布局
				layout_bottom_texts.setGravity(Gravity.LEFT);
				tv_rundata1.setText(dataList.get(0).bigText);
				tv_rundata2.setText("");
				tv_rundata3.setText("");
				tv_rundata4.setText("");
				break;
			default:
				removeRundataMakerView();
				if (mWaterView != null) {
					mWaterView.removeLogo();
				}
				break;
		}
	}


	public void removeRundataMakerView() {
		if (rundataLayout!= null) {
			removeView(rundataLayout);
			rundataLayout= null;
		}
	}

	private void initRundataMakerView(final int count) {
		if (rundataLayout== null) {
			// Inflated once. Its bottom margin is the gap between this layout's bottom and the
			// crop rect's bottom, which places the block along the lower edge of the surface.
			rundataLayout= LayoutInflater.from(getContext()).inflate(R.layout.layout_edit_rundata, this, false);
			layout_bottom_texts = (LinearLayout) rundataLayout.findViewById(R.id.layout_bottom_texts);
			tv_rundata1 = (TextView) rundataLayout.findViewById(R.id.tv_rundata1);
			tv_rundata2 = (TextView) rundataLayout.findViewById(R.id.tv_rundata2);
			tv_rundata3 = (TextView) rundataLayout.findViewById(R.id.tv_rundata3);
			tv_rundata4 = (TextView) rundataLayout.findViewById(R.id.tv_rundata4);
			tv_rundata1.setTypeface(tf);
			tv_rundata2.setTypeface(tf);
			tv_rundata3.setTypeface(tf);
			tv_rundata4.setTypeface(tf);
			setTextColor();
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			int legPX = (int) (getBottom() - iv_img.getRect().bottom);
			layoutParams.bottomMargin = legPX;
			addView(rundataLayout, layoutParams);
		}
		// The scale is the surface width over the layout width when the surface is narrower,
		// otherwise the surface height over the layout width. A 810-wide surface in a 1080 layout
		// gives 0.75. A 1080x810 surface gives 0.75 and a 1080x1080 one gives 1.0.
		final float scaleFinal = (iv_img.getSurfaceWidth() < getWidth()) ? iv_img.getSurfaceWidth() * 1F / getWidth() : iv_img.getSurfaceHeight() * 1F / getWidth();  //缩放比例
		final Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The pivot is the block's horizontal center, except when the surface touches the
				// left edge with fewer than four lines; then the left-aligned text scales from x =
				// 0.
				float px = rundataLayout.getMeasuredWidth() / 2;
				if (iv_img.getRect().left == 0 && count < 4) {
					px = 0;
				}
				changeScale(rundataLayout, scaleFinal, px); //缩放比例
			}
		};
		// A freshly inflated block has no measured size yet, so scaling waits for its first layout
		// pass and the listener removes itself after one run.
		if (rundataLayout.getMeasuredHeight() == 0) {
			ViewTreeObserver vto = rundataLayout.getViewTreeObserver();
			final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					rundataLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					runnable.run();
				}
			};
			vto.addOnGlobalLayoutListener(listener);
		} else {
			runnable.run();
		}
	}

	private void changeScale(View v, float scale, float px) {
		ViewHelper.setPivotX(v, px); // 视图被放大时相对于哪个点不动
		// Because the pivot is at the bottom edge, the block grows or shrinks upward from its
		// margin.
		ViewHelper.setPivotY(v, v.getMeasuredHeight()); // 视图被放大时相对于哪个点不动
		ViewHelper.setScaleX(v, scale); // 视图横向放大多少倍
		ViewHelper.setScaleY(v, scale); // 视图竖向放大多少倍
		AppLog.error("zwb", "scaleFinal :" + scale + "  " + mWaterView);
		if(mWaterView!=null){
			// The watermark logo gets the same scale so it matches the text block.
			mWaterView.setLogoScale(scale);
		}
	}

	private boolean initWaterMakerView() {
		boolean isNewView = false;
		if (mWaterView == null) {
			mWaterView = new HupuWaterView(getContext());
			mWaterView.setCallBack(this);
			AppLog.verbose("EditImageLayout", "surfaceW=" + iv_img.getSurfaceWidth() + ",surfaceH=" + iv_img.getSurfaceHeight());
			// The overlay matches the surface size, with a top margin equal to the crop rect's
			// top, so it covers exactly the crop area; true is returned only when it was created
			// here.
			final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(iv_img.getSurfaceWidth(), iv_img.getSurfaceHeight());
			int legPX = (int) iv_img.getRect().top;
			layoutParams.setMargins(0, legPX, 0, 0);
			layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			addView(mWaterView, layoutParams);
			isNewView = true;
		}
		return isNewView;
	}

	public void removeWaterMakerView() {
		if (mWaterView != null) {
			removeView(mWaterView);
			mWaterView = null;
		}
	}

	/**
	 * Clears the watermark content but keeps the overlay view attached.
	 */
	public void clearWaterMaker() {
		if(mWaterView!=null) {
			mWaterView.clearWaterMaker();
		}
	}

	@Override
	public void onSendUmeng(String name) {

	}

	@Override
	public void onClickClose() {
		//只清除，不删除
		clearWaterMaker();
	}

}
