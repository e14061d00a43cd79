/*
 * Shows one of three kinds of system notifications (new friends, interactions, group messages),
 * chosen by the "targetId" extra, in a swipe-to-delete list that pages through the local database.
 * Startup runs LoadMsgTask with 0. It reads the first DB page and then asks MsgController for
 * server messages starting after that page's first id. showView receives the reply, and
 * SaveMsgTask writes it to the DB, resets paging and reloads with -1. Scrolling to the bottom
 * loads further pages with 1 while hasMore holds. Accept and delete actions call the controller
 * first, and showView then runs AcceptMsgTask or DeleteMsgTask, which read the position fields
 * recorded before the call.
 */
package com.welrozo.joggers.activity.msg;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.group.GroupActDetailActivity;
import com.welrozo.joggers.adapter.SysMsgListAdapter;
import com.welrozo.joggers.controller.MsgController;
import com.welrozo.joggers.packet.NotifiMsgResponse;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.IMsgView;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.data.MsgGroupsEntity;
import com.jalrabex.data.MsgNewFriendsEntity;
import com.jalrabex.data.MsgYoudaoEntity;
import com.jalrabex.data.NotifiMsgEntity;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.DateAndTimeUtil;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.activity.PostLikeActivity;
import com.youdao.ui.activity.PostDetailActivity;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Acts as the adapter's accept, icon and item callback, as the controller's IMsgView result sink,
 * and as listener for the swipe menu and swipe state.
 */
public class SysMsgListActivity extends JalraBexActivity implements
		View.OnClickListener, SysMsgListAdapter.OnAcceptClickListener, IMsgView,SwipeMenuListView.OnMenuItemClickListener,
		SwipeMenuListView.OnSwipeListener,SwipeMenuListView.OnSwipeStatusChangeListener {
	private ImageView layout_title_gohome;
	private TextView layout_title_text;
	private SwipeMenuListView msg_list;
	private View footerView;
	private TextView footer_time;
	private SysMsgListAdapter msgAdapter;

	/**
	 * Set true only by the scroll listener before a paging load, and cleared in
	 * LoadMsgTask.onPostExecute for any result other than 0. onScroll fires repeatedly while the
	 * last row is visible, so without this flag it would start overlapping loads.
	 */
	private boolean isLoading = false;
	/**
	 * True only when the last DB read returned a full page: 50 rows gives true, 37 gives false, so
	 * paging stops after a short page.
	 */
	private boolean hasMore = false;
	/**
	 * Time of the most recent DB read, written into footer_time as HH:mm:ss.
	 */
	private long lastReqTime = 0;
	/**
	 * Count of DB rows already read into msgArray. It grows by each page's size and is reset to 0
	 * after a server save, so the reload starts again from the first row.
	 */
	private int dbOffset = 0;

	private List<NotifiMsgEntity> msgArray;
	/**
	 * Holds the last server list, the same object that SaveMsgTask reverses in place.
	 */
	private List<NotifiMsgEntity> serverDataArray;
	/**
	 * Result of the latest DB page. It is cleared at the end of each LoadMsgTask.onPostExecute, so
	 * it is meaningful only between doInBackground and that point.
	 */
	private List<NotifiMsgEntity> dbDataArray;
	private MsgController mController;
	private DBUtils dbUtils;
	/**
	 * Adapter position and local _id of the row whose accept button was pressed, or -1 for none.
	 * AcceptMsgTask reads both after the server reply, so they must stay unchanged until then.
	 */
	private int acceptPostion = -1;
	private int accept_id = -1;
	/**
	 * "1", "2" or "3", derived from targetId in onCreate. For any other id it stays empty and
	 * initView starts no load.
	 */
	private String msgType = "";
	/**
	 * Passed as a string to the server request as the number of messages to return.
	 */
	private static final int GET_SERVER_COUNT = 100;//最新消息显示条数
	private static final int GET_DB_COUNT = 50;//历史消息分页大小
	/**
	 * Fixed targetId values that select the list kind, the title and the DB table.
	 */
	private static final String MSG_NEW_FRIENDS_ID = "S10001";
	private static final String MSG_YOUDAO_ID = "S10002";
	private static final String MSG_GROUPS_ID = "S10003";
	private String targetId;
	private Context mContext;
	/**
	 * Row picked in the swipe menu. DeleteMsgTask reads it after the server confirms the delete.
	 */
	private int deletePosition = -1;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		if (getIntent() != null) {
			targetId = getIntent().getStringExtra("targetId");
			// Runs before initView because initView reads targetId for the title and msgType to
			// decide whether to load. For example, "S10002" logs tapSNSNotice and sets msgType
			// "2".
			if(MSG_NEW_FRIENDS_ID.equals(targetId)){
				sendUmeng(mContext, "Message", "MsgList", "tapFriendNotice");
				msgType = "1";
			}else if(MSG_YOUDAO_ID.equals(targetId)){
				sendUmeng(mContext, "Message", "MsgList", "tapSNSNotice");
				msgType = "2";
			}else if(MSG_GROUPS_ID.equals(targetId)){
				sendUmeng(mContext, "Message", "MsgList", "tapGroupNotice");
				msgType = "3";
			}
		}
		initView();
		// Paired with loadDataComplete, which showView and errorMsg call on every controller
		// reply.
		this.loadDataStarted();
	}

	/** 初始化数据 **/
	private void initView() {
		setContentView(R.layout.layout_sysmsg_list);
		dbUtils = new DBUtils(SysMsgListActivity.this);
		layout_title_gohome = (ImageView) findViewById(R.id.layout_title_gohome);
		layout_title_text = (TextView) findViewById(R.id.layout_title_text);
		if (MSG_NEW_FRIENDS_ID.equals(targetId)) {
			layout_title_text.setText("新的朋友");
		}else if(MSG_YOUDAO_ID.equals(targetId)){
			layout_title_text.setText("互动提醒");
		}else if(MSG_GROUPS_ID.equals(targetId)){
			layout_title_text.setText("群消息");
		}
		layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
		layout_title_gohome.setOnClickListener(this);

		footerView = LayoutInflater.from(SysMsgListActivity.this).inflate(
				R.layout.item_loadmore, null);
		footer_time = (TextView) footerView.findViewById(R.id.footer_time);

		msg_list = (SwipeMenuListView) findViewById(R.id.msg_list);

		// Every row gets a single red delete item 70 dp wide. Its click arrives in
		// onMenuItemClick.
		SwipeMenuCreator creator = new SwipeMenuCreator() {

					@Override
					public void create(SwipeMenu menu) {
						SwipeMenuItem deleteItem = new SwipeMenuItem(
								getApplicationContext());
						deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
								0x3F, 0x25)));
						deleteItem.setWidth(dip2px(mContext, 70));
						deleteItem.setTitle("删除");
						deleteItem.setTitleSize(18);
						deleteItem.setTitleColor(Color.WHITE);
						menu.addMenuItem(deleteItem);
					}
				};

		msg_list.setMenuCreator(creator);
		msg_list.setOnMenuItemClickListener(this);
		msg_list.setOnSwipeListener(this);
		msg_list.setOnSwipeStatusChangeListener(this);
		
		msgArray = new ArrayList<NotifiMsgEntity>();
		serverDataArray = new ArrayList<NotifiMsgEntity>();
		dbDataArray = new ArrayList<NotifiMsgEntity>();
		msgAdapter = new SysMsgListAdapter(SysMsgListActivity.this);
		msgAdapter.setOnAcceptClickListener(this);
		msg_list.setAdapter(msgAdapter);
		msg_list.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// With no rows, 0 + 0 == 0 would look like reaching the end, so an empty list
				// never triggers paging.
				if (msgAdapter.getCount() <= 0) {
					return;
				}
				// The last row is visible when first + visible == total, for example 40 + 10 ==
				// 50.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!isLoading && hasMore) {
						isLoading = true;
						// Argument 1 marks a paging load, so onPostExecute clears isLoading and
						// sends no server request.
						new LoadMsgTask().execute(1);
					} 
				} 
			}
		});
		msg_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				// Positions past the adapter's count are ignored.
				if (position < msgAdapter.getCount()) {
					NotifiMsgEntity entity = (NotifiMsgEntity) msgAdapter.getItem(position);
                    // Tapping a new-friend row does nothing.
                    if(entity instanceof MsgNewFriendsEntity){

                    }else if(entity instanceof MsgYoudaoEntity){
                        // Interaction rows with descType N5 or N6 open the group activity detail,
                        // passing news_id as act_id plus gid. Any other value, including null,
                        // opens the post detail.
                        if("N5".equals(((MsgYoudaoEntity) entity).getDescType())||"N6".equals(((MsgYoudaoEntity) entity).getDescType())){
                            Intent intent = new Intent();
                            intent.putExtra("act_id", ((MsgYoudaoEntity) entity).getNews_id());
                            intent.putExtra("gid", ((MsgYoudaoEntity) entity).getGid());
                            intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
                            startActivity(intent);
                        }else{
                            Intent intent = new Intent(mContext,PostDetailActivity.class);
                            intent.putExtra("news_id",((MsgYoudaoEntity) entity).getNews_id());
                            startActivity(intent);
                        }
                    }else if(entity instanceof MsgGroupsEntity){
                        // Group rows open the activity detail only for G11 and G13 to G18, using
                        // aid and group_id. Other group rows, and those with a null descType, do
                        // nothing.
                        if(((MsgGroupsEntity)entity).getDescType()!=null&&(((MsgGroupsEntity)entity).getDescType().equals("G11")||((MsgGroupsEntity)entity).getDescType().equals("G13")||((MsgGroupsEntity)entity).getDescType().equals("G14")||((MsgGroupsEntity)entity).getDescType().equals("G15")||((MsgGroupsEntity)entity).getDescType().equals("G16")||((MsgGroupsEntity)entity).getDescType().equals("G17")||((MsgGroupsEntity)entity).getDescType().equals("G18"))){
                            Intent intent = new Intent();
                            intent.putExtra("act_id", ((MsgGroupsEntity) entity).getAid());
                            intent.putExtra("gid", ((MsgGroupsEntity) entity).getGroup_id());
                            intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
                            startActivity(intent);
                        }
                    }
				}
			}
		});
		mController = new MsgController(SysMsgListActivity.this);

		// With an empty msgType no load runs and the list stays empty.
		if(!TextUtils.isEmpty(msgType)) {
			new LoadMsgTask().execute(0);
		}


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_title_gohome:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Leaving the screen clears the unread state of the SYSTEM conversation for targetId, but
		// only when the IM client has been initialised.
		if(HuPuApp.IS_RONG_INIT){
			RongCloudUtil.getInstance().clearUnreadStatus(
					Conversation.ConversationType.SYSTEM, targetId);
		}
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}


	/** 接受好友或群组请求 **/
	@Override
	public void onAcceptClick(int position) {

		// Position and id are saved before any request, because the reply arrives later in
		// showView. G3 calls dealInvite with "1", G1 calls dealGroupsMessage with the add id and
		// "1", and G10 calls applyJoinGroup. Any other descType sends nothing.
		NotifiMsgEntity entity = (NotifiMsgEntity) msgAdapter.getItem(position);
		acceptPostion = position;
		accept_id = entity.get_id();
		if (entity instanceof MsgNewFriendsEntity) {
			sendUmeng(mContext, "Friends", "NewFriend", "TapNewFriendAccept");
			mController.confirmAddFriend(((MsgNewFriendsEntity) entity)
					.getUser_id());
		} else if (entity instanceof MsgGroupsEntity) {
			if ("G3".equals(((MsgGroupsEntity) entity).getDescType())) {
				mController.dealInvite(((MsgGroupsEntity) entity).getGroup_id(),
						"1");
			} else if ("G1".equals(((MsgGroupsEntity) entity).getDescType())) {
				mController.dealGroupsMessage(
						((MsgGroupsEntity) entity).getGroup_id(),
						((MsgGroupsEntity) entity).getG_add_id(), "1");
			} else if ("G10".equals(((MsgGroupsEntity) entity).getDescType())) {

				mController.applyJoinGroup(((MsgGroupsEntity) entity)
								.getGroup_id(), "申请加入");
			}
		}
	}

	/** 单击头像查看详情 **/
	@Override
	public void onIconClick(int position) {
		// Casts assume the list holds only the kind chosen by msgType. Type 1 opens the user's
		// page. Type 2 with N1 opens the likes list with news_id as a string, and otherwise opens
		// the user's page. Type 3 icons do nothing.
		if("1".equals(msgType)){
			HuRunUtils.toOtherCenter(((MsgNewFriendsEntity) msgAdapter.getItem(position)).getUser_id(), mContext);
		}else if("2".equals(msgType)){
			MsgYoudaoEntity entity = (MsgYoudaoEntity) msgAdapter.getItem(position);
			if("N1".equals(entity.getDescType())){
				Intent intent = new Intent(mContext,PostLikeActivity.class);
				intent.putExtra("news_id",""+entity.getNews_id());
				mContext.startActivity(intent);
			}else{
				HuRunUtils.toOtherCenter(entity.getUser_id(), mContext);
			}
		}
	}

	/** 查看item详情 **/
	@Override
	public void onItemViewClick(int position) {
		// Unlike the list click handler, a null interaction descType is tested explicitly, and
		// group rows branch on atype.
		if (position < msgAdapter.getCount()) {
			NotifiMsgEntity entity = (NotifiMsgEntity) msgAdapter.getItem(position);
            if(entity instanceof MsgNewFriendsEntity){
            }else if(entity instanceof MsgYoudaoEntity){
                if(((MsgYoudaoEntity) entity).getDescType()==null){
                    Intent intent = new Intent(SysMsgListActivity.this,PostDetailActivity.class);
                    intent.putExtra("news_id",((MsgYoudaoEntity) entity).getNews_id());
                    this.startActivity(intent);
                }else if(((MsgYoudaoEntity) entity).getDescType().equals("N5")||((MsgYoudaoEntity) entity).getDescType().equals("N6")){
                    // Both atype branches open the group activity detail with the same extras.
                    if(((MsgYoudaoEntity) entity).getAtype()<=2){
                        Intent intent = new Intent();
                        intent.putExtra("act_id", ((MsgYoudaoEntity) entity).getNews_id());
                        intent.putExtra("gid", ((MsgYoudaoEntity) entity).getGid());
                        intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("act_id", ((MsgYoudaoEntity) entity).getNews_id());
                        intent.putExtra("gid", ((MsgYoudaoEntity) entity).getGid());
                        intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
                        startActivity(intent);
                    }
                }else{
                    Intent intent = new Intent(SysMsgListActivity.this,PostDetailActivity.class);
                    intent.putExtra("news_id",((MsgYoudaoEntity) entity).getNews_id());
                    this.startActivity(intent);
                }
            }else if(entity instanceof MsgGroupsEntity){
                // As in the list click handler, descType is checked for null first.
                if(((MsgGroupsEntity)entity).getDescType()!=null&&(((MsgGroupsEntity)entity).getDescType().equals("G11")||((MsgGroupsEntity)entity).getDescType().equals("G13")||((MsgGroupsEntity)entity).getDescType().equals("G14")||((MsgGroupsEntity)entity).getDescType().equals("G15")||((MsgGroupsEntity)entity).getDescType().equals("G16")||((MsgGroupsEntity)entity).getDescType().equals("G17")||((MsgGroupsEntity)entity).getDescType().equals("G18"))){
                    // An atype above 2 passes the group id under "group_id" instead of "gid".
                    if(((MsgGroupsEntity) entity).getAtype()<=2){

                        Intent intent = new Intent();
                        intent.putExtra("act_id", ((MsgGroupsEntity) entity).getAid());
                        intent.putExtra("gid", ((MsgGroupsEntity) entity).getGroup_id());
                        intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
						startActivity(intent);
                    }else{
                        Intent intent = new Intent();
                        intent.putExtra("act_id", ((MsgGroupsEntity) entity).getAid());
                        intent.putExtra("group_id",((MsgGroupsEntity) entity).getGroup_id());
                        intent.setClass(SysMsgListActivity.this, GroupActDetailActivity.class);
						startActivity(intent);
                    }
                }
            }
		}
	}


	@Override
	public void showView(int flag, int requestCode, BaseJoggersResponse data,
			String... param) {
		// Only flag 0 replies are handled, but the loading state ends for every reply.
		this.loadDataComplete();
		if (flag == 0) {
			String type;
			switch (requestCode) {
			case 130:
				// 服务器消息列表
				mController.setDataLoadingStatus(false);
				mController.setDataLoadingListener(SysMsgListActivity.this);
				type = ((NotifiMsgResponse) data).getType();
				serverDataArray = ((NotifiMsgResponse) data).getMsgList();
				if (serverDataArray != null && serverDataArray.size() > 0) {
					new SaveMsgTask(serverDataArray, type).execute();
				}
				break;
			case 36:
				// 同意好友请求
				if (param != null && param.length > 1 && param[1].equals("2")) {
					new AcceptMsgTask().execute(1);
				}
				break;
			case 87:
				// 处理群消息
				if (param != null && !TextUtils.isEmpty(param[0])) {
					// "0" runs task 3, which sets status "1" and stores the group locally. "10"
					// runs task 10, which sets status "2". Other values are ignored.
					if ("0".equals(param[0])) {
						new AcceptMsgTask().execute(3);
					} else if ("10".equals(param[0])){
						new AcceptMsgTask().execute(10);
					}
				}
				break;
			case 75:
			case 88:
				// Both codes only mark the row's status "1", without inserting a group.
				new AcceptMsgTask().execute(-3);
				break;
			case 137:
				// 删除消息
				showToast("删除成功");
				new DeleteMsgTask().execute();
				break;
			}
		}
	}


	
	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		// The row is removed only after the server confirms in showView, which is why the position
		// is kept here.
		deletePosition = position;
		mController.deleteMessage(((NotifiMsgEntity) msgAdapter
				.getItem(position)).getId());
		return false;
	}
	
	@Override
	public void onSwipeStart(int position) {
		// Tells the adapter which row is being swiped. onSwipeDismiss resets this with -1.
		if(position >= 0){
			msgAdapter.setBoolean(position);
		}
	}

	@Override
	public void onSwipeEnd(int position) {
		
	}

	@Override
	public void onSwipeShow(int position) {
		
	}

	@Override
	public void onSwipeDismiss(int position) {
		msgAdapter.setBoolean(-1);
	}


	@Override
	public void setActivatedState(boolean isActivated) {

	}


	@Override
	public boolean getActivatedState() {
		// Always reports inactive. setActivatedState ignores its argument.
		return false;
	}

	@Override
	public void errorMsg(int flag, int tag, Throwable t, String message, int requestCode) {
		this.loadDataComplete();
		if (flag == 0) {
			// Only delete failures show the server message. Other errors just end the loading
			// state.
			if (tag == 137) {
				showToast(message);
			}
		}
	}

	/** 接受请求后，更新数据库中通知消息的状态 **/
	class AcceptMsgTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Runs off the UI thread and reads the row from the adapter. Code 1 marks the friend
			// request in the DB and saves a friend record with record_id -1. Integer.parseInt
			// throws if the user id is not numeric. Code 3 also stores the group header and name.
			// Codes -3 and 10 only set status "1" or "2".
			if (accept_id >= 0 && acceptPostion >= 0) {
				if (params[0] == 1) {
					dbUtils.updateNewFriendsMsg(accept_id);
					FriendsListEntity entity = new FriendsListEntity();
					entity.record_id = -1;
					entity.uid = Integer.parseInt(((MsgNewFriendsEntity) msgAdapter
							.getItem(acceptPostion)).getUser_id());
					entity.nickname = ((MsgNewFriendsEntity) msgAdapter
							.getItem(acceptPostion)).getUser_name();
					entity.header = ((MsgNewFriendsEntity) msgAdapter
							.getItem(acceptPostion)).getUser_header();
					dbUtils.saveMy2Friends(entity);
				} else if (params[0] == 3) {
					dbUtils.updateGroupsMsg(accept_id, "1");
					MsgGroupsEntity entity = (MsgGroupsEntity) msgAdapter
							.getItem(acceptPostion);
					dbUtils.inserOrUpdateGroup(entity.getGroup_id(),
							entity.getGroup_header(), entity.getGroup_name(),
							"", 0);
				} else if (params[0] == -3) {
					dbUtils.updateGroupsMsg(accept_id, "1");
				}else if (params[0] == 10){
					dbUtils.updateGroupsMsg(accept_id, "2");
				}

			}
			// Returns the code unchanged so onPostExecute takes the matching branch.
			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			// 更新adapter里的状态
			if (msgArray != null && msgArray.size() > 0) {
				if (accept_id >= 0 && acceptPostion >= 0) {
					if (result == 1) {
						msgArray.get(acceptPostion).setStatus("1");
						msgAdapter.setData(msgArray);
						if(HuPuApp.IS_RONG_INIT){
						RongCloudUtil.getInstance().sendMessage(((MsgNewFriendsEntity) msgAdapter
								.getItem(acceptPostion)).getUser_id(),"我们已经是好友了，现在可以开始聊天了。" , new RongIMClient.SendMessageCallback() {

							@Override
							public void onSuccess(Integer messageId) {
							}

							@Override
							public void onError(Integer messageId, RongIMClient.ErrorCode errorCode) {
							}
						});
						}
					} else if (result == 3 || result == -3) {
						msgArray.get(acceptPostion).setStatus("1");
						msgAdapter.setData(msgArray);
					}else if (result == 10){
						msgArray.get(acceptPostion).setStatus("2");
						msgAdapter.setData(msgArray);
					}
				}
			}
		}
	}

	/** 异步加载 **/
	class LoadMsgTask extends AsyncTask<Integer, Void, Integer> {

		@Override
		protected Integer doInBackground(Integer... params) {
			// Reads GET_DB_COUNT rows starting at dbOffset from the table for msgType. After two
			// full pages the offset is 100, so rows 100 to 149 are read.
			lastReqTime = System.currentTimeMillis();
			if ("1".equals(msgType)) {
				dbDataArray = dbUtils.selectNewFriendsMsg(GET_DB_COUNT, dbOffset);
			} else if ("2".equals(msgType)) {
				dbDataArray = dbUtils.selectYoudaoMsg(GET_DB_COUNT, dbOffset);
			} else if ("3".equals(msgType)) {
				dbDataArray = dbUtils.selectGroupsMsg(GET_DB_COUNT, dbOffset);
			}

			return params[0];
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (dbDataArray != null && dbDataArray.size() > 0) {
				// The offset advances by the number of rows actually read, so a short page of 12
				// moves it by only 12.
				dbOffset += dbDataArray.size();
				msgArray.addAll(dbDataArray);// 用listview实现分页加载
				msgAdapter.setData(msgArray);
			}
			if (dbDataArray.size() < GET_DB_COUNT) {
				hasMore = false;
			} else {
				hasMore = true;
			}
			footer_time.setText(DateAndTimeUtil.formatDate(lastReqTime,
					"HH:mm:ss"));
			// Only result 0 contacts the server, passing the first row's id or an empty id when
			// the DB has none. Reloads after a save use -1, so they do not request again and start
			// a loop. Both 1 and -1 end paging.
			if (result == 0) {
				//第一页(最新)
				// 获取服务器的消息，实现增量更新
				if (dbDataArray != null && dbDataArray.size() > 0) {
					mController.getMessageList(msgType,
							dbDataArray.get(0).getId(), String.valueOf(GET_SERVER_COUNT));
				} else {
					// 本地为空直接请求服务器数据
					mController.getMessageList(msgType, "",
							String.valueOf(GET_SERVER_COUNT));
				}
			} else {
				isLoading = false;
			}

			if (dbDataArray == null) {
				dbDataArray = new ArrayList<NotifiMsgEntity>();
			}

			// Clearing does not touch msgArray, because addAll already copied the references into
			// it.
			dbDataArray.clear();
		}

	}

	/**
	 * Its msgType field shadows the activity's and holds the type string from the server reply.
	 */
	class SaveMsgTask extends AsyncTask<Void, Void, Void> {
		List<NotifiMsgEntity> msgList;
		String msgType;

		SaveMsgTask(List<NotifiMsgEntity> msgList, String msgType) {
			this.msgList = msgList;
			this.msgType = msgType;
		}

		@Override
		protected Void doInBackground(Void... params) {
			if (msgList != null) {
				// This also reverses serverDataArray, since it is the same list object.
				Collections.reverse(msgList);//反转，存入数据库
				if ("1".equals(msgType)) {
					dbUtils.inserOrUpdateNewFriendsMsg(msgList);
				} else if ("2".equals(msgType)) {
					dbUtils.inserOrUpdateYoudaoMsg(msgList);
				} else if ("3".equals(msgType)) {
					dbUtils.inserOrUpdateGroupsMsg(msgList);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Resetting the offset and clearing the rows makes the reload rebuild from the first
			// DB row, so the newly saved messages are included.
			dbOffset = 0;
			msgArray.clear();
			new LoadMsgTask().execute(-1);
		}

	}

	/** 异步删除 **/
	class DeleteMsgTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
		
			NotifiMsgEntity entity = (NotifiMsgEntity) msgAdapter.getItem(deletePosition);
			if(deletePosition >= 0 && entity != null){
				// Deletes the local copy by server id from the table chosen by msgType.
				dbUtils.deleteMsg(msgType, entity.getId());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// msgArray is re-read from the adapter, and the row at the same deletePosition is
			// removed before passing the list back.
			msgArray = msgAdapter.getData();
			msgArray.remove(deletePosition);
			msgAdapter.setData(msgArray);
		}

	}
}
