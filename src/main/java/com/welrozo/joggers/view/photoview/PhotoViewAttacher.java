/*
 * Registers itself as the view's touch listener and feeds each event to a pinch detector and a
 * gesture detector. Pinches and drags edit suppMatrix, which holds the user's zoom and pan. update
 * rebuilds the image matrix as a centred fit of the drawable into the view followed by suppMatrix,
 * so the fit is recomputed from the current sizes each time. Confirmed single taps are mapped back
 * onto the displayed picture: taps inside it go to the photo listener, and other taps go to the
 * view listener.
 */
package com.welrozo.joggers.view.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;

/**
 * Zooms and drags an ImageView's picture through its image matrix and reports taps on the picture
 * or beside it.
 */
public class PhotoViewAttacher implements View.OnTouchListener {

    public interface OnPhotoTapListener {
        void onPhotoTap(View view, float x, float y);
    }

    public interface OnViewTapListener {
        void onViewTap(View view, float x, float y);
    }

    private final ImageView imageView;
    /**
     * Accumulated zoom and pan, applied after the base fit; it is not reset here, so it carries
     * over when update refits a new drawable or size.
     */
    private final Matrix suppMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final android.view.GestureDetector tapDetector;
    private float maxScale = 3f;
    private OnPhotoTapListener photoTapListener;
    private OnViewTapListener viewTapListener;

    public PhotoViewAttacher(ImageView view) {
        imageView = view;
        view.setOnTouchListener(this);
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] values = new float[9];
                suppMatrix.getValues(values);
                float target = values[Matrix.MSCALE_X] * detector.getScaleFactor();
                // A step that would leave the 1 to maxScale range is dropped whole, not clamped:
                // at scale 2.8 a factor of 1.1 gives 3.08, so with the default max of 3 nothing
                // changes.
                if (target >= 1f && target <= maxScale) {
                    suppMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                    update();
                }
                return true;
            }
        });
        tapDetector = new android.view.GestureDetector(view.getContext(), new android.view.GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onTap(e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports distance as previous minus current position, so the
                // negation moves the picture with the finger.
                suppMatrix.postTranslate(-distanceX, -distanceY);
                update();
                return true;
            }
        });
    }

    public void setMaximumScale(float scale) {
        maxScale = scale;
    }

    public void setOnPhotoTapListener(OnPhotoTapListener listener) {
        photoTapListener = listener;
    }

    public void setOnViewTapListener(OnViewTapListener listener) {
        viewTapListener = listener;
    }

    public void update() {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable, or before layout, there is nothing to fit; onSizeChanged calls again
        // once the width is known.
        if (drawable == null || imageView.getWidth() == 0 || imageView.getScaleType() != ImageView.ScaleType.MATRIX) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, imageView.getWidth(), imageView.getHeight()), Matrix.ScaleToFit.CENTER);
        matrix.postConcat(suppMatrix);
        imageView.setImageMatrix(matrix);
    }

    void onTap(float x, float y) {
        Drawable drawable = imageView.getDrawable();
        RectF rect = null;
        if (drawable != null) {
            rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            // Maps the drawable's bounds through the current image matrix to get where the picture
            // sits on screen.
            imageView.getImageMatrix().mapRect(rect);
        }
        if (rect != null && rect.contains(x, y) && photoTapListener != null) {
            // Reports the tap as a fraction of the picture's displayed size: with left 100, width
            // 400 and x 300, the x passed is 0.5.
            photoTapListener.onPhotoTap(imageView, (x - rect.left) / rect.width(), (y - rect.top) / rect.height());
        } else if (viewTapListener != null) {
            viewTapListener.onViewTap(imageView, x, y);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        tapDetector.onTouchEvent(event);
        // Returning true keeps the rest of the gesture coming to this listener after the down
        // event.
        return true;
    }
}
