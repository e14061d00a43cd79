package com.welrozo.joggers.activity.group;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.controller.ActivityController;
import com.welrozo.joggers.view.ActHbItem;
import com.welrozo.joggers.view.IActView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.domain.GroupActInfo;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for editing an existing group activity. Only the title and the description are sent on
 * save; target, day count and cost are shown but their inputs are disabled.
 */
public class EditActDetailActivity extends JalraBexActivity implements View.OnClickListener,IActView{

    private static final int PHOTO_REQUEST_CAMERA = 4;
    private static final int PHOTO_REQUEST_FILE = 5;
    private static final int PHOTO_REQUEST_CUT = 6;
    private static final String PHOTO_FILE_NAME = "act_hb.jpg";
    private ImageView mGo_home;
    private TextView mOk_btn;
    private TextView mAddress_tv;
    private TextView mTitle_txt;

    private EditText mAct_ed;
    
    private ImageView mTarget_iv,  mCar_iv;
    private TextView  mTarget_tv;
    private EditText  mTarget_ed,  mCar_ed;
    private RelativeLayout  target_layout;
    private RelativeLayout mAdress_layout;
    private RelativeLayout car_layout,car_small_layout;
    private int act_type = 0;
    private String[] disArray = new String[50];
    private int isTarget = 0;
    private LinearLayout pic_wall_layout;
    private String aid,gid;
    private GroupActInfo mActInfo;
    
    private TextView mStart_tv, mCar_title_tv, mEnd_tv, mCar_day, mDesc_tv, mCar_tv;
    private EditText  pay_ed;
    private RelativeLayout mDesc_layout;
    
    private ActivityController mController;
    private boolean isFree = true;
    
    private List<Bitmap> hbBitmaps = new ArrayList<Bitmap>();
    private int mCurrentBitmapItem = 0;
    
    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        initView();
        initData();

    }

    private void initView() {

        setContentView(R.layout.lh_ed_act_layout);
        
        mAdress_layout = (RelativeLayout) findViewById(R.id.address_layout);
        mAddress_tv=(TextView) findViewById(R.id.address_tv);
        mTitle_txt = (TextView) findViewById(R.id.layout_title_text);
        mGo_home = (ImageView) findViewById(R.id.layout_title_gohome);
        mOk_btn = (TextView) findViewById(R.id.layout_title_ok);
        pic_wall_layout = (LinearLayout) findViewById(R.id.lay_pic_wall);
        mAct_ed = (EditText) findViewById(R.id.act_ed);
        
        target_layout = (RelativeLayout) findViewById(R.id.target_layout);
        car_layout = (RelativeLayout) findViewById(R.id.car_layout);
        car_small_layout=(RelativeLayout)findViewById(R.id.car_small_layout);
       
        mTarget_iv = (ImageView) findViewById(R.id.check_dis_icon);
        mTarget_tv = (TextView) findViewById(R.id.target_tv);
        mTarget_ed = (EditText) findViewById(R.id.target_ed);
        mTarget_ed.setEnabled(false);
        mCar_iv = (ImageView) findViewById(R.id.check_carday_icon);
        mCar_title_tv = (TextView) findViewById(R.id.car_title);
        mCar_day = (TextView) findViewById(R.id.car_day);
        mCar_tv = (TextView) findViewById(R.id.car_tv);
        mCar_ed = (EditText) findViewById(R.id.car_ed);
        mCar_ed.setEnabled(false);
        mStart_tv = (TextView) findViewById(R.id.start_tv);
        mEnd_tv = (TextView) findViewById(R.id.end_tv);

        
        pay_ed = (EditText) findViewById(R.id.pay_ed);
        pay_ed.setEnabled(false);
        
        mDesc_layout = (RelativeLayout) findViewById(R.id.act_desc_layout);
        mDesc_tv = (TextView) findViewById(R.id.desc_tv);

        mAct_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        // Top gravity makes the multi-line title start at the top of the box.
        mAct_ed.setGravity(Gravity.TOP);
        
        mDesc_layout.setOnClickListener(this);
        
        mOk_btn.setVisibility(View.VISIBLE);
        mOk_btn.setText("保存");
        mOk_btn.setOnClickListener(this);
        mGo_home.setOnClickListener(this);
        mGo_home.setBackgroundResource(R.drawable.btn_goback);
    }

    private void initData() {
        mController = new ActivityController(this);
        mActInfo = (GroupActInfo) getIntent().getSerializableExtra("act_info");
        if(mActInfo!=null){
            mAct_ed.setText(mActInfo.getTitle());
            // Times are stored in seconds and formatted in milliseconds; the L suffix keeps the
            // product in long arithmetic, e.g. 1500000000 s becomes 1500000000000 ms.
            mStart_tv.setText(DateHelper.longToFormat(mActInfo.getStime() * 1000L,"yyyy-MM-dd HH:mm"));
            mEnd_tv.setText(DateHelper.longToFormat(mActInfo.getEtime() * 1000L,"yyyy-MM-dd HH:mm"));
            // Type 0 shows the place and hides the rank views. Types 1 and 2 hide the address row
            // and show the target or the day count instead.
            switch (mActInfo.type) {
                case 0://运动类活动
                {
                    TextView rank_tv=(TextView)findViewById(R.id.rank_tv);
                    LinearLayout rank_layout=(LinearLayout)findViewById(R.id.rank_layout);
                    rank_tv.setVisibility(View.GONE);
                    rank_layout.setVisibility(View.GONE);
                    mAddress_tv.setText(mActInfo.getPlace());
                }
                    break;
                case 1://距离类活动
                {
                    mAdress_layout.setVisibility(View.GONE);
                    mTarget_iv.setBackgroundResource(R.drawable.ic_choose_delete_nor);
                    mTarget_ed.setText(String.valueOf(mActInfo.target));
                }
                    break;
                case 2://计次类活动
                {
                    mAdress_layout.setVisibility(View.GONE);
                    mCar_iv.setBackgroundResource(R.drawable.ic_choose_delete_nor);
                    mCar_ed.setText(String.valueOf(mActInfo.days));
                }
                    break;
            }
            // The cost is shown with a yuan sign only when it is non-zero. A free activity leaves
            // the field as the layout defines it.
            if(mActInfo.getCostNumber()!=0){
            	pay_ed.setText("¥"+mActInfo.getCost(true));
    		}
            mDesc_tv.setText(mActInfo.introduce);
        }
        loadView();
    }
    
    private void loadView(){
        LinearLayout.LayoutParams photoParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        photoParams
                .setMargins(
                        getResources().getDimensionPixelSize(
                                R.dimen.runfinish_photo_margin_left), 0, 0, 0);
        // The activity poster is the single item in the picture wall, placed with the left margin
        // set above.
        ActHbItem actHbItem=new ActHbItem(EditActDetailActivity.this);
        actHbItem.setUrl(mActInfo.getImg());
        actHbItem.setLayoutParams(photoParams);
        pic_wall_layout.addView(actHbItem);
    }

    @Override
    public void onClick(View arg0) {
        // Request code 1 is the one onActivityResult matches for the description editor.
        if (arg0 == mDesc_layout) {
            Intent intent = new Intent();
            intent.putExtra("desc", mDesc_tv.getText().toString());
            intent.setClass(EditActDetailActivity.this, ActDescActivity.class);
            startActivityForResult(intent, 1);
            
        } else if(arg0 == mOk_btn){
        	mController.setDataLoadingListener(this);
        	// Only a zero-length title is rejected; a title of spaces passes because the text is
        	// not trimmed.
        	if(mAct_ed.getText().toString().isEmpty()){
        		showToast("标题不能为空");
        		return;
        	}
        	// The title is written into mActInfo before the request, so onSuccess can return the
        	// saved value to the caller.
        	mActInfo.setTitle(mAct_ed.getText().toString());
        	mController.editActivity(mActInfo.aid, mAct_ed.getText().toString(), mActInfo.introduce);
        }else if(arg0 == mGo_home){
        	finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The new description is kept only in mActInfo and the label. It reaches the server only
        // when Save is pressed afterwards.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String result = data.getStringExtra("desc");
            mDesc_tv.setText(result);
            mActInfo.introduce = result;
        }
    }

    @Override
    public void showView(int flag, int requestCode, BaseJoggersResponse response) {
    }

    @Override
    public void errorMsg(int flag, int actionId, Throwable error, String msg, int requestCode) {
    	// Failure also closes the screen but sets no result, so the caller keeps its old title and
    	// description.
    	if(actionId == 171003){
    		showToast("修改活动失败");
    		finish();
    	}
    }

    @Override
    public void onSuccess(int flag, int requestCode, BaseJoggersResponse response,String... args) {
    	// Only request code 171003 is handled. The caller gets the new title and description back as
    	// extras on its own launch intent.
    	if(requestCode == 171003){
    		showToast("已完成修改");
    		Intent intent = getIntent();
    		intent.putExtra("title",mActInfo.getTitle());
    		intent.putExtra("desc",mActInfo.introduce);
			setResult(RESULT_OK, intent);
    		finish();
    	}
    }

    @Override
    public void setActivatedState(boolean activated) {

    }

    @Override
    public boolean getActivatedState() {

        return false;
    }
    
}
