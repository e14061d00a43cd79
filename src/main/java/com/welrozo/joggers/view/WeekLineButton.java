/*
 * Makes a draggable slider that sits on a line chart's points and reports which point the user
 * picked. A touch drag moves the slider. On release it snaps to the nearest x in mXs, and
 * setPointPosition places the marker image at the matching y from mYs. It then broadcasts the
 * index on "chart_broadcast_receiver" under "chart_broadcast_choose", which the week views listen
 * for. setMarLeft, setmXs and setmYs must be called before releases do anything, and the snapping
 * reads up to index 10, so at least eleven points are needed.
 */
package com.welrozo.joggers.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.welrozo.joggers.R;
import com.jalrabex.common.SchemeLog;

import java.util.ArrayList;

public class WeekLineButton extends RelativeLayout{
	Context mcontext;
	
	public WeekLineButton(Context context) {
		super(context);
	}
	
	public WeekLineButton(Context context,AttributeSet attrs){
		super(context,attrs);
		LayoutInflater mInflater=(LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.week_line_button, this);
		lay_button=(RelativeLayout)findViewById(R.id.lay_week_line_scroll_button);
		button_point=(ImageView)findViewById(R.id.button_point);
		mcontext=context;
		lay_button.setOnTouchListener(new OnTouchListener()  {
			@SuppressLint("NewApi")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				Log.e("onTouch", event+"");
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen x is kept so each move shifts the slider by the finger's change
					// since the last event.
					lastX = (int) event.getRawX();
					button_point.setVisibility(INVISIBLE);
					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) event.getRawX() - lastX;
					int l = v.getLeft() + dx;
					int t = v.getTop();
					int r = v.getRight() + dx;
					int b = v.getBottom();
					int width = v.getWidth() + l;
					// Only the horizontal position changes; top and bottom stay, and the new left
					// equals the old left plus dx.
					v.layout(width - v.getWidth(), t, width, b);
					// 更新lastX的值
					lastX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_UP:
					if(mXs!=null&&mXs.size()>0&&mYs!=null&&mYs.size()>0){
						int i=0;
						// Point x values are relative to the chart, so the raw touch x is compared
						// against them plus marLeft.
						if(event.getRawX()<mXs.get(0)+marLeft){
							// 停在第一个点上
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
							int leftMar = (int)(mXs.get(0)-v.getWidth()/2);
							params.addRule(RelativeLayout.ALIGN_LEFT, R.id.week_button_lay);
							// The right margin is the parent width minus left margin and button
							// width, so the margins plus the button span the parent exactly.
							params.setMargins(leftMar, 0, getWidth()-leftMar-getButtonWidth(), 0);
							v.setLayoutParams(params);
							setPointPosition(mYs.get(0), thisHeight);
						}else if(event.getRawX()>mXs.get(10)+marLeft){
							i=10;
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
							int leftMar = (int)(mXs.get(10)-v.getWidth()/2);
							params.addRule(RelativeLayout.ALIGN_LEFT, R.id.week_button_lay);
							params.setMargins(leftMar, 0, getWidth()-leftMar-getButtonWidth(), 0);
							v.setLayoutParams(params);
							setPointPosition(mYs.get(10), thisHeight);
						}else{
							// Half the spacing between the first two points is the snap radius, so
							// evenly spaced points are assumed.
							float xWidth=(mXs.get(1)-mXs.get(0))/2f;
							float thisX=0f;
							// 吸附到离手势最近的点上
							for(i=0;i<10;i++){
								float max = mXs.get(i);
								thisX=Math.abs(max-(event.getRawX()-marLeft));
								Log.e("ACTION_UP","xWidth ==>"+xWidth+
										"   thisX=====>"+thisX+"  x轴"+
										mXs.get(i)+"  手势位置"+event.getRawX());
								if (thisX < xWidth) {
									break;
								}
							}
							Log.e("ACTION_UP", i+"  ====>i");
							RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
							// Centres the slider on the chosen point.
							int leftMar = (int)(mXs.get(i)-v.getWidth()/2);
							params.addRule(RelativeLayout.ALIGN_LEFT, R.id.week_button_lay);
							params.setMargins(leftMar, 0, getWidth()-leftMar-getButtonWidth(), 0);
							v.setLayoutParams(params);
							setPointPosition(mYs.get(i), thisHeight);
						}
						//发广播给图表
						Log.v("zwb", "发广播");
						Intent intent=new Intent("chart_broadcast_receiver");
						// i is the snapped point index, 0 to 10.
						intent.putExtra("chart_broadcast_choose", i);
						mcontext.sendBroadcast(intent);
					}
					button_point.setVisibility(VISIBLE);
					break;
				default:
					break;
				}
				return false;
			}
		});
		
	}

	
	public WeekLineButton(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
	}
	
	int lastX;
	private ArrayList<Float> mXs,mYs;
	int buttonWidth=0;
	public RelativeLayout lay_button;
	private ImageView button_point;
	int imgHight=0;
	private float marLeft =0;
	int thisHeight=0;
	
	/**
	 * Measures the slider once with unspecified size and caches the result; 0 means not yet
	 * measured.
	 */
	public int getButtonWidth(){
		if(buttonWidth==0){
			int width = View.MeasureSpec.makeMeasureSpec(0,
	                View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
	                View.MeasureSpec.UNSPECIFIED);
			lay_button.measure(width, height);
			buttonWidth=lay_button.getMeasuredWidth();
		}
		return buttonWidth;
	}
	
	@SuppressLint("NewApi")
	public void setPointPosition(float y,int thisHeight){
		if(imgHight==0){
			int width = View.MeasureSpec.makeMeasureSpec(0,
	                View.MeasureSpec.UNSPECIFIED);
			int height = View.MeasureSpec.makeMeasureSpec(0,
	                View.MeasureSpec.UNSPECIFIED);
			button_point.measure(width, height);
			imgHight=button_point.getMeasuredHeight();
		}
		this.thisHeight=thisHeight;
		LayoutParams params=new LayoutParams(getResources().getDimensionPixelSize(R.dimen.weekline_button_image_width),getResources().getDimensionPixelSize(R.dimen.weekline_button_image_width));
		int yy=(int) (y-imgHight/2-10f);
		SchemeLog.d("图表", "yy:"+yy+"  thisHeight:"+this.thisHeight);
		params.setMargins(0, yy, 0, this.thisHeight-yy-imgHight*2);
		button_point.setLayoutParams(params);
	}
	
	public void setMarLeft(float marLeft){
		this.marLeft = marLeft;
	}
	
	@SuppressLint("NewApi")
	public void setmXs(ArrayList<Float> mXs) {
		this.mXs = mXs;
		//初始化时，滑块在最后一个点
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.weekline_button_image_width), android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		// Starts the slider centred on the last point.
		int leftMar = (int)(this.mXs.get(this.mXs.size()-1)-getButtonWidth()/2);
		params.addRule(RelativeLayout.ALIGN_LEFT, R.id.week_button_lay);
		params.setMargins(leftMar, 0, getWidth()-leftMar-getButtonWidth(), 0);
		lay_button.setLayoutParams(params);
	}

	public void setmYs(ArrayList<Float> mYs) {
		this.mYs = mYs;
	}
}
