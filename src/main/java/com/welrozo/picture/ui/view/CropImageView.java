/*
 * A gesture image view that defines a crop surface centered in itself, paints a translucent mask
 * outside it, and limits panning and zooming to that surface. SURFACE_BIG uses a square as wide as
 * the view and fills it with the image. SURFACE_SMALL fits the surface to the drawable's rotated
 * aspect ratio and fits the image inside. setSurfaceType is the one recompute path: it runs after
 * the first layout, when a drawable is set, and on rotation changes. Each run rebuilds surface
 * size, rect, fit method and movement area, then turns the image about the rect center. A listener
 * hears each new surface size whenever a drawable is present.
 */
package com.welrozo.picture.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;

import com.alexvasilkov.gestures.GestureController;
import com.alexvasilkov.gestures.Settings;
import com.alexvasilkov.gestures.State;
import com.alexvasilkov.gestures.views.GestureImageView;
import com.jalrabex.JalraBexApp;
import com.jalrabex.common.AppLog;

public class CropImageView extends GestureImageView {


	private OnSurfaceChangeListener listener;

	/**
	 * Crop rectangle in this view's coordinates, rebuilt by initSurfaceRect; getRect hands out
	 * this same instance.
	 */
	RectF rect;

	/**
	 * Translucent black used both as the view background and as the mask drawn outside the crop
	 * rect.
	 */
	static final int color = Color.parseColor("#66000000");

	private float scale;

	private int mViewHeight;

	private int mViewWidth;

	public static final int SURFACE_BIG = 0;

	public static final int SURFACE_SMALL = 1;

	private int surfaceType = SURFACE_BIG;

	private int mSurfaceHeight;

	private int mSurfaceWidth;

	private int currentRotation;

	private State currentState;

	/**
	 * Set once the movement area has been applied for the current surface type and rotation;
	 * clearing it makes the next setSurfaceType reapply the area and reset the gesture state.
	 */
	private boolean isInitMovmentArea;

	public CropImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		rect = new RectF();
		init();
	}

	public CropImageView(Context context) {
		this(context, null);
	}

	public CropImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	private void init() {
		setBackgroundColor(color);
		ViewTreeObserver viewTreeObserver = getViewTreeObserver();
		viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself so the block runs only on the first layout. Until
				// then mViewWidth and mViewHeight are 0, every surface size computes to 0, and the
				// movement-area step is skipped.
				getViewTreeObserver().removeGlobalOnLayoutListener(this);
				mViewWidth = getMeasuredWidth();
				mViewHeight = getMeasuredHeight();
				setSurfaceType(surfaceType);
				return;
			}
		});
        // Starts in the SURFACE_BIG fit, with zoom up to 15x and an overscroll distance of 50 on
        // each axis.
        getController().getSettings().setFitMethod(Settings.Fit.OUTSIDE).setMaxZoom(15f).setOverscrollDistance(JalraBexApp.getAppInstance(),50,50).setFillViewport(true);
		getController().addOnStateChangeListener(new GestureController.OnStateChangeListener() {
			@Override
			public void onStateChanged(State state) {
				AppLog.verbose("ZoomImageView", "onStateChanged state=" + state.toString() + ",scale=" + scale);
				currentState = state;
			}

			@Override
			public void onStateReset(State oldState, State newState) {
				AppLog.verbose("ZoomImageView", "onStateReset oldState=" + oldState.toString() + ",newState=" + newState.toString());
				AppLog.verbose("ZoomImageView", "onStateReset translated oldState=" + oldState.toString() + ",newState=" + newState.toString());
			}
		});
    }

	/**
	 * Clearing the flag forces the movement area and gesture state to be reset, since in
	 * SURFACE_SMALL a quarter turn swaps the surface's width and height.
	 */
	public void changeRotation(int rotation) {
		currentRotation = rotation;
		isInitMovmentArea = false;
		setSurfaceType(surfaceType);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		if (drawable != null) {
			AppLog.verbose("CropImageView", " width=" + drawable.getIntrinsicWidth() + ",height=" + drawable.getIntrinsicHeight());
		}
		super.setImageDrawable(drawable);
		// The surface size depends on the drawable's intrinsic size, so it is recomputed after
		// every new image.
		setSurfaceType(surfaceType);
	}

	public interface OnSurfaceChangeListener {
		void onSurfaceSizeChanged(int sufaceW, int surfaceH);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		// DIFFERENCE clipping leaves only the area outside the rect drawable, so the image inside
		// the crop stays undimmed while the rest is darkened.
		canvas.clipRect(rect, Region.Op.DIFFERENCE);
		canvas.drawColor(color);
		canvas.restore();
	}

	public void setSurfaceType(int type) {
		// A change of type invalidates the movement area computed for the previous surface.
		if (surfaceType != type) {
			isInitMovmentArea = false;
		}
		surfaceType = type;
		initSurface();
		initSurfaceRect();
		getController().getSettings().setFitMethod(type == SURFACE_BIG ? Settings.Fit.OUTSIDE : Settings.Fit.INSIDE);
		// Runs only once the surface has a positive size, which needs both a finished layout and a
		// drawable.
		if(!isInitMovmentArea&&mSurfaceWidth>0&&mSurfaceHeight>0){
			getController().getSettings().setMovementArea(mSurfaceWidth, mSurfaceHeight);
			getController().resetState();
			isInitMovmentArea = true;
		}
        // Rotation is reapplied on every call, pivoting on the crop rect's center so the image
        // turns in place.
        getController().getState().rotateTo(currentRotation, rect.centerX(), rect.centerY());
		getController().updateState();
		AppLog.verbose("ZoomImageView", "setSurfaceType pivotX=" + rect.centerX() + ",pivotY=" + rect.centerY() + ",rect=" + rect.toString() + ",surfaceW=" + mSurfaceWidth + ",surfaceH=" + mSurfaceHeight + " scale:" + scale);
	}

	private void initSurface() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			if (surfaceType == SURFACE_BIG) {
				// The square surface has the view's width on both sides. The scale is the larger
				// of the two fit ratios, so the image covers the view: a 1080x1920 view and a
				// 2000x1000 image give max(0.54, 1.92) = 1.92.
				mSurfaceWidth = mViewWidth;
				mSurfaceHeight = mViewWidth;
				scale = Math.max((float) mViewWidth / (float) drawable.getIntrinsicWidth(), (float) mViewHeight / (float) drawable.getIntrinsicHeight());
				notifySurfaceChanged();
             } else {
				int bitmapHeight = 0;
				int bitmapWidth = 0;
				// At 0 or 180 degrees bitmapHeight holds the intrinsic width and bitmapWidth the
				// intrinsic height. Any other rotation swaps them, so bitmapHeight is always the
				// on-screen horizontal extent.
				if (currentRotation == 0 || currentRotation == 180) {
					bitmapHeight = drawable.getIntrinsicWidth();
				} else {
					bitmapHeight = drawable.getIntrinsicHeight();
				}
				if (currentRotation == 0 || currentRotation == 180) {
					bitmapWidth = drawable.getIntrinsicHeight();
				} else {
					bitmapWidth = drawable.getIntrinsicWidth();
				}


				// The longer side is scaled to the view width. A 4000x3000 image at 0 degrees with
				// a 1080-wide view gives scale 0.27 and a 1080x810 surface. The same image as
				// 3000x4000 gives 810x1080.
				if (bitmapHeight > bitmapWidth) {
					scale = (float) mViewWidth / (float) bitmapHeight;
				} else {
					scale = (float) mViewWidth / (float) bitmapWidth;
				}
				mSurfaceWidth = (int) (bitmapHeight * scale);
				mSurfaceHeight = (int) (bitmapWidth * scale);
				// Recomputed from the truncated integer sizes so the scale matches the surface
				// actually used; with 1080x810 from 4000x3000 it is min(0.27, 0.27).
				scale = Math.min((float) mSurfaceWidth / (float) bitmapHeight, (float) mSurfaceHeight / (float) bitmapWidth);
				notifySurfaceChanged();
			}
		}

	}

	private void notifySurfaceChanged() {
		if (listener != null) {
			listener.onSurfaceSizeChanged(mSurfaceWidth, mSurfaceHeight);
		}
	}

	private void initSurfaceRect() {
		// Centers the surface using integer division. A 1080x1920 view with a 1080x810 surface
		// gives the rect (0, 555, 1080, 1365).
		int left = (mViewWidth - mSurfaceWidth) / 2;
		int top = (mViewHeight - mSurfaceHeight) / 2;
		int right = left + mSurfaceWidth;
		int bottom = top + mSurfaceHeight;
		rect.set(left, top, right, bottom);
	}

	/**
	 * Returns the live rect, so callers see later recomputations and must not modify it.
	 */
	public RectF getRect() {
		return rect;
	}

	public OnSurfaceChangeListener getListener() {
		return listener;
	}

	public void setListener(OnSurfaceChangeListener listener) {
		this.listener = listener;
	}

	public int getSurfaceHeight() {
		return mSurfaceHeight;
	}

	public int getSurfaceWidth() {
		return mSurfaceWidth;
	}


}
