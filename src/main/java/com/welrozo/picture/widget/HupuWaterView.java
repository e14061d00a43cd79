/*
 * Shows an editable overlay of two movable bitmaps, a watermark image and a data image, each
 * placed by its own matrix, over a logo in the top-left corner. A caller sets the view size and
 * the bitmaps through setDrawable and setDataBmp. onDraw draws the logo, each bitmap through a
 * bordered copy, and, for the selected one, a close icon on its mapped bottom-left corner and a
 * zoom icon on its mapped top-right corner. onTouchEvent sends events to the selected bitmap's
 * handler, which drags it, scales and rotates it about its centre, or deletes it; the two handlers
 * share mode, the press point, the centre and the start distance and angle. getResultBitmap
 * flattens the layout without borders or icons, and fanse copies every bitmap with its colours
 * inverted.
 */
package com.welrozo.picture.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.welrozo.picture.R;

public class HupuWaterView extends View {

    /**
     * Gesture states held in mode from a press to its release; both touch handlers share the one
     * field, and every release resets it to NONE.
     */
    private final int NONE = 0, DRAG = 1, ZOOM = 2, CLOSE = 3;
    private int mode = NONE;
    /**
     * mLogo, mCloseBmp and mZoomBmp are decoded once in init and read by every draw and hit test;
     * mDrawable and mDataBmp are the two movable layers.
     */
    private Bitmap mDrawable, mLogo, mCloseBmp, mZoomBmp, mDataBmp;
    private int mViewWidth, mViewHeight, mBWidth, mBHeight;
    /**
     * Centre of the selected bitmap in view coordinates, fixed at a press on the zoom icon;
     * spacing and rotation measure the finger from it.
     */
    private PointF mid = new PointF();
    /**
     * Press point, plus the finger's distance and angle from mid at a zoom press; each move is
     * compared against these.
     */
    private float x_down = 0, y_down = 0, oldDist = 1f, oldRotation = 0;
    private IWaterCallBack mCallBack;
    private boolean isDrawLogo;
    private Paint mPaint;
    /**
     * Border stroke width, also the padding added on each side by getCanvasBitmap.
     */
    private final int LINE_W = 2;

    /**
     * mMatrix places mDrawable, mSavedMatrix is its snapshot at the press, and mMatrix1 is scratch
     * for building each move's candidate.
     */
    private Matrix mMatrix = new Matrix(), mSavedMatrix = new Matrix(), mMatrix1 = new Matrix();
    /**
     * Selection flag for mDrawable: draws its border and icons and routes touches to
     * touchDrawable. It starts true and setDataBmp clears it.
     */
    private boolean mNeedLine = true;

    public HupuWaterView(Context context) {
        super(context);
        init(context);
    }

    public HupuWaterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HupuWaterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public void setCallBack(IWaterCallBack mCallBack) {
        this.mCallBack = mCallBack;
    }

    private void init(Context context) {
        mLogo = BitmapFactory.decodeResource(getResources(),
                R.drawable.water_hupulogo);
        mCloseBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_water_delete);
        mZoomBmp = BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_zoom_btn);
        // Border paint: white, stroked, LINE_W wide.
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
        mPaint.setStrokeWidth(LINE_W);
        mPaint.setColor(Color.WHITE);
    }

    public void setViewWidthAndHeight(int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
    }

    /**
     * The view size is stored even when drawable is null; the rest runs only for a bitmap. It
     * deselects the data bitmap and, with inversion on, keeps an inverted copy instead of the
     * passed bitmap.
     */
    public void setDrawable(Bitmap drawable, Matrix matrix, int width, int height) {
        mViewWidth = width;
        mViewHeight = height;
        if(null != drawable) {
            mDataLine = false;
            if(isNeedFanse){
                mDrawable = getFanseBitmap(drawable);
            }else{
                mDrawable = drawable;
            }
            // Size is read from the passed bitmap; the inverted copy has the same size.
            mBWidth = drawable.getWidth();
            mBHeight = drawable.getHeight();
            if(matrix == null) {
                mMatrix = new Matrix();
                int left = 0, top = 0;
                // left and top stay 0 unless the bitmap is smaller on that axis, and are used only
                // in the fit branch below.
                if(mViewWidth - mBWidth > 0)
                    left = (mViewWidth - mBWidth) / 2;
                if(mViewHeight - mBHeight > 0)
                    top = (mViewHeight - mBHeight) / 2;
                // The 30 px shift applies to a bitmap that fits. A larger one is scaled first and
                // then centred. Example: view 1080x1920, bitmap 2000x500. scaleX = 1020/2000 = 0.51
                // and scaleY = 3.84, so 0.51 wins and the bitmap lands at about (30, 832).
                if(mBWidth > mViewWidth || mBHeight > mViewHeight) { // 如果图片宽度或高度大于控件则再缩小控制图片边界
                    // 60 px of width is reserved, 30 on each side, while the height uses the whole
                    // view.
                    float scaleX = (float) (mViewWidth - 60) / (float) mBWidth;
                    float scaleY = (float) mViewHeight / (float) mBHeight;
                    float scaleMin = Math.min(scaleX, scaleY);
                    mMatrix.setScale(scaleMin, scaleMin);
                    mMatrix.postTranslate((mViewWidth - mBWidth * scaleMin) / 2,
                            (mViewHeight - mBHeight * scaleMin) / 2);
                } else {
                    mMatrix.postTranslate(left + 30, top);
                }		
            } else {
                // The caller's Matrix object itself is kept, so later drags write into it.
                mMatrix = matrix;
            }
            invalidate();
        }
    }

    public void setNeedLine(boolean isLine) {
        mNeedLine = isLine;
        invalidate();
    }
    
    public void setDataNeedLine(boolean isLine){
        mDataLine = isLine;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The logo is drawn first so the bitmaps cover it, and the data bitmap after the watermark
        // image, so it lies on top.
        if(mDrawable != null || mDataBmp != null) {
            canvas.save();
            // 画logo
            drawLogo(canvas);
            // Adds anti-aliasing and bitmap filtering to every following draw, which smooths
            // scaled and rotated bitmaps.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
                    Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            if(mDrawable != null){
                canvas.drawBitmap(getCanvasBitmap(mDrawable, mNeedLine), mMatrix, null); 
            }
            if(mDataBmp != null){
                canvas.drawBitmap(getCanvasBitmap(mDataBmp, mDataLine), mDataMatrix, null);
            }
            // Only one set of icons is drawn; if both flags are set, mDrawable's wins.
            if(mNeedLine) {
                drawCloseBtn(canvas, mMatrix, mDrawable);
                drawScaleBtn(canvas, mMatrix, mDrawable);
            }else if(mDataLine){
                drawCloseBtn(canvas, mDataMatrix, mDataBmp);
                drawScaleBtn(canvas, mDataMatrix, mDataBmp);
            }
            canvas.restore();
        } else {
            // With no bitmap, the logo shows only after drawLogo() has set the flag.
            if(isDrawLogo) {
                drawLogo(canvas);
            }
        }
    }

    /**
     * The scale is applied after the translate, so the offset scales too: with logoScale 2 the
     * logo is doubled and sits at (40, 40).
     */
    private void drawLogo(Canvas canvas) {
        Matrix logoMatrix = new Matrix();
        logoMatrix.postTranslate(20, 20);
        logoMatrix.postScale(logoScale, logoScale);
        canvas.drawBitmap(mLogo, logoMatrix, null);
    }
    
    float logoScale = 1f;
    
    public void setLogoScale(float scale) {
        logoScale = scale;
        invalidate();
    }

    public void drawLogo() {
        isDrawLogo = true;
        invalidate();
    }

    public void removeLogo() {
        isDrawLogo = false;
        invalidate();
    }

    /**
     * Allocates a new bitmap on every call, LINE_W larger on each side. The border is drawn over
     * the bitmap, inset by half the stroke, so it lies inside the original size.
     */
    private Bitmap getCanvasBitmap(Bitmap drawable, boolean needLine) {
        Bitmap bmp = Bitmap.createBitmap(drawable.getWidth() + 2 * LINE_W,
                drawable.getHeight() + 2 * LINE_W, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bmp);
        canvas.drawBitmap(drawable, new Matrix(), null);
        if(needLine) {
            canvas.drawRect(LINE_W / 2f, LINE_W / 2f, drawable.getWidth() - LINE_W / 2f,
                    drawable.getHeight() - LINE_W / 2f, mPaint);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bmp;
    }
    
    /**
     * mDataLine is the data bitmap's selection flag. isDataFirst is set when the data bitmap
     * arrives with no watermark image, is never cleared here, and picks which bitmap a press tests
     * first.
     */
    private boolean mDataLine, isDataFirst;
    /**
     * Counterparts of mMatrix, mSavedMatrix and mMatrix1 for mDataBmp.
     */
    private Matrix mDataMatrix = new Matrix(), mDataSaveMatrix = new Matrix(), mMatrix2 = new Matrix();

    /**
     * Maps the bitmap's bottom-left corner (0, height) through the affine part of m and centres
     * the icon on it. Example: a pure translate of (100, 200) and height 50 give the corner (100,
     * 250).
     */
    private void drawCloseBtn(Canvas canvas, Matrix m, Bitmap bmp) {
        float[] values = new float[9];
        m.getValues(values);

        float x = values[0] * 0 + values[1] * bmp.getHeight() + values[2];
        float y = values[3] * 0 + values[4] * bmp.getHeight() + values[5];

        canvas.drawBitmap(mCloseBmp, x - mCloseBmp.getWidth() / 2, y - mCloseBmp.getHeight() / 2, new Paint());
    }

    /**
     * Same as drawCloseBtn, but for the mapped top-right corner (width, 0).
     */
    private void drawScaleBtn(Canvas canvas, Matrix m, Bitmap bmp) {
        float[] values = new float[9];
        m.getValues(values);

        float x = values[0] * bmp.getWidth() + values[1] * 0 + values[2];
        float y = values[3] * bmp.getWidth() + values[4] * 0 + values[5];

        canvas.drawBitmap(mZoomBmp, x - mZoomBmp.getWidth() / 2, y - mZoomBmp.getHeight() / 2, new Paint());
    }

    /**
     * With nothing selected, a press returns false, and Android then sends this view none of that
     * gesture's further events, so a press on an unselected bitmap only selects it and a later
     * press moves it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isSub = false;
        if(mDrawable != null || mDataBmp != null){
            if(mDataLine || mNeedLine){
                // mDataLine is checked first, so the data bitmap's handler wins when both flags
                // are set.
                isSub = mDataLine ? touchDataBmp(event) : touchDrawable(event);
            }else{
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    x_down = event.getX();
                    y_down = event.getY();
                    // When the data bitmap came first, the watermark image is tested first;
                    // otherwise the data bitmap is.
                    if(isDataFirst){
                        if(mDrawable != null && canMove(x_down, y_down, mMatrix, mDrawable)){
                            setNeedLine(true);
                        }else if(mDataBmp != null && canMove(x_down, y_down, mDataMatrix, mDataBmp)){
                            setDataNeedLine(true);
                        }
                    }else{
                        if(mDataBmp != null && canMove(x_down, y_down, mDataMatrix, mDataBmp)){
                            setDataNeedLine(true);
                        } else {
                            if(mDrawable != null && canMove(x_down, y_down, mMatrix, mDrawable)){
                                setNeedLine(true);
                            }
                        }
                    }
                }
            }
        }
        return isSub;
    }

    /**
     * Returns true whenever mDrawable exists, so the whole gesture keeps arriving. A press is
     * tested against the close box, then the zoom box, then the body, and the first match sets
     * mode.
     */
    private boolean touchDrawable(MotionEvent event){
        boolean isSub = false;
        if(mDrawable != null){
            isSub = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x_down = event.getX();
                    y_down = event.getY();
                    if(isClickClose(x_down, y_down, mMatrix, mDrawable)) { // 点击删除
                        mode = CLOSE;
                    }
                    else if(isClickZoom(x_down, y_down, mMatrix, mDrawable)) { // 点击缩放
                        mode = ZOOM;
                        // The centre is taken once at the press; scale and rotation during the
                        // gesture pivot on it.
                        midPoint(mid, mMatrix, mDrawable);
                        oldDist = spacing(event);
                        oldRotation = rotation(event);
                        mSavedMatrix.set(mMatrix);
                    }
                    else if(canMove(x_down, y_down, mMatrix, mDrawable)) {
                        setNeedLine(true);
                        mode = DRAG;
                        mSavedMatrix.set(mMatrix);
                    } else {
                        mode = NONE;
                        setNeedLine(false);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(mode == ZOOM) {
                        // Each move starts again from the press snapshot, so factors are relative
                        // to the press. Example: oldDist 100 and a finger now 150 from the centre
                        // give scale 1.5; an angle going from 30 to 75 rotates by 45 degrees.
                        mMatrix1.set(mSavedMatrix);
                        float rotation = rotation(event) - oldRotation;// 又旋转了几度
                        float scale = spacing(event) / oldDist;// 得到缩放倍数
                        mMatrix1.postScale(scale, scale, mid.x, mid.y);// 缩放
                        mMatrix1.postRotate(rotation, mid.x, mid.y);// 旋转
                        // An out-of-range result is dropped, so the bitmap stays at its last
                        // accepted matrix.
                        if(!zoomEndAble(mMatrix1, mDrawable)) {
                            mMatrix.set(mMatrix1);
                            invalidate();
                        }
                    } else if(mode == DRAG) {
                        mMatrix1.set(mSavedMatrix);
                        mMatrix1.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        mMatrix.set(mMatrix1);
                        invalidate();
                    }
                    break;
                // Lifting a second finger also ends the gesture and resets mode.
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Deletion happens only if the release is still inside the close box; a press
                    // that slides off deletes nothing.
                    if(mode == CLOSE && isClickClose(event.getX(), event.getY(), mMatrix, mDrawable)) { // 删除
                        if(null != mDrawable && !mDrawable.isRecycled()){
                            mDrawable.recycle();
                            mDrawable = null;
                        }
                        // onClickClose fires only when no other bitmap remains; otherwise the view
                        // just deselects.
                        if(mCallBack != null && null == mDataBmp){
                            mCallBack.onClickClose();
                            mCallBack.onSendUmeng("DeleteWatermarkImage_");
                        }else{
                            setNeedLine(false);
                        }
                    } else if(mode == DRAG){
                        if(mCallBack != null){
                            mCallBack.onSendUmeng("PanWatermarkImage_");
                        }
                    } else if(mode == ZOOM){
                        if(mCallBack != null){
                            mCallBack.onSendUmeng("RotationWatermarkImage_");
                        }
                    }
                    mode = NONE;
                    break;
            }
        }
        return isSub;
    }
    
    /**
     * Mirror of touchDrawable for mDataBmp, using mDataMatrix, mDataSaveMatrix and mMatrix2 but
     * sharing mode, the press point, mid, oldDist and oldRotation.
     */
    private boolean touchDataBmp(MotionEvent event){
        boolean isSub = false;
        if(mDataBmp != null){
            isSub = true;
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    x_down = event.getX();
                    y_down = event.getY();
                    if(isClickClose(x_down, y_down, mDataMatrix, mDataBmp)) { // 点击删除
                        mode = CLOSE;
                    }
                    else if(isClickZoom(x_down, y_down, mDataMatrix, mDataBmp)) { // 点击缩放
                        mode = ZOOM;
                        midPoint(mid, mDataMatrix, mDataBmp);
                        oldDist = spacing(event);
                        oldRotation = rotation(event);
                        mDataSaveMatrix.set(mDataMatrix);
                    }
                    else if(canMove(x_down, y_down, mDataMatrix, mDataBmp)) {
                        setDataNeedLine(true);
                        mode = DRAG;
                        mDataSaveMatrix.set(mDataMatrix);
                    } else {
                        mode = NONE;
                        setDataNeedLine(false);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    if(mode == ZOOM) {
                        mMatrix2.set(mDataSaveMatrix);
                        float rotation = rotation(event) - oldRotation;// 又旋转了几度
                        float scale = spacing(event) / oldDist;// 得到缩放倍数
                        mMatrix2.postScale(scale, scale, mid.x, mid.y);// 缩放
                        mMatrix2.postRotate(rotation, mid.x, mid.y);// 旋转
                        if(!zoomEndAble(mMatrix2, mDataBmp)) {
                            mDataMatrix.set(mMatrix2);
                            invalidate();
                        }
                    } else if(mode == DRAG) {
                        mMatrix2.set(mDataSaveMatrix);
                        mMatrix2.postTranslate(event.getX() - x_down, event.getY() - y_down);
                        mDataMatrix.set(mMatrix2);
                        invalidate();
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if(mode == CLOSE && isClickClose(event.getX(), event.getY(), mDataMatrix, mDataBmp)) { // 删除
                        if(null != mDataBmp && !mDataBmp.isRecycled()){
                            mDataBmp.recycle();
                            mDataBmp = null;
                        }
                        mDataBmp = null;
                        if(mCallBack != null && null == mDrawable){
                            mCallBack.onClickClose();
                            mCallBack.onSendUmeng("DeleteWatermarkImage_");
                        }else{
                            setDataNeedLine(false);	
                        }
                    } else if(mode == DRAG){
                        if(mCallBack != null){
                            mCallBack.onSendUmeng("PanWatermarkImage_");
                        }
                    } else if(mode == ZOOM){
                        if(mCallBack != null){
                            mCallBack.onSendUmeng("RotationWatermarkImage_");
                        }
                    }
                    mode = NONE;
                    break;
            }
        }
        return isSub;
    }

    /**
     * Distance from the stored centre mid to the touch point, so zooming uses one finger dragged
     * from the zoom icon, not a pinch.
     */
    private float spacing(MotionEvent event) { // 两点间距离
        float x = mid.x - event.getX();
        float y = mid.y - event.getY();
        return (float) Math.sqrt(x * x + y * y);
    }

    /**
     * Midpoint of the mapped corners (0, 0) and (width, height), which is the centre of the
     * transformed bitmap under any affine matrix.
     */
    private void midPoint(PointF point, Matrix matrix, Bitmap bitmap) {
        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0 + values[4] * 0 + values[5];

        float x2 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

        point.set((x1 + x2) / 2, (y1 + y2) / 2);
    }

    /**
     * Angle in degrees, from -180 to 180, of the vector from the touch to mid.
     */
    private float rotation(MotionEvent event) { // 角度
        double delta_x = (mid.x - event.getX());
        double delta_y = (mid.y - event.getY());
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    /**
     * The touch counts as inside when the segment from the bitmap's centre to it crosses none of
     * the four mapped edges; touching an edge counts as outside. Example: unrotated 100x100 at the
     * origin, centre (50, 50): (60, 40) crosses nothing and returns true, (150, 50) crosses the
     * right edge and returns false.
     */
    private boolean canMove(float x, float y, Matrix matrix, Bitmap bitmap) {
        PointF point = new PointF(x, y);

        float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0  + values[4] * 0 + values[5];

        float x2 = values[0] * bitmap.getWidth() + values[1] * 0 + values[2];
        float y2 = values[3] * bitmap.getWidth() + values[4] * 0 + values[5];

        float x3 = values[0] * 0 + values[1] * bitmap.getHeight() + values[2];
        float y3 = values[3] * 0 + values[4] * bitmap.getHeight() + values[5];

        float x4 = values[0] * bitmap.getWidth() + values[1] * bitmap.getHeight() + values[2];
        float y4 = values[3] * bitmap.getWidth() + values[4] * bitmap.getHeight() + values[5];

        // p1 to p4 are the mapped corners (0,0), (w,0), (0,h) and (w,h); the four tests below use
        // the edges between adjacent corners.
        PointF p0 = new PointF((x1 + x4) / 2, (y1 + y4) / 2);
        PointF p1 = new PointF(x1, y1);
        PointF p2 = new PointF(x2, y2);
        PointF p3 = new PointF(x3, y3);
        PointF p4 = new PointF(x4, y4);

        if(intersetct(p1, p2, p0, point)) {
            return false;
        }
        else if(intersetct(p1, p3, p0, point)) {
            return false;
        }
        else if(intersetct(p2, p4, p0, point)) {
            return false;
        }
        else if(intersetct(p3, p4, p0, point)) {
            return false;
        }
        else
            return true;
    }

    /**
     * Example: a 40 px close icon gives a box 30 px either side of the mapped bottom-left corner.
     */
    private boolean isClickClose(float x, float y, Matrix m, Bitmap bmp) {
        float[] values = new float[9];
        m.getValues(values);

        float startX = values[0] * 0 + values[1] * bmp.getHeight() + values[2];
        float startY = values[3] * 0 + values[4] * bmp.getHeight() + values[5];

        // The hit box covers the icon centred on the corner, plus 10 px on each side.
        int deleteR = 10;
        int btnWidth = mCloseBmp.getWidth() / 2 + deleteR;
        int btnHeight = mCloseBmp.getHeight() / 2 + deleteR;
        if(x >= startX - btnWidth && x <= startX + btnWidth
                && y >= startY - btnHeight && y <= startY + btnHeight)
            return true;
        else
            return false;
    }

    /**
     * Example: a 48 px zoom icon gives x from startX - 40 to startX + 88.
     */
    private boolean isClickZoom(float x, float y, Matrix m, Bitmap bmp) {
        float[] values = new float[9];
        m.getValues(values);

        float startX = values[0] * bmp.getWidth() + values[1] * 0 + values[2];
        float startY = values[3] * bmp.getWidth() + values[4] * 0 + values[5];

        // The box spans from 40 px left of and above the corner to icon size plus 40 px beyond it.
        int zoomR = 40;
        int btnWidth = mZoomBmp.getWidth() + zoomR;
        int btnHeight = mZoomBmp.getHeight() + zoomR;
        if(x >= startX - zoomR && x <= startX + btnWidth
                && y >= startY - zoomR && y <= startY + btnHeight)
            return true;
        else
            return false;
    }

    /**
     * Bounding boxes that do not overlap reject at once; then each segment must straddle the
     * other's line. A zero cross product passes, so touching or collinear segments return true.
     */
    private boolean intersetct(PointF aa, PointF bb, PointF cc, PointF dd) {
        if(Math.max(aa.x, bb.x) < Math.min(cc.x, dd.x)) {
            return false;
        }
        if(Math.max(aa.y, bb.y) < Math.min(cc.y, dd.y)) {
            return false;
        }
        if(Math.max(cc.x, dd.x) < Math.min(aa.x, bb.x)) {
            return false;
        }
        if(Math.max(cc.y, dd.y) < Math.min(aa.y, bb.y)) {
            return false;
        }
        if(mult(cc, bb, aa) * mult(bb, dd, aa) < 0) {
            return false;
        }
        if(mult(aa, dd, cc) * mult(dd, bb, cc) < 0) {
            return false;
        }
        return true;
    }

    /**
     * z part of the cross product of (c - e) and (d - e); its sign tells on which side of the line
     * from e to d the point c lies.
     */
    private double mult(PointF c, PointF d, PointF e) {
        return (c.x - e.x) * (d.y - e.y) - (d.x - e.x) * (c.y - e.y);
    }

    /**
     * Returns true when the mapped top edge is shorter than a third of the width (integer
     * division) or longer than three times it. Example: width 300 allows lengths from 100 to 900.
     */
    private boolean zoomEndAble(Matrix m, Bitmap bmp) {
        float[] values = new float[9];
        m.getValues(values);

        float x1 = values[0] * 0 + values[1] * 0 + values[2];
        float y1 = values[3] * 0  + values[4] * 0 + values[5];

        float x2 = values[0] * bmp.getWidth() + values[1] * 0 + values[2];
        float y2 = values[3] * bmp.getWidth() + values[4] * 0 + values[5];

        double size = (Math.sqrt(((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2))));

        if(size < bmp.getWidth() / 3 || size > bmp.getWidth() * 3) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The size needs positive values from setViewWidthAndHeight or setDrawable, or createBitmap
     * throws. Here the logo goes over the watermark image and under the data bitmap, with no
     * borders or icons.
     */
    public Bitmap getResultBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(mViewWidth, mViewHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        if(mDrawable != null){
            canvas.drawBitmap(mDrawable, mMatrix, null);
        }
        drawLogo(canvas);
        if(mDataBmp != null){
            canvas.drawBitmap(mDataBmp, mDataMatrix, null);
        }
        canvas.save(Canvas.ALL_SAVE_FLAG);
        canvas.restore();
        return bitmap;
    }
    
    /**
     * When set, setDrawable and setDataBmp store inverted copies of the bitmaps they are given.
     */
    private boolean isNeedFanse;
    /**
     * Toggles the flag and replaces all three current bitmaps with inverted copies; the replaced
     * bitmaps are not recycled here.
     */
    public void fanse(){
        isNeedFanse = !isNeedFanse;
        mDrawable = getFanseBitmap(mDrawable);
        mLogo = getFanseBitmap(mLogo);
        mDataBmp = getFanseBitmap(mDataBmp);
        invalidate();
    }
    
    /**
     * The current bitmaps are inverted on every call, whatever open is, so two calls with true
     * bring back the original colours.
     */
    public void fanse(boolean open){
        isNeedFanse = open;
        mDrawable = getFanseBitmap(mDrawable);
        mLogo = getFanseBitmap(mLogo);
        mDataBmp = getFanseBitmap(mDataBmp);
        invalidate();
    }
    /**
     * Returns null for null, else a mutable ARGB_8888 copy with each channel flipped and alpha
     * kept. Example: (255, 10, 200, 0) becomes (255, 245, 55, 255).
     */
    private Bitmap getFanseBitmap(Bitmap bmp){
        Bitmap result = null;
        if(bmp == null){
            result = null;
        } else {
            result = bmp.copy(Bitmap.Config.ARGB_8888, true);
            int a, r, g ,b, w = result.getWidth(), h = result.getHeight();
            int []oldPixels = new int[w * h];
            int []newPixels = new int[w * h];
            result.getPixels(oldPixels, 0, w, 0, 0, w, h);
            for(int i = 0; i < h; i++){
                for(int j = 0; j < w; j++){
                    a = Color.alpha(oldPixels[i * w + j]);
                    r = Color.red(oldPixels[i * w + j]);
                    g = Color.green(oldPixels[i * w + j]);
                    b = Color.blue(oldPixels[i * w + j]);
                    newPixels[i * w + j] = Color.argb(a, 255 - r, 255 - g, 255 - b);
                }
            }
            result.setPixels(newPixels, 0, w, 0, 0, w, h);
        }
        return result;
    }
    /**
     * Returns the live field, so a caller's changes move the watermark image.
     */
    public Matrix getWaterMatrix(){
        return mMatrix;
    }
    
    /**
     * Drops the watermark image reference without recycling it but recycles the data bitmap; the
     * selection flags and logo are left as they are.
     */
    public void clearWaterMaker(){
        if(mDrawable != null){
            mDrawable = null;
        }

        if(mDataBmp != null && !mDataBmp.isRecycled()){
            mDataBmp.recycle();
            mDataBmp = null;
        }
        invalidate();
    }

    /**
     * Recycles all five bitmaps, including the logo and icons decoded in init, and nothing here
     * loads them again.
     */
    public void clear() {
        if(mDrawable != null && !mDrawable.isRecycled()) {
            mDrawable.recycle();
            mDrawable = null;
        }
        if(mLogo != null && !mLogo.isRecycled()) {
            mLogo.recycle();
            mLogo = null;
        }
        if(mCloseBmp != null && !mCloseBmp.isRecycled()) {
            mCloseBmp.recycle();
            mCloseBmp = null;
        }
        if(mZoomBmp != null && !mZoomBmp.isRecycled()) {
            mZoomBmp.recycle();
            mZoomBmp = null;
        }
        if(mDataBmp != null && !mDataBmp.isRecycled()){
            mDataBmp.recycle();
            mDataBmp = null;
        }
    }
    
    /**
     * 设置数据水印位图（已有时不替换）
     * @param dataBmp
     */
    public void setDataBmp(Bitmap dataBmp){
        // Runs only while no data bitmap is held, so a second call is ignored. It deselects the
        // watermark image and selects the new bitmap.
        if(this.mDataBmp == null){
            setNeedLine(false);
            if(isNeedFanse){
                this.mDataBmp = getFanseBitmap(dataBmp);
            }else{
                this.mDataBmp = dataBmp;
            }
            
            if(mDrawable == null){
                isDataFirst = true;
            }
            
            int bWidth = dataBmp.getWidth();
            int bHeight = dataBmp.getHeight();
            mDataMatrix = new Matrix();

            // Placed 20 px in from the right edge, two thirds down. When scaled, the top is scaled
            // and the right gap is not. View 1080x1920 and bitmap 300x100 give (760, 1280).
            int left = (mViewWidth - bWidth - 20), top = mViewHeight * 2 / 3;
            // Example of the scaled branch: view 1080x1920, bitmap 2160x400: scaleX 0.5 beats
            // scaleY 4.8, giving x = max(0, -20) = 0 and y = 1280 * 0.5 = 640.
            if(bWidth > mViewWidth || bHeight > mViewHeight) { // 如果图片宽度或高度大于控件则再缩小控制图片边界
                float scaleX = (float) mViewWidth / (float) bWidth;
                float scaleY = (float) mViewHeight / (float) bHeight;
                float scaleMin = Math.min(scaleX, scaleY);
                mDataMatrix.setScale(scaleMin, scaleMin);
                mDataMatrix.postTranslate(Math.max(0f, mViewWidth - bWidth * scaleMin - 20), top * scaleMin);
            } else {
                mDataMatrix.postTranslate(left, top);
            }
            setDataNeedLine(true);
        }
        
    }

    /**
     * onClickClose fires when a delete leaves no movable bitmap; onSendUmeng receives a key string
     * after each delete, drag or zoom gesture.
     */
    public static interface IWaterCallBack {
        void onClickClose();
        void onSendUmeng(String keyStr);
    }

}
