/*
 * Shows a bitmap under a fixed crop frame, lets the user drag and pinch it into place, and cuts
 * out the framed region. setBitmap loads the image and records its size; updateMatrix then sizes
 * the frame through initSurface, fits the image with mBgMatrix and positions mCropRect. onDraw
 * paints the image through mBgMatrix and dims everything outside the frame. Touch gestures build
 * candidate matrices from a snapshot taken at gesture start, and scaleEnable or translateEnable
 * decide whether each one is kept. setFilter renders the stored source pixels off the view, and
 * mHandler swaps the result in with the current rotation applied.
 */
package com.welrozo.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import app.picture.util.EffectUtils;
import route.model.RouteData;

import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.ImageUtil;
import com.jalrabex.utils.NewImageUtils;

import us.pinguo.androidsdk.PGColorBuffer;
import us.pinguo.androidsdk.PGImageSDK;
import us.pinguo.androidsdk.PGRendererMethod;

public class HupuCropperView extends View {

	/**
	 * Read from getWidth and getHeight in setBitmap, so they stay 0 if setBitmap runs before
	 * layout.
	 */
	private int mViewWidth;
	private int mViewHeight;
	/**
	 * Pushes the frame and the non-editable fit down by half its value; for example, 100 moves the
	 * centre 50 px lower.
	 */
	private int mTopHeight;

	private Bitmap mBgImg;

	/**
	 * savedMatrix is the placement at gesture start, matrix1 is the scratch candidate, and
	 * mBgMatrix maps bitmap pixels to view coordinates.
	 */
	private Matrix savedMatrix = new Matrix();
	private Matrix matrix1 = new Matrix();
	private Matrix mBgMatrix = new Matrix();

	private int mode = NONE;
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int ZOOM = 2;

	private float x_down = 0;
	private float y_down = 0;
	private PointF mid = new PointF();

	private float oldDist = 1f;
	private boolean mEditable = true;

	private int mSurfaceWidth;
	private int mSurfaceHeight;

	/**
	 * Size of the bitmap as loaded, before rotation; filter renders are built and rescaled to
	 * these dimensions.
	 */
	private int mSourceWidth;
	private int mSourceHeight;

	private String mSourcePath;
	private String mEffect = "Effect=Normal";
	/**
	 * Pixels of the unrotated source taken at load time; every filter render starts from them, so
	 * effects replace each other instead of stacking.
	 */
	private int[] mFilterArray;

	private float mZoomWidth;
	private float mZoomHeight;

	private Rect mCropRect = new Rect();

	/**
	 * Accumulated degrees; getRotate reduces it modulo 360.
	 */
	private int mRotate = 0;

	/**
	 * Built with the no-argument constructor, so it uses the looper of the thread that creates the
	 * view.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bitmap bitmap = (Bitmap) msg.obj;
			if (null != bitmap) {
				if (mBgImg != null) {
					mBgImg.recycle();
					mBgImg = null;
				}
				// The render comes from unrotated pixels, so the current rotation is reapplied;
				// output of another size is first scaled back to the source size. mBgMatrix is
				// left as it is.
				if (bitmap.getWidth() == mSourceWidth && bitmap.getHeight() == mSourceHeight) {
					mBgImg = getRotateBitmap(bitmap, mRotate);
				} else {
					Bitmap tmp = ImageUtil.zoomImage(bitmap, mSourceWidth, mSourceHeight);
					if (bitmap != null && !bitmap.isRecycled()) {
						bitmap.recycle();
					}
					mBgImg = getRotateBitmap(tmp, mRotate);
				}
				HupuCropperView.this.invalidate();
			}
		}
	};

	public HupuCropperView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public HupuCropperView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public HupuCropperView(Context context) {
		super(context);

	}

	/**
	 * An empty path takes the bitmap from RouteData. Rotation resets to 0, and sizes, frame and
	 * matrix update only when a bitmap was obtained.
	 */
	public void setBitmap(String path, Matrix matrix, int topHeight, boolean editable) {

		mSourcePath = path;
		mRotate = 0;

		if (null != mBgImg && (!mBgImg.isRecycled())) {
			mBgImg.recycle();
			mBgImg = null;
		}

		mBgImg = getSourceBitmap(path);

		if (mBgImg != null) {
			mViewWidth = getWidth();
			mViewHeight = getHeight();
			mTopHeight = topHeight;

			mSourceWidth = mBgImg.getWidth();
			mSourceHeight = mBgImg.getHeight();

			mEditable = editable;

			updateMatrix(matrix, editable);
		}
	}

	public Bitmap getSourceBitmap(String path) {
		Bitmap bitmap = null;
		if (HuRunUtils.isEmpty(path)) {
			bitmap = RouteData.getInstance().getBitmap();
		} else {
			bitmap = NewImageUtils.getBitmap(path);
		}
		mFilterArray = EffectUtils.toPixelArray(bitmap);

		return bitmap;
	}

	/**
	 * A supplied matrix is used as given; otherwise editable mode covers the whole view and fixed
	 * mode fits the frame. Example: a 1080x1920 view and a 2000x1000 image give an editable scale
	 * of max(0.54, 1.92) = 1.92 and a shift of (1080-3840)/2 = -1380 in x.
	 */
	private void updateMatrix(Matrix matrix, boolean editable) {

		initSurface(mBgImg, editable);

		if (matrix != null) {
			mBgMatrix = matrix;
		} else {
			mBgMatrix = new Matrix();

			if (editable) {
				float scale = Math.max((float) mViewWidth / mBgImg.getWidth(), (float) mViewHeight
						/ mBgImg.getHeight());
				mBgMatrix.postScale(scale, scale, 0f, 0f);
				mBgMatrix.postTranslate((mViewWidth - scale * mBgImg.getWidth()) / 2f,
						(mViewHeight - scale * mBgImg.getHeight()) / 2f);
			} else {
				float scale = Math.min((float) mSurfaceWidth / mBgImg.getWidth(),
						(float) mSurfaceHeight / mBgImg.getHeight());
				mBgMatrix.postScale(scale, scale, 0f, 0f);
				mBgMatrix.postTranslate((mViewWidth - scale * mBgImg.getWidth()) / 2f,
						(mViewHeight - scale * mBgImg.getHeight() + mTopHeight) / 2f);
			}
		}

		// Centres the frame, offset by half of mTopHeight; with the example above and topHeight 0,
		// a 1080 square gets top (1920-1080)/2 = 420.
		int left = (mViewWidth - mSurfaceWidth) / 2;
		int top = (mViewHeight - mSurfaceHeight + mTopHeight) / 2;
		int right = left + mSurfaceWidth;
		int bottom = top + mSurfaceHeight;

		mCropRect.set(left, top, right, bottom);
		invalidate();

	}

	/**
	 * Changing the mode drops the current placement and refits from scratch.
	 */
	public void setEditable(boolean editable) {
		if (mEditable != editable) {
			mEditable = editable;
			updateMatrix(null, editable);
		}
	}

	public boolean getEditable() {
		return mEditable;
	}

	/**
	 * getRotateBitmap recycles the old bitmap, and the placement is rebuilt for the new
	 * orientation.
	 */
	public void rotate() {
		mRotate = mRotate + 90;
		mBgImg = getRotateBitmap(mBgImg, 90);
		updateMatrix(null, mEditable);
	}

	public int getRotate() {
		return (mRotate % 360);
	}

	/**
	 * Rotates the current image by the given amount relative to its present orientation, then
	 * keeps mBgMatrix while recomputing the frame.
	 */
	public void setRotate(int rotate) {
		mRotate = rotate;
		mBgImg = getRotateBitmap(mBgImg, rotate);
		updateMatrix(mBgMatrix, mEditable);
	}

	public Matrix getBgMatrix() {
		return mBgMatrix;
	}

	/**
	 * 0 for editable mode, 1 for fixed mode.
	 */
	public int getBgType() {
		return mEditable ? 0 : 1;
	}

	/**
	 * Editable mode uses a square as wide as the view; fixed mode scales the longer side to the
	 * view width, so a 2000x1000 image on a 1080-wide view gives 1080x540. A null bitmap in fixed
	 * mode leaves the previous size.
	 */
	private void initSurface(Bitmap bg, boolean editable) {
		if (editable) {
			mSurfaceWidth = mViewWidth;
			mSurfaceHeight = mViewWidth;
		} else {
			if (bg != null) {
				float scale = 0f;
				if (bg.getWidth() > bg.getHeight()) {
					scale = (float) mViewWidth / bg.getWidth();
				} else {
					scale = (float) mViewWidth / bg.getHeight();
				}

				mSurfaceWidth = (int) (bg.getWidth() * scale);
				mSurfaceHeight = (int) (bg.getHeight() * scale);
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// After the image is drawn, the clip excludes the frame, so the translucent black fill
		// dims only the area around it; restore removes the clip.
		if (mBgImg != null) {
			canvas.save();
			canvas.drawARGB(0, 225, 225, 225);
			canvas.drawBitmap(mBgImg, mBgMatrix, null);
			canvas.clipRect(mCropRect, Region.Op.DIFFERENCE);
			canvas.drawColor(Color.parseColor("#66000000"));
			canvas.restore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Masking drops the pointer-index bits so second-finger events match ACTION_POINTER_DOWN
		// and ACTION_POINTER_UP.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mode = DRAG;
			x_down = event.getX();
			y_down = event.getY();
			// Returning false on ACTION_DOWN means the rest of that gesture is not delivered here.
			if (x_down > mCropRect.left && x_down < mCropRect.right && y_down > mCropRect.top
					&& y_down < mCropRect.bottom) {
				savedMatrix.set(mBgMatrix);
			} else {
				// touches outside the crop area are not consumed
				return false;
			}
			break;
		// Records the finger spacing and pivot and snapshots the placement that the zoom will
		// scale.
		case MotionEvent.ACTION_POINTER_DOWN:
			mode = ZOOM;
			oldDist = spacing(event);
			zoomInit(mBgMatrix, mid);
			savedMatrix.set(mBgMatrix);
			break;
		case MotionEvent.ACTION_MOVE:
			// The scale is measured against the spacing at pointer-down and applied to the
			// snapshot, so it does not compound; spacing going from 200 to 300 gives 1.5.
			if (mode == ZOOM) {
				matrix1.set(savedMatrix);
				float newDist = spacing(event);
				float scale = newDist / oldDist;
				matrix1.postScale(scale, scale, mid.x, mid.y);

				if (scaleEnable(matrix1)) {
					mBgMatrix.set(matrix1);
					invalidate();
				}
			} else if (mode == DRAG) {
				// Uses the total displacement since ACTION_DOWN, applied to the snapshot.
				matrix1.set(savedMatrix);
				matrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);

				// translateEnable may clamp and store the matrix itself and then return false.
				if (translateEnable(matrix1)) {
					mBgMatrix.set(matrix1);
					invalidate();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// Lifting either finger ends the gesture; the remaining finger does nothing until a new
		// ACTION_DOWN.
		case MotionEvent.ACTION_POINTER_UP:
			mode = NONE;
			break;
		}

		return true;
	}

	/**
	 * Reads pointers 0 and 1, so it is only called while two fingers are down.
	 */
	private float spacing(MotionEvent event) {

		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	// Picks the zoom pivot: the view center, or a point weighted by the image edges' distance to the crop rect
	private void zoomInit(Matrix matrix, PointF pf) {
		float[] v = new float[9];
		matrix.getValues(v);
		// Maps the bitmap corners through the affine part of the matrix; the perspective row is
		// ignored.
		float ltx = v[0] * 0 + v[1] * 0 + v[2];
		float lty = v[3] * 0 + v[4] * 0 + v[5];
		float rtx = v[0] * mBgImg.getWidth() + v[1] * 0 + v[2];
		float rty = v[3] * mBgImg.getWidth() + v[4] * 0 + v[5];
		float lbx = v[0] * 0 + v[1] * mBgImg.getHeight() + v[2];
		float lby = v[3] * 0 + v[4] * mBgImg.getHeight() + v[5];
		float rbx = v[0] * mBgImg.getWidth() + v[1] * mBgImg.getHeight() + v[2];
		float rby = v[3] * mBgImg.getWidth() + v[4] * mBgImg.getHeight() + v[5];

		mZoomWidth = (float) Math.sqrt((ltx - rtx) * (ltx - rtx) + (lty - rty) * (lty - rty));
		mZoomHeight = (float) Math.sqrt((ltx - lbx) * (ltx - lbx) + (lty - lby) * (lty - lby));

		// When either axis has both image edges on or inside the frame, the pivot is the view
		// centre.
		if (ltx >= mCropRect.left && rbx <= mCropRect.right || rty >= mCropRect.top && lby <= mCropRect.bottom) {
			pf.set(mViewWidth / 2, mViewHeight / 2);
		} else {
			float zoomCenterX;
			float zoomCenterY;

			// The equality branches avoid a zero divisor: when rbx equals mCropRect.right, b is 0.
			if (ltx == mCropRect.left) {
				zoomCenterX = mCropRect.left;
			} else if (rbx - mCropRect.right == 0) {
				zoomCenterX = mCropRect.right;
			} else {
				float a = Math.abs(ltx - mCropRect.left);
				float b = Math.abs(rbx - mCropRect.right);
				float ratio = a / b;
				// Divides the image span in the ratio of the two gaps, so both edges reach the
				// frame together when zooming out. Example: ltx -100, rbx 1380, frame 0..1080
				// gives a 100, b 300 and a pivot of -100 + 1480/4 = 270.
				zoomCenterX = (ltx + ratio * rbx) / (1 + ratio);
			}

			if (rty == mCropRect.top) {
				zoomCenterY = mCropRect.top;
			} else if (lby - mCropRect.bottom == 0) {
				zoomCenterY = mCropRect.bottom;
			} else {
				float a = Math.abs(rty - mCropRect.top);
				float b = Math.abs(lby - mCropRect.bottom);
				float ratio = a / b;
				zoomCenterY = (rty + ratio * lby) / (1 + ratio);
			}
			pf.set(zoomCenterX, zoomCenterY);
		}
	}

	/**
	 * Checks only and never changes the matrix. A candidate is rejected if the image becomes
	 * smaller than the frame, or if both edges on either axis fall strictly inside it.
	 */
	private boolean scaleEnable(Matrix matrix) {

		boolean result = true;

		float[] v = new float[9];

		matrix.getValues(v);

		float ltx = v[0] * 0 + v[1] * 0 + v[2];
		float lty = v[3] * 0 + v[4] * 0 + v[5];
		float rtx = v[0] * mBgImg.getWidth() + v[1] * 0 + v[2];
		float rty = v[3] * mBgImg.getWidth() + v[4] * 0 + v[5];
		float lbx = v[0] * 0 + v[1] * mBgImg.getHeight() + v[2];
		float lby = v[3] * 0 + v[4] * mBgImg.getHeight() + v[5];
		float rbx = v[0] * mBgImg.getWidth() + v[1] * mBgImg.getHeight() + v[2];
		float rby = v[3] * mBgImg.getWidth() + v[4] * mBgImg.getHeight() + v[5];

		double zoomWidth = Math.sqrt((ltx - rtx) * (ltx - rtx) + (lty - rty) * (lty - rty));
		double zoomHeight = Math.sqrt((ltx - lbx) * (ltx - lbx) + (lty - lby) * (lty - lby));

		if (zoomWidth < mSurfaceWidth || zoomHeight < mSurfaceHeight) {
			result = false;
		} else {
			if (ltx > mCropRect.left && rbx < mCropRect.right || rty > mCropRect.top && lby < mCropRect.bottom) {
				result = false;
			}
		}
		return result;
	}

	// Snaps the image back so it keeps covering the crop rect
	private boolean translateEnable(Matrix matrix) {

		boolean result = true;

		float[] v = new float[9];
		matrix.getValues(v);
		float ltx = v[0] * 0 + v[1] * 0 + v[2];
		float lty = v[3] * 0 + v[4] * 0 + v[5];
		float rtx = v[0] * mBgImg.getWidth() + v[1] * 0 + v[2];
		float rty = v[3] * mBgImg.getWidth() + v[4] * 0 + v[5];
		float lbx = v[0] * 0 + v[1] * mBgImg.getHeight() + v[2];
		float lby = v[3] * 0 + v[4] * mBgImg.getHeight() + v[5];
		float rbx = v[0] * mBgImg.getWidth() + v[1] * mBgImg.getHeight() + v[2];
		float rby = v[3] * mBgImg.getWidth() + v[4] * mBgImg.getHeight() + v[5];

		// All four checks use the corners before any shift; for example, a left edge at 30 with
		// the frame at 0 moves by -30.
		if (ltx >= mCropRect.left) {
			matrix.postTranslate(mCropRect.left - ltx, 0);
		}
		if (lty >= mCropRect.top) {
			matrix.postTranslate(0, mCropRect.top - lty);
		}
		if (rtx <= mCropRect.right) {
			matrix.postTranslate(mCropRect.right - rtx, 0);
		}
		if (lby <= mCropRect.bottom) {
			matrix.postTranslate(0, mCropRect.bottom - lby);
		}

		// When a snap happened, the corrected matrix is stored and redrawn here, and false tells
		// the caller not to set it again.
		if (ltx > mCropRect.left || lty > mCropRect.top || rtx < mCropRect.right || lby < mCropRect.bottom) {
			mBgMatrix.set(matrix);
			invalidate();
			result = false;
		}
		return result;
	}

	public int getSurfaceWidth() {
		return this.mSurfaceWidth;
	}

	public int getSurfaceHeight() {
		return this.mSurfaceHeight;
	}

	/**
	 * Rotates about the centre; a 90-degree turn swaps width and height. The input is recycled
	 * only when a different bitmap was returned. On OutOfMemoryError a short toast appears and the
	 * input is returned unchanged.
	 */
	public Bitmap getRotateBitmap(Bitmap bitmap, int rotateDegree) {
		Matrix matrix = new Matrix();
		matrix.setRotate(rotateDegree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
		Bitmap newBitmap = null;
		try {
			newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
			if (null != bitmap && bitmap != newBitmap && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			bitmap = newBitmap;
		} catch (OutOfMemoryError e) {
			Toast.makeText(getContext(), "OOM了", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}

	public Bitmap getCropperBitmap() {
		// Renders the placed image at view size, then cuts out the frame if it lies within the
		// bitmap; otherwise the whole view-sized bitmap is returned.
		Bitmap cropperBitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(cropperBitmap);
		canvas.drawBitmap(mBgImg, mBgMatrix, null);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		if (mCropRect.top + mSurfaceHeight <= cropperBitmap.getHeight()
				&& mCropRect.left + mSurfaceWidth <= cropperBitmap.getWidth()) {
			Bitmap tmp = Bitmap.createBitmap(cropperBitmap, mCropRect.left, mCropRect.top, mSurfaceWidth,
					mSurfaceHeight, null, true);

			if (null != cropperBitmap && !cropperBitmap.isRecycled()) {
				cropperBitmap.recycle();
			}

			cropperBitmap = tmp;
		}
		return cropperBitmap;
	}

	/**
	 * The result arrives asynchronously through mHandler.
	 */
	public void setFilter(PGImageSDK sdk, String filterName) {
		mEffect = filterName;
		sdk.renderAction(new RenderTask());
	}

	private class RenderTask extends PGRendererMethod {

		@Override
		public void rendererAction() {
			// Each SDK step runs only if the previous one succeeded; any failure sends no message
			// and leaves the image as it was.
			renderType(EM_MAKE_TYPE.RENDER_NORMAL);
			if (setImageFromARGB(0, mFilterArray, mSourceWidth, mSourceHeight)) {
				if (setEffect(mEffect)) {
					if (make()) {
						PGColorBuffer colorBuffer = getMakedImage2Buffer();
						if (colorBuffer != null) {
							Bitmap filterBitmap = Bitmap.createBitmap(colorBuffer.getColorBuffer(),
									colorBuffer.getImageWidth(), colorBuffer.getImageHeight(), Bitmap.Config.ARGB_8888);
							Message msg = new Message();
							msg.obj = filterBitmap;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	}

	/**
	 * After this, onDraw draws nothing until a bitmap is set again.
	 */
	public void clear() {
		if (mBgImg != null) {
			mBgImg.recycle();
			mBgImg = null;
		}
	}
}
