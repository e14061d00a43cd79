package com.welrozo.joggers.view.photoview;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * 让ImageView可双指缩放、拖动，并分别通知点击在图片上或图片外
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener {

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final ScaleGestureDetector scaleDetector;
	private final android.view.GestureDetector tapDetector;
	private float maxScale = 3f;
	private float lastX, lastY;
	private OnViewTapListener viewTapListener;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView view) {
		imageView = view;
		scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				PhotoViewAttacher.this.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}
		});
		tapDetector = new android.view.GestureDetector(view.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				onTap(e.getX(), e.getY());
				return true;
			}
		});
		view.setOnTouchListener(this);
	}

	public void setMaximumScale(float scale) {
		maxScale = scale;
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	private void onTap(float x, float y) {
		Drawable d = imageView.getDrawable();
		RectF photo = d == null ? null : new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		if (photo != null) {
			imageView.getImageMatrix().mapRect(photo);
		}
		if (photo != null && photo.contains(x, y) && photoTapListener != null) {
			photoTapListener.onPhotoTap(imageView, (x - photo.left) / photo.width(), (y - photo.top) / photo.height());
		} else if (viewTapListener != null) {
			viewTapListener.onViewTap(imageView, x, y);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		scaleDetector.onTouchEvent(ev);
		tapDetector.onTouchEvent(ev);
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !scaleDetector.isInProgress() && ev.getPointerCount() == 1) {
			onDrag(ev.getRawX() - lastX, ev.getRawY() - lastY);
		}
		lastX = ev.getRawX();
		lastY = ev.getRawY();
		v.getParent().requestDisallowInterceptTouchEvent(imageView.getScaleX() > 1f);
		return true;
	}

	@Override
	public void onDrag(float dx, float dy) {
		if (imageView.getScaleX() > 1f) {
			imageView.setTranslationX(imageView.getTranslationX() + dx);
			imageView.setTranslationY(imageView.getTranslationY() + dy);
		}
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		onDrag(velocityX / 20f, velocityY / 20f);
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		float scale = Math.max(1f, Math.min(maxScale, imageView.getScaleX() * scaleFactor));
		imageView.setPivotX(focusX);
		imageView.setPivotY(focusY);
		imageView.setScaleX(scale);
		imageView.setScaleY(scale);
		if (scale == 1f) {
			imageView.setTranslationX(0);
			imageView.setTranslationY(0);
		}
	}
}
