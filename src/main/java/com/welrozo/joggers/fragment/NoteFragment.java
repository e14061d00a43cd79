/*
 * Shows a group's daily run notes: a collapsible calendar covering the past year, a list of the
 * chosen day's records, and actions to like a record, share the day, open the group target screen
 * or close the host. Every data request goes through GroupRankController. The controller answers
 * through Load with either a GroupRecordResponse (records plus calendar marks) or a
 * LikeRunResponse. Calendar day and month taps send new record requests. A like tap stores the
 * record's ids and row position in fields so Load can update that row when the count comes back.
 * The host must be GroupsInformationActivity, because the group id and name are read from it.
 */
package com.welrozo.joggers.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.GroupsInformationActivity;
import com.welrozo.joggers.activity.group.MyGroupTargetActivity;
import com.welrozo.joggers.adapter.GroupsNoteAdapter;
import com.welrozo.joggers.calendar.CollapseCalendarView;
import com.welrozo.joggers.calendar.manager.CalendarManager;
import com.welrozo.joggers.controller.GroupRankController;
import com.welrozo.joggers.packet.GroupRecordResponse;
import com.welrozo.joggers.packet.LikeRunResponse;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.dialog.ShareDialog;
import com.jalrabex.domain.RecordInfor;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.view.callback.GroupRecordView;

import java.util.HashMap;
import java.util.LinkedList;

import org.joda.time.LocalDate;

/**
 * The fragment implements the calendar, adapter and GroupRecordView callbacks itself, so the
 * controller, calendar and adapter all report back into this one instance.
 */
@SuppressLint("ValidFragment")
public class NoteFragment extends BaseFragment implements View.OnClickListener,
        GroupsNoteAdapter.OnRecordClickListener, 
        CollapseCalendarView.OnCalendarClickListener,CollapseCalendarView.OnMonthClickListener,CollapseCalendarView.OnShareClickListener,GroupRecordView{
    private GroupRankController mController;
    private Button group_leftback;
    private TextView group_name,group_sign;
    private RelativeLayout go_alltalk;
    /**
     * Replaced as a whole by each GroupRecordResponse; it starts empty and is set to null in
     * onDestroyView.
     */
    private LinkedList<RecordInfor> mList=new LinkedList<RecordInfor>();
    private FrameLayout nodata_layout;
    private String ugid,uname,recordsign;
    private ListView group_list;
    private GroupsNoteAdapter mAdapter;
    private CollapseCalendarView calendar;
    private CalendarManager manager;
    /**
     * Position, user id and record id of the last like tap, kept until the LikeRunResponse reaches
     * Load; a second tap before the reply overwrites them.
     */
    private int getPostion=0;
    private int getUid=0;
    private int getDid=0;
    /**
     * Date sent with the latest day request: yyyy-MM-dd at first, then whatever string the
     * calendar passes to onDayClick; onShareClick puts it in the shared link.
     */
    private String datenowString;

    public NoteFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_note, container, false);
        // Casts the host, so attaching this fragment to any other activity throws
        // ClassCastException here.
        ugid=((GroupsInformationActivity)getActivity()).gid;
        group_leftback= (Button) view.findViewById(R.id.group_leftback);
        group_name= (TextView) view.findViewById(R.id.group_name);
        group_sign= (TextView) view.findViewById(R.id.group_sign);
        go_alltalk= (RelativeLayout) view.findViewById(R.id.go_alltalk);
        group_list= (ListView) view.findViewById(R.id.group_list);
        nodata_layout= (FrameLayout) view.findViewById(R.id.nodata_layout);

        //calendar
        calendar = (CollapseCalendarView) view.findViewById(R.id.calendar);
        // Opens in month view on today, and the range runs from one year before today up to today.
        manager = new CalendarManager(LocalDate.now(), CalendarManager.State.MONTH, LocalDate.now().plusYears(-1), LocalDate.now());
        // No run-calendar data exists yet, so null is passed; Load calls init again with the
        // calendar from the record response.
        calendar.init(manager,getActivity(),ugid,null);
        calendar.setOnCalendarClickListener(this);
        calendar.setOnShareClickListener(this);
        calendar.setMonthClickListener(this);
        
        go_alltalk.setOnClickListener(this);
        group_leftback.setOnClickListener(this);
        mController=new GroupRankController(this);
        
        datenowString = DateAndTimeUtil.getCurrentDate("yyyy-MM-dd");
        // The request goes out before mAdapter is created, so Load checks the adapter for null
        // before giving it the list.
        mController.getGroupRecord(ugid, datenowString,"1");
        mAdapter=new GroupsNoteAdapter(getActivity());
        //设置点赞监听
        mAdapter.setOnCalendarClickListener(this);
        group_list.setAdapter(mAdapter);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read on every resume rather than once, so the title follows the host's current
        // groupname; onShareClick also uses this name in the share description.
        uname=((GroupsInformationActivity)getActivity()).groupname;
        group_name.setText(uname);
    }

    @Override
    public void onDestroyView() {
    	// Releases the list and adapter together with the view; a new view builds a new adapter in
    	// onCreateView.
    	mList = null;
        mAdapter=null;
        if(mController!=null)
            mController.detachView();
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.go_alltalk:
                intent=new Intent();
                intent.setClass(getActivity(), MyGroupTargetActivity.class);
                // The target activity receives the group id under the gid key.
                intent.putExtra("gid", ugid);
                startActivity(intent);
                break;
            case R.id.group_leftback:
            	sendUmeng(getActivity(), "Group24", "GroupNotes", "TapGroupNotesBack");
                getActivity().finish();
                break;
            default:
                break;
        }
    }
    
    @Override
    public void setActivatedState(boolean activated) {
        
    }
    @Override
    public boolean getActivatedState() {
        return false;
    }
    
    @Override
    public void Load(BaseJoggersResponse baseResponse) {
        if(baseResponse instanceof GroupRecordResponse){
            // The response message is used both as the header sign line and, through recordsign,
            // as the share title.
            recordsign = ((GroupRecordResponse)baseResponse).getMessage();
            SchemeLog.debug("data", "recordsign="+recordsign);
        	group_sign.setText(((GroupRecordResponse)baseResponse).getMessage());
        	mList = ((GroupRecordResponse)baseResponse).getRecord();
        	// A null or empty record list shows the no-data layout and hides the list, but the
        	// adapter keeps its previous rows.
        	if(mList != null && mList.size() > 0){
        		nodata_layout.setVisibility(View.GONE);
        		group_list.setVisibility(View.VISIBLE);
        		if(mAdapter != null){
        			mAdapter.setData(mList);
        		}
        	}
        	else{
                nodata_layout.setVisibility(View.VISIBLE);
                group_list.setVisibility(View.GONE);
        	}
        	
            //updataCanlendar
            calendar.init(manager,getActivity(),ugid,((GroupRecordResponse)baseResponse).getRunCalendar());
        }else if(baseResponse instanceof LikeRunResponse){
        	int likes = ((LikeRunResponse)baseResponse).getLikes();
            // Only a positive like count updates a row; the uid, did and position stored by
            // onLikeClick choose which record the adapter changes.
            if(likes>0){
                mAdapter.setUId(getUid, likes, 1, getDid,getPostion);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onLoadFail(String loadErrorMsg, int requestType) {
        
    }

    @Override
    public void onDayClick(String day) {
        // Remembered so that a later share links to this day.
        this.datenowString = day;
        mController.getGroupRecord(ugid, day,"1");
        // Clears the rows at once so the previous day's records don't show while the new request
        // is pending.
        mAdapter.setData(null);//加载间隙数据为空
    }
    
    @Override
    public void onLikeClick(int did,int uid,int position) {
    	 sendUmeng(getActivity(), "Group24", "GroupNotes", "TapGroupNotesLike");
        // Saved for Load, because the LikeRunResponse can be matched back to this row only through
        // these fields.
        getPostion=position;
        getUid=uid;
        getDid=did;
        mController.getRunRecord(ugid, did);
        SchemeLog.debug("data", "getUid="+getUid);
        SchemeLog.debug("data", "getDid"+getDid);
    }
    
    @Override
    public void onShareClick() {
    	 sendUmeng(getActivity(), "GroupShare", "NotesShare", "NotesShareWXF");
    	 sendUmeng(getActivity(), "GroupShare", "NotesShare", "NotesShareWXC");
    	 sendUmeng(getActivity(), "GroupShare", "NotesShare", "NotesShareQQ");
    	 sendUmeng(getActivity(), "GroupShare", "NotesShare", "NotesShareSina");
    	 
         // The link carries the group id and the current day as
         // GroupID=<ugid>&Day=<datenowString>.
         String groupUrl = (new StringBuilder("http://share.example/show/groupday?")).
         		append("GroupID=").append(ugid).append("&Day=").
         		append(datenowString ).toString();
         	
   		 SchemeLog.info("QQ", " " + groupUrl);
   		 HashMap<String,Object> map = new HashMap<String,Object>();
           // The title is the last record message, the description is the group name plus a fixed
           // suffix, and the link gets a trailing &.
           map.put(ShareKeys.shareTitleKey, recordsign);
           map.put(ShareKeys.shareDesKey,uname+"今日战绩");
           map.put(ShareKeys.shareUrlKey, groupUrl+"&");
           map.put(ShareKeys.shareIsShowKey, false);
           map.put(ShareKeys.shareTypeKey,4);
           ShareDialog.getDoubleDialog(getActivity(),map).goDialogShow();
    }
    @Override
    public void onMonthClick(String month) {
        // Month taps fetch records but leave datenowString unchanged, so a share afterwards still
        // uses the last selected day.
        mController.getGroupRecord(ugid,month,"1");    
    }
}
