/*
 * Shows the list of users who praised someone, titled "赞我的人" when no "uid" extra is given and
 * "赞TA的人" otherwise. getPraise sends signed requests with event type 25 for pages of 20 entries.
 * An empty record_id asks for the first page, and the lastNId of the previous response asks for
 * the next. onReqResponse either replaces resp with a first page or appends a load-more page to
 * it, depending on haveloadmore. A placeholder layout stands in for the list when a request fails
 * to send or no one has praised yet.
 */
package com.welrozo.joggers.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.adapter.PraiseListAdapter;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.data.PraiselistEntity;
import com.jalrabex.handler.DataResponseHandler;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.RequestUtils;
import com.jalrabex.utils.TimeUtil;
import com.jalrabex.view.XListView;

import java.util.HashMap;
import java.util.Map;

public class PraiseOfListActivity extends JalraBexActivity implements 
	View.OnClickListener, XListView.IXListViewListener{
	
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private XListView praise_list;
	private PraiseListAdapter prailistadapter;
	private String getuid;
	private PraiselistEntity resp;
	private RelativeLayout reply_retry;
	/**
	 * Holds the return value of the last sendRequest; onCreate shows the placeholder layout when
	 * it is false.
	 */
	boolean nonetworkBoolean=false;  //请求是否成功标志
	private RelativeLayout reply_nonetworklayout;
	private TextView reply_nonetwork;
	/**
	 * Set while a load-more request is in flight, so the next response is appended rather than
	 * replacing the list.
	 */
	private boolean haveloadmore=false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_praiselist);
		getuid=getIntent().getStringExtra("uid");
		reply_nonetworklayout=(RelativeLayout) findViewById(R.id.reply_nonetworklayout);
		layout_title_gohome=(ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_text=(TextView) findViewById(R.id.layout_title_text);
		reply_nonetwork=(TextView) findViewById(R.id.reply_nonetwork);
		praise_list=(XListView) findViewById(R.id.praise_list);
		reply_retry=(RelativeLayout) findViewById(R.id.reply_retry);
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		setOnClickListener(R.id.layout_title_gohome);
		setOnClickListener(R.id.reply_retry);
		
		if(getuid==null || getuid.trim().length()==0 || getuid.equals("")){
			layout_title_text.setText("赞我的人");
		}else{
			layout_title_text.setText("赞TA的人");
		}
		getPraise(true);
		if(!nonetworkBoolean){
			setPraiseLayout(true);
			}
		praise_list.setPullRefreshEnable(false);
		praise_list.setPullLoadEnable(true);
		praise_list.setXListViewListener(this);
		// Load-more is driven by the footer, and its text label is hidden from the start.
		praise_list.mFooterView.findViewById(R.id.xlistview_footer_text).setVisibility(View.GONE);
			
	}

	//上拉加载
	@Override
	public void onLoadMore() {
		// No further page is requested until a first page exists and the server has not marked it
		// as the last.
		if(resp==null || resp.islast==true){
			praise_list.stopLoadMore();
			praise_list.mFooterView.setState(3);
		}else{
			getPraise(false);
			haveloadmore=true;
		}
	}

	
	@Override
	public void onRefresh() {
		
	}

	//本页所有点击事件
	@Override
	public void treatClickEvent(int eventType) {
		super.treatClickEvent(eventType);
		switch (eventType) {
		case R.id.layout_title_gohome:
			sendUmeng(PraiseOfListActivity.this,"News","Reply","TapReBackButton");
			finish();
			break;
		case R.id.reply_retry:
			getPraise(true);
			break;
		default:
			break;
		}
	}

	//加载第一页或下一页
	private void getPraise(final boolean boo) {
		initParameter();
		String timeline = TimeUtil.getTimeString();
		Map<String, String> getPraiseMap = new HashMap<String, String>();
		// Both maps carry the same query fields. getPraiseMap adds client, token and time and is
		// used only to compute the request signature, while mParams is what is sent. Calling with
		// true always takes the else branch, so a retry reloads the first page even after later
		// pages have loaded.
		if(resp != null && !boo){
			getPraiseMap.put("uid", getuid);
			getPraiseMap.put("record_id", resp.lastNId+"");
			getPraiseMap.put("direc", "prev");
			getPraiseMap.put("offset", "20");
		
			mParams.put("uid", getuid);
			mParams.put("record_id", resp.lastNId+"");
			mParams.put("direc", "prev");
			mParams.put("offset", "20");
			getPraiseMap.put("client", mDeviceId);
			getPraiseMap.put("token", MySharedPreferencesMgr.getString("token", ""));
			getPraiseMap.put("time", timeline);
			nonetworkBoolean=sendRequest(timeline, 25, null, mParams, new DataResponseHandler(this), true, RequestUtils.getRequestSign(getPraiseMap));
		}else{
			getPraiseMap.put("uid", getuid);
			getPraiseMap.put("record_id", "");
			getPraiseMap.put("direc", "prev");
			getPraiseMap.put("offset", "20");
			getPraiseMap.put("client", mDeviceId);
			getPraiseMap.put("token", MySharedPreferencesMgr.getString("token", ""));
			getPraiseMap.put("time", timeline);
			mParams.put("uid", getuid);
			mParams.put("record_id", "");
			mParams.put("direc", "prev");
			mParams.put("offset", "20");
			nonetworkBoolean=sendRequest(timeline, 25, null, mParams, new DataResponseHandler(this), true, RequestUtils.getRequestSign(getPraiseMap));
		}	
	}

	@Override
	public void onReqResponse(Object data, int eventType) {
		if(data != null){
			SchemeLog.debug("praiseoflistactivity", "！！！！！！！！！");
			// Any non-null response hides the placeholder and shows the list before the result is
			// examined.
			setPraiseLayout(false);
			switch (eventType) {
			case 25:
				
				if(haveloadmore){
					SchemeLog.debug("praiseoflistactivity", "走到这里！！！！！！！！！！！！");
				 PraiselistEntity addresp = (PraiselistEntity) data;
				 // Appending assumes resp and the adapter were set by an earlier first-page
				 // response. onLoadMore guarantees resp is non-null before setting haveloadmore.
				 for(int j=0;addresp.praiseitem!=null && j<addresp.praiseitem.size();j++){
					 resp.praiseitem.add(addresp.praiseitem.get(j));
					}
				  resp.lastNId=addresp.lastNId;
				  resp.islast=addresp.islast;
				  haveloadmore=false;
				  prailistadapter.setData(resp.praiseitem);
				  prailistadapter.notifyDataSetChanged();
				  praise_list.stopLoadMore();
				}else{
				resp=(PraiselistEntity) data;
				if(resp.err!=null){
					Toast.makeText(HuPuApp.getAppInstance(), resp.err, Toast.LENGTH_SHORT).show();
					// An error in the response returns early, which also skips the islast check
					// below.
					return;
				  }
					// A null item list is treated as "nobody has praised yet": the placeholder
					// shows an invitation message, and its retry area is hidden.
					if(resp.praiseitem==null){
						SchemeLog.debug("praiseoflistactivity", "没有走到这里！！！！！！！！！！！！");
						setPraiseLayout(true);
						reply_retry.setVisibility(View.GONE);
						reply_nonetwork.setText("暂时无人为你点赞\n快去丰富个人资料让更多的人赞你吧!");
					}else{
						prailistadapter=new PraiseListAdapter(this);
						praise_list.setAdapter(prailistadapter);
						prailistadapter.setData(resp.praiseitem);
						prailistadapter.notifyDataSetChanged();
						praise_list.stopLoadMore();
					}
				break;
				}
			}
		}
		// Once the server reports the last page, pull-to-load is switched off so onLoadMore is not
		// triggered again.
		if(resp!=null && resp.islast){
			praise_list.setPullLoadEnable(false);
		}
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onErrResponse(Throwable error, String content, int eventType) {
	   super.onErrResponse(error, content, eventType);
	   // A failed load-more stops the footer spinner and clears the flag, so the next successful
	   // response is not treated as an appended page.
	   if(haveloadmore){
		   praise_list.stopLoadMore();
		   haveloadmore=false;
	   }
	}
	
	
	private void setPraiseLayout(boolean isnonetwork){
    	if(isnonetwork){
    		reply_nonetworklayout.setVisibility(View.VISIBLE);
    		praise_list.setVisibility(View.GONE);
    	}else{
    		reply_nonetworklayout.setVisibility(View.GONE);
    		praise_list.setVisibility(View.VISIBLE);
    	}
	}
}
