/*
 * Seek bar that works as a slide-to-confirm control, with a bitmap thumb that carries text.
 * setBitmap supplies the source image, drawBitmap scales it and installs it as the thumb, and
 * setmProgressText redraws the thumb with centered text. The bar listens to itself: it saves each
 * progress change, and on release any value short of 100 snaps back to 0, while exactly 100
 * notifies the finish listener.
 */
package com.welrozo.joggers.running.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.jalrabex.utils.HuRunUtils;

public class CustomSeekBar extends SeekBar implements OnSeekBarChangeListener {

	private String text = "";

	private Canvas canvas;

	Paint paint ;

	float scaleWidth ;

	private OnSeekBarFinishListener listener;
	
	/**
	 * Last progress reported by onProgressChanged; it is read when the touch ends.
	 */
	private int mProgress = 0 ;

	public interface OnSeekBarFinishListener {
		public abstract void onSeekBarfinish();
	}

	public void setOnSeekBarFinishListener(OnSeekBarFinishListener listener) {
		this.listener = listener;
	}

	private Bitmap mOriginalImage ;
	private Bitmap mImage;

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnSeekBarChangeListener(this);
	}

	public void setBitmap(Bitmap bmp) {
		mOriginalImage = bmp;
	}

	public void drawBitmap() {
		if (paint == null) {
			if (mOriginalImage == null) {
				return ;
			}
			// The scale maps the image height to the converted 58 value. For example, 116 over a
			// height of 58 gives 2, and the text size becomes 30 × 2 = 60.
			scaleWidth = (float) HuRunUtils.convertDipOrPx(getContext(), 58)/ (float) mOriginalImage.getHeight();
			paint = new Paint();
			paint.setColor(Color.WHITE);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			paint.setTextSize(30 * scaleWidth);
		}
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth,scaleWidth);
		// A new scaled copy is made on every call, so any text drawn earlier is discarded before
		// the new text goes on.
		mImage = Bitmap.createBitmap(mOriginalImage, 0, 0, mOriginalImage.getWidth(), mOriginalImage.getHeight(), matrix, true);

		canvas = new Canvas(mImage);
		setThumb(new BitmapDrawable(getResources(),mImage));
		setThumbOffset(0);
		invalidate();
	}

	public void setmProgressText(String text) {
		this.text = text;
		drawText();
	}

	public void drawBg(Canvas canvas){
		if(mImage != null){
			canvas.drawBitmap(mImage, 0, 0, null);
		}
	}

	public void drawText() {
		drawBitmap();
		if (paint != null) {
			if (HuRunUtils.isNotEmpty(text)) {
				canvas.save();
				int middle = canvas.getWidth() / 2;
				float textWidth = paint.measureText(text);
				// The thumb is treated as square: half its width centers the text horizontally,
				// and the same half plus 10 sets the baseline.
				canvas.drawText(text, middle - textWidth / 2,middle + 10, paint);
				canvas.restore();
			}
		}
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromUser) {
		this.mProgress = progress ;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if(mProgress!=100){
			setProgress(0);
		}else{
			listener.onSeekBarfinish();
		}
	}

}
