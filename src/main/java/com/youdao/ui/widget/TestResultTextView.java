/*
 * Custom view that draws an array of titles on one line. The titles are shifted sideways by a page
 * index plus a fraction, so the current title sits in the centre and its neighbours show at the
 * edges. The title at colorChangedIndex is drawn in the larger size and the main colour, and the
 * others in the smaller size and the other colour. A touch is followed from press to release: a
 * press near the left or right edge that does not drag more than 10 pixels sideways reports LEFT
 * or RIGHT to the OnTextClickListener on release.
 */
package com.youdao.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.jalrabex.utils.DensityUtil;

public class TestResultTextView extends View {

    private int viewWidth;
    private int viewHeight;

    /**
     * Index of the title drawn larger and in the main colour.
     */
    private int colorChangedIndex;
    private float textBaselineY;
    private float textCenterX;


    private String[] text;
    private Paint paint;
    private Paint.FontMetrics fm;
    private Context context;
    private int textSize_max;
    private int textSize_min;
    private int textColor_other;
    private int textColor_main;
    private float offset;
    /**
     * With offset, gives the scroll position: index is the page at the left and offset is the
     * fraction toward the next page.
     */
    private int index;
    private int textAlign;


    public TestResultTextView(Context context) {
        super(context);
        this.context = context;
        init();
    }


    public TestResultTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private OnTextClickListener listener;

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    private void init() {
        //全局变量初始化
        textSize_min = 15;
        // These defaults are raw pixels until setTextSize replaces them with values converted from
        // sp. Both colours start equal, so at first only size marks the highlighted title.
        textSize_max = 17;
        offset = 0;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
        textColor_main = Color.parseColor("#4f4f4f");
        textColor_other = Color.parseColor("#4f4f4f");

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Width and height are stored here for drawing and for edge-tap checks; both stay 0 until
        // the first layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Nothing is drawn until setText supplies a non-empty array.
        if (text != null && text.length > 0) {
            for (int i = 0; i < text.length; i++) {
                setTextLocation(canvas, i);
            }

            super.onDraw(canvas);

        }
    }

    private void setTextLocation(Canvas canvas, int i) {

        if (colorChangedIndex == i) {
            paint.setTextSize(textSize_max);
            paint.setColor(textColor_main);
        } else {
            paint.setTextSize(textSize_min);
            paint.setColor(textColor_other);
        }

        // Metrics are read after the size is set, so each title is placed using its own size.
        fm = paint.getFontMetrics();

        float textWidth = paint.measureText(text[i]);
        float textHeight = fm.descent - fm.ascent;

        // Centres the text box vertically: the middle of the view plus half the text height, less
        // the descent. viewHeight / 2 is integer division.
        float baseLineY = viewHeight / 2 - fm.descent + textHeight / 2;
        float baseLineX = viewWidth / 2.0F;
        // Each title sits (i - index - offset) steps from the centre, where a step is half the
        // spare width beside that title. For example, with width 300, a title 100 wide, index 0
        // and offset 0.5, title 0 is at 150 - 0.5*100 = 100, and an equally wide title 1 is at 150
        // + 0.5*100 = 200.
        textCenterX = baseLineX + (i - index - offset) * ((viewWidth - textWidth) / 2) ;

        textBaselineY = baseLineY;

        canvas.drawText(text[i], textCenterX, textBaselineY, paint);
    }

    public void setText(String[] text) {
        this.text = text;
        invalidate();
    }

    public void setOffset(int index,float offset) {
        this.index = index;
        this.offset = offset;
        invalidate();
    }

    public void setTextSize(int min, int max) {
        // Stored in pixels after DensityUtil.sp2px converts from sp.
        this.textSize_min = DensityUtil.sp2px(context,min);
        this.textSize_max = DensityUtil.sp2px(context,max);
        invalidate();
    }

    public void setColorChangedIndex(int index) {
        this.colorChangedIndex = index;
        invalidate();
    }

    public void setTextAlign(int textAlign) {
        this.textAlign = textAlign;
        invalidate();
    }

    /**
     * The first colour is for the highlighted title and the second for the rest.
     */
    public void setTextColor(int logTextColor,int loseFocusColor) {
        this.textColor_main = logTextColor;
        this.textColor_other = loseFocusColor;
        invalidate();
    }

    public interface OnTextClickListener {
        void onTextClick(STATE state);
    }

    public enum STATE {
        NORMAL, LEFT, RIGHT
    }

    //文字点击离点击的宽度范围
    private final float CLICK_SPACE = 80;
    //按下的位置
    private float mDown_x;
    private float mDown_y;

    /**
     * Edge chosen at press time. It goes back to NORMAL on a press away from the edges or on a
     * drag, so release reports only an edge tap that was left undisturbed.
     */
    private STATE clickState = STATE.NORMAL;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        System.out.println("x : " + event.getX());

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDown_x = event.getX();
                mDown_y = event.getY();
                // isClick writes clickState in every branch, so this reset repeats its NORMAL
                // case.
                if (!isClick()) {
                    clickState = STATE.NORMAL;
                }

                break;
            case MotionEvent.ACTION_MOVE:
                float mMove_x = event.getX();
                // Only horizontal movement of more than 10 pixels cancels the tap; vertical
                // movement is not checked.
                if (clickState != STATE.NORMAL && Math.abs(mMove_x - mDown_x) > 10) {
                    clickState = STATE.NORMAL;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (clickState != STATE.NORMAL) {
                    if (listener != null) {
                        listener.onTextClick(clickState);
                    }
                }
                break;
        }
        // Returning true for every event keeps the rest of the gesture, including move and up,
        // coming to this view.
        return true;
    }

    //判断是否点击，即点击的位置是不是处于中间的两则
    private boolean isClick() {
        // CLICK_SPACE is 80 raw pixels, not scaled by density. For example, with width 400, a
        // press at x 50 gives LEFT, and a press at x 350 gives RIGHT when y is also below
        // viewWidth.
        if (mDown_x < CLICK_SPACE && mDown_x > 0) {
            clickState = STATE.LEFT;
        } else if (mDown_x > viewWidth - CLICK_SPACE && mDown_y < viewWidth) {
            clickState = STATE.RIGHT;
        } else {
            clickState = STATE.NORMAL;
            return false;
        }
        return true;
    }

}
