/*
 * Shows the user's friends as a list grouped under pinyin initial headers, and in share mode sends
 * a shared image or rich link to the tapped friend as a private RongIM message. onCreate reads the
 * intent extras, builds the views and starts LoadLocalFriendsTask, which reads friends from the
 * local database on a background thread. It builds noTitleList (sorted friends) and sortList (the
 * same friends with header rows) and hands sortList to the adapter. In normal mode it then asks
 * mCreateGroupController for newer friends; a FriendResponse reaching Load is saved by
 * SaveFriendsTask, which reloads the list. Search filters noTitleList, and the swipe menu (normal
 * mode only) renames or deletes friends both locally and through GroupsController.
 */
package com.welrozo.joggers.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.msg.PrivateChatActivity;
import com.welrozo.joggers.adapter.MyFriendsAdapter;
import com.welrozo.joggers.controller.CreateGroupController;
import com.welrozo.joggers.untils.RongCloudUtil;
import com.welrozo.joggers.view.sortlistview.CityItem;
import com.welrozo.joggers.view.sortlistview.CleanWithIconEditText;
import com.welrozo.joggers.view.sortlistview.GroupPinyinComparator;
import com.welrozo.joggers.view.sortlistview.SideBar;
import com.welrozo.joggers.view.swipemenu.SwipeMenu;
import com.welrozo.joggers.view.swipemenu.SwipeMenuCreator;
import com.welrozo.joggers.view.swipemenu.SwipeMenuItem;
import com.welrozo.joggers.view.swipemenu.SwipeMenuListView;
import com.jalrabex.activity.JalraBexActivity;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.common.ShareKeys;
import com.jalrabex.controller.GroupsController;
import com.jalrabex.data.FriendsListEntity;
import com.jalrabex.dialog.ShareInAppDialog;
import com.jalrabex.packet.BaseJoggersResponse;
import com.jalrabex.packet.FriendResponse;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;
import com.jalrabex.utils.NewImageUtils;
import com.jalrabex.utils.PinyinHelper;
import com.jalrabex.view.IGroupsView;
import com.jalrabex.view.callback.GroupRecordView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Controllers are built with this activity as their view, so their results come back through the
 * IGroupsView and GroupRecordView callbacks below, such as Load and showView.
 */
public class MyFriendsActivity extends JalraBexActivity implements View.OnClickListener,
        SwipeMenuListView.OnMenuItemClickListener, IGroupsView, GroupRecordView {
    // 对汉字进行排序
    private GroupPinyinComparator pinyinComparator;
    private Context mContext;
    private MyFriendsAdapter friendsAdapter;
    private ImageView layout_title_gohome;
    private TextView layout_title_text;
    private ImageView layout_title_adduser;
    private SideBar side_bar;
    /**
     * Set by each delete's own controller callback just before it forwards to showView, so the
     * type 37 branch deletes the uid captured for that delete.
     */
    private int deleteUid;
    private SwipeMenuListView list_view;
    private CleanWithIconEditText et_search;
    private CreateGroupController mCreateGroupController;
    /**
     * Friends interleaved with type 0 header items; the adapter shows it whenever the search box
     * is empty, and it is rebuilt from noTitleList after a delete.
     */
    private List<CityItem> sortList;
    private LinearLayout layout_main;
    ShareInAppDialog dialog;

    private GroupsController mController;// 跑友录基本数据提交

    /**
     * Uid of the friend whose remark screen was last opened; read again in onActivityResult and in
     * showView's 0x90 branch.
     */
    private int remarkUid;
    /**
     * Starts negative so the first layout pass stores its height difference as the no-keyboard
     * baseline; real differences are never negative.
     */
    private int noKeyboard = -1;// 键盘弹出差值，两个值不同表示有键盘
    private List<CityItem> noTitleList;// 没有标题的好友列表,搜索用

    /**
     * 是否为分享到应用内
     */
    private boolean isforshare = false;
    private String shareTitle;
    private String shareDes;
    private String shareImageUrl;
    private String shareUrl;
    /**
     * The intent default is 1, so a missing extra is treated as an image share.
     */
    private int shareType;// 1图片，其他图文
    private String shareImagePath;
    private String shareNewsId;
    long startTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startTime = System.currentTimeMillis();
        SchemeLog.info("QQ", "time1 "+startTime);
        // Must run before initView, because isforshare decides the title text and whether the
        // swipe menu is attached.
        initGetIntent();
        initView();
        // 初始化时展示本地好友列表
        if (isforshare) {
            // Share mode passes 0, so only the local list is shown and no server fetch follows.
            new LoadLocalFriendsTask().execute(0);
        } else {
            // Normal mode passes 1, so after the local list appears the task asks the server for
            // newer friends.
            new LoadLocalFriendsTask().execute(1);
        }
    }

    /**
     * 获取分享数据
     */
    public void initGetIntent() {
        Intent intent = getIntent();
        // With no intent, every share field stays null and isforshare stays false.
        if (intent != null) {
            // 判断是分享到应用内，还是自己管理好友时候进入的
            isforshare = intent.getBooleanExtra("isshare", false);

            shareTitle = intent.getStringExtra("shareTitle");
            shareDes = intent.getStringExtra(ShareKeys.shareDesKey);
            shareImageUrl = intent.getStringExtra("shareImageUrl");
            shareUrl = intent.getStringExtra("shareUrl");
            shareType = intent.getIntExtra("shareType", 1);
            shareImagePath = intent.getStringExtra("shareImagePath");
            shareNewsId = intent.getStringExtra(ShareKeys.shareNewsIdKey);

        }
        SchemeLog.info("t2", "title:" + shareTitle + " " + shareDes + " " + shareImageUrl + " " + shareUrl + " "
                + shareType);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        mContext = MyFriendsActivity.this;
        // The layout must be set before any findViewById below, or they would return null.
        setContentView(R.layout.layout_myfriends);

        layout_title_gohome = (ImageView) this.findViewById(R.id.layout_title_gohome);
        layout_title_text = (TextView) this.findViewById(R.id.layout_title_text);
        layout_title_adduser = (ImageView) this.findViewById(R.id.layout_title_gother);

        layout_title_gohome.setBackgroundResource(R.drawable.btn_goback);
        layout_title_gohome.setOnClickListener(this);

        layout_title_text.setText("跑友录");
        if (isforshare) {
            layout_title_text.setText("发送给好友");
        }
        layout_title_adduser.setImageDrawable(getResources()
                .getDrawable(R.drawable.icon_menu_groups_tab));

        // Adds 10dp padding on all sides of the title's right icon, converted to pixels.
        layout_title_adduser.setPadding(dip2px(mContext, 10), dip2px(mContext, 10),
                dip2px(mContext, 10), dip2px(mContext, 10));


        layout_title_adduser.setOnClickListener(this);

        list_view = (SwipeMenuListView) findViewById(R.id.list_view);

        // Both lists start empty so that search and swipe handlers used before the first load see
        // empty lists, not null.
        noTitleList = new ArrayList<CityItem>();
        sortList = new ArrayList<CityItem>();

        friendsAdapter = new MyFriendsAdapter(mContext);
        list_view.setAdapter(friendsAdapter);

        // Builds two swipe actions in a fixed order: index 0 is remark and index 1 is delete,
        // which is the order onMenuItemClick switches on.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                sendUmeng(mContext, "Friends24", "Friend", "slideRight");
                // create "备注" item
                SwipeMenuItem remarkItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                remarkItem.setBackground(new ColorDrawable(Color.rgb(0xAE,
                        0xAD, 0xB3)));
                // set item width
                remarkItem.setWidth(dip2px(mContext, 68));
                // set item title
                remarkItem.setTitle("备注");
                // set item title fontsize
                remarkItem.setTitleSize(18);
                // set item title font color
                remarkItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(remarkItem);

                // create "删除" item
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                // set item background
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9,
                        0x3F, 0x25)));
                // set item width
                deleteItem.setWidth(dip2px(mContext, 68));
                // set item title
                deleteItem.setTitle("删除");
                // set item title fontsize
                deleteItem.setTitleSize(18);
                // set item title font color
                deleteItem.setTitleColor(Color.WHITE);
                // add to menu
                menu.addMenuItem(deleteItem);
            }
        };
        // set creator
        if (!isforshare) {
            // Swipe actions are attached only outside share mode, so a friend cannot be renamed or
            // deleted while choosing a share target.
            list_view.setMenuCreator(creator);
            list_view.setOnMenuItemClickListener(this);
        }
        list_view.setTypeFlag(3);

        list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // Both the uid and nickname come from the adapter item at the tapped position, so
                // they must be read before anything changes the adapter data.
                final String userId = String.valueOf(((CityItem) friendsAdapter.getItem(position))
                        .getFriend().uid);
                final String chatTitle = ((CityItem) friendsAdapter.getItem(position))
                        .getFriend().nickname;
                SchemeLog.info("t2",
                        "title:" + shareTitle + " " + shareDes + " " + shareImageUrl + " "
                                + shareUrl + " " + shareType + " " + position+" isforshare "+isforshare);
                if (isforshare) {
                    // 分享到应用内,根据分享类型确定分享内容
                    // 1分享图片
                    RongCloudUtil.getInstance().reconnectWithSavedToken();
                    // Blank description and title are replaced with defaults so the dialog and
                    // rich message always carry some text.
                    if (TextUtils.isEmpty(shareDes)) {
                        shareDes = " ";
                    }
                    if (TextUtils.isEmpty(shareTitle)) {
                        shareTitle = "晨风运动";
                    }
                    if (shareType == 1) {
                        // Image shares run in ShareImageTask because decoding and compressing the
                        // file is too slow for the main thread; the array order is path, target
                        // id, chat title.
                        new ShareImageTask().execute(new String[]{shareImagePath, userId, chatTitle});
                    } else {
                        // 分享图文
                        dialog = new ShareInAppDialog(mContext, R.style.running_dialog, userId,
                                shareTitle, shareDes, shareImageUrl);
                        dialog.setListener(new ShareInAppDialog.AppShareDialogListener() {

                            @Override
                            public void rightButtonClick() {
                                // Builds the extra as shareType|newsId; shareImgTextMessage then
                                // appends |url, so type 2, news id 55 and url U end up as 2|55|U.
                                String extra = shareType + "|" + shareNewsId;
                                shareImgTextMessage(shareTitle, shareDes, userId, chatTitle, shareImageUrl,
                                        shareUrl, extra);
                                dialog.dismiss();
                            }

                            @Override
                            public void leftButtonClick() {
                                dialog.dismiss();
                            }
                        });
                        dialog.show();
                    }

                } else {
                    sendUmeng(mContext, "Friends24", "Friend", "tapFriendInfo");
                    // 调入个人中心
                    HuRunUtils.toOtherCenter(userId, mContext);
                }

            }
        });

        list_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch on the list takes focus from the search box; returning false lets the
                // list still handle the scroll or click.
                et_search.getEditView().clearFocus();
                return false;
            }
        });

        // 实例化拼音排序比较器
        pinyinComparator = new GroupPinyinComparator();

        side_bar = (SideBar) findViewById(R.id.side_bar);
        side_bar.setTextView((TextView) findViewById(R.id.dialog));
        side_bar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                sendUmeng(mContext, "Friends24", "Friend", "slideFriendByLetter");
                // 该字母首次出现的位置
                int position = friendsAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    list_view.setSelection(position);
                }

            }
        });

        et_search = (CleanWithIconEditText) findViewById(R.id.et_search);
        et_search.setMainBackgroundDrawable(getResources().getDrawable(R.drawable.input));
        et_search.cleanStartFocus();
        et_search.setIconDrawable(getResources().getDrawable(R.drawable.ellipse_two));
        et_search.getHintView().setText("搜索");
        // Every text change re-filters at once, including a change back to empty, which restores
        // the full list.
        et_search.getEditView().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                sendUmeng(mContext, "Friends24", "Friend", "tapFriendSearch");
                // 输入框内容改变时过滤好友列表
                filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mCreateGroupController = new CreateGroupController(this);
        mController = new GroupsController(this);

        layout_main = (LinearLayout) findViewById(R.id.layout_main);
        // Detects the soft keyboard from the gap between the root view and the main layout. If the
        // first pass gives 100 it becomes the baseline; a later 900 differs, so the side bar is
        // hidden until the gap returns to 100.
        layout_main.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // 根视图与主布局的高度差
                        int visibleHeight = layout_main.getRootView().getHeight()
                                - layout_main.getHeight();
                        if (noKeyboard < 0) {
                            noKeyboard = visibleHeight;
                        }
                        if (visibleHeight != noKeyboard) {
                            // 隐藏拼音
                            side_bar.setVisibility(View.GONE);
                        } else {
                            side_bar.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }

    /**
     * Wraps plain text in a TextMessage and sends it through sendRongMsg, so it shares that
     * method's success and failure handling.
     */
    public void shareTextMessage(String info, String targetId, String targetName) {
        sendRongMsg(TextMessage.obtain(info), targetId, targetName);
    }

    /**
     * Runs on ShareImageTask's background thread. It writes the decoded image to the cache as a
     * quality-100 JPEG and a thumbnail scaled to fit 160x160 at quality 60, replacing files from
     * earlier shares. A 1600x1200 image scales by 0.1 to a 160x120 thumbnail.
     */
    public void shareImgMessage(String path, final String targetId, final String targetName) {
        File imageFile = new File(getCacheDir(), "source.jpg");
        File thumbFile = new File(getCacheDir(), "thumb.jpg");
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileOutputStream bos = null;
        try {
            fis = new FileInputStream(path);
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            // decodeStream returns null for data it cannot decode, and throwing here sends that
            // case to the catch block instead of compressing a null bitmap.
            if (bitmap == null) {
                throw new IOException("decode failed");
            }
            imageFile.createNewFile();
            fos = new FileOutputStream(imageFile);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

            Matrix matrix = new Matrix();
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()),
                    new RectF(0, 0, 160, 160), Matrix.ScaleToFit.CENTER);
            Bitmap thumb = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);

            thumbFile.createNewFile();
            bos = new FileOutputStream(thumbFile);

            thumb.compress(Bitmap.CompressFormat.JPEG, 60, bos);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        } finally {
            NewImageUtils.closeQuietly(fis);
            NewImageUtils.closeQuietly(fos);
            NewImageUtils.closeQuietly(bos);
        }

        // The thumbnail goes first and the full image second, matching the two files written
        // above.
        ImageMessage imageMessage = ImageMessage.obtain(Uri.fromFile(thumbFile),
                Uri.fromFile(imageFile));
        RongIM.getInstance().getRongIMClient()
                .sendImageMessage(Conversation.ConversationType.PRIVATE, targetId, imageMessage,
                        "您有一条新消息", "", new RongIMClient.SendImageMessageCallback() {

                            @Override
                            public void onAttached(Message arg0) {

                            }

                            @Override
                            public void onError(Message arg0, RongIMClient.ErrorCode arg1) {
                                Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onProgress(Message arg0, int arg1) {

                            }

                            // On success the chat with the target is opened and this screen
                            // finishes, so back does not return to the friend picker.
                            @Override
                            public void onSuccess(Message arg0) {
                                RongCloudUtil.getInstance().reconnectWithSavedToken();
                                Intent intent = new Intent(MyFriendsActivity.this,
                                        PrivateChatActivity.class);
                                intent.putExtra("target_id", targetId);
                                intent.putExtra("chat_title", targetName);
                                intent.putExtra("chat_type", "private");
                                startActivity(intent);
                                finish();

                            }

                        });

    }

    /**
     * 异步分享本地图片
     */
    class ShareImageTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... path) {
            // Arguments arrive in the order packed at the call site: image path, target id, chat
            // title.
            shareImgMessage(path[0], path[1], path[2]);
            return null;
        }
    }

    public void shareImgTextMessage(String title, String text, String targetId,
                                     String targetName, String imgUrl, String url, String extra) {
        SchemeLog.info("t2", "title:" + title + " " + text + " " + targetId + " "
                + imgUrl + " " + extra);
        // Title, text and image URL go into the message body, while the link travels in the extra
        // after the share type and news id.
        RichContentMessage richMessage = RichContentMessage.obtain(title, text, imgUrl);
        richMessage.setExtra(extra + "|" + url);
        sendRongMsg(richMessage, targetId, targetName);
    }

    /**
     * 发送融云message
     *
     * @param messageContent 消息内容
     * @param targetId       接收者id
     * @param targetName     聊天标题
     */
    public void sendRongMsg(MessageContent messageContent, final String targetId,
                             final String targetName) {
        // The catch covers any exception thrown while starting the send; errors reported later
        // come through the callback's onError instead.
        try {
            RongIM.getInstance()
                    .getRongIMClient()
                    .sendMessage(Conversation.ConversationType.PRIVATE, targetId, messageContent,
                            "", "", new RongIMClient.SendMessageCallback() {
                                @Override
                                public void onError(Integer arg0, RongIMClient.ErrorCode arg1) {
                                    Toast.makeText(mContext, "分享失败", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onSuccess(Integer arg0) {
                                    RongCloudUtil.getInstance().reconnectWithSavedToken();
                                    Intent intent = new Intent(MyFriendsActivity.this,
                                            PrivateChatActivity.class);
                                    intent.putExtra("target_id", targetId);
                                    intent.putExtra("chat_title", targetName);
                                    intent.putExtra("chat_type", "private");
                                    startActivity(intent);
                                    finish();

                                }

                            }, new RongIMClient.ResultCallback() {

                                @Override
                                public void onSuccess(Object arg0) {

                                }

                                @Override
                                public void onError(RongIMClient.ErrorCode arg0) {

                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
            // Posts to the main thread so the toast and finish run there whichever thread called
            // this method.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showToast("分享失败");
                    finish();
                }
            });
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layout_title_gohome:
                sendUmeng(mContext, "Friends24", "Friend", "tapBack");
                finish();
                break;
            // The title bar's right icon opens AddFriendActivity; the list here is not refreshed
            // when that screen returns.
            case R.id.layout_title_gother:
                sendUmeng(mContext, "Friends24", "Friend", "tapAddFriend");
                startActivity(new Intent(mContext, AddFriendActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    public void Load(BaseJoggersResponse mResponse) {
        // Only friend list responses are handled; they are saved to the database on a background
        // thread, not applied here.
        if (mResponse instanceof FriendResponse) {
            new SaveFriendsTask(((FriendResponse) mResponse).friendsListArrayList).execute();
        }
    }

    @Override
    public void onLoadFail(String arg, int type) {

    }

    @Override
    public void setActivatedState(boolean b) {

    }

    @Override
    public boolean getActivatedState() {
        // Always reports the activity as not activated.
        return false;
    }

    @Override
    public void showView(int flag, int type, BaseJoggersResponse mResponse, String... params) {
        // Reacts to controller results for flag 2. Type 37 deletes from the database the friend
        // whose uid its delete's controller stored as deleteUid. Type 0x90 updates the row for
        // remarkUid.
        if (flag == 2) {
            if (type == 37) {
                // The row has already been removed from the lists in onMenuItemClick, so this only
                // updates the database.
                DBUtils.getInstance(mContext).deleteFriend(1, deleteUid);
                sendUmeng(mContext, "Friends24", "Friend", "tapDeleteFriend");
                Toast.makeText(HuPuApp.getAppInstance(), "删除成功",
                        Toast.LENGTH_SHORT).show();
            } else if (type == 0x90) {
                DBUtils.getInstance(mContext).updateFriendByUid(0, remarkUid, "true");
            }
        }
    }

    @Override
    public void errorMsg(int flag, int type, Throwable error, String content, int code) {

    }

    @Override
    public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
        // Filled only in the remark case, where it is sent to the remark screen.
        String userId = null;
        final int uid = ((CityItem) friendsAdapter.getItem(position))
                .getFriend().uid;
        final String remarkname = ((CityItem) friendsAdapter
                .getItem(position)).getFriend().remarkname;
        switch (index) {
            case 0:
                sendUmeng(mContext, "Friends24", "Friend", "tapRemarkFriend");
                userId = String.valueOf(uid);
                remarkUid = uid;
                friendsAdapter.notifyDataSetChanged();
                Intent intent = new Intent(mContext, NameRemarkActivity.class);
                intent.putExtra("position", position);
                intent.putExtra("uid", userId);
                intent.putExtra("remarkname", remarkname);
                // Request code 715 is the one onActivityResult checks; position travels to the
                // remark screen and back so the same row can be updated.
                startActivityForResult(intent, 715);
                break;
            case 1:
                sendUmeng(mContext, "Friends24", "Friend", "tapDeleteFriend");
                // Each delete has its own controller, so its type 37 response deletes this uid.
                new GroupsController(new IGroupsView() {
                    @Override
                    public void showView(int flag, int type, BaseJoggersResponse mResponse, String... params) {
                        // Assigned on every callback for this controller, not only for type 37,
                        // before the shared showView runs.
                        deleteUid = uid;
                        MyFriendsActivity.this.showView(flag, type, mResponse, params);
                    }

                    @Override
                    public void errorMsg(int flag, int type, Throwable error, String content, int code) {
                    }

                    @Override
                    public void setActivatedState(boolean b) {
                    }

                    @Override
                    public boolean getActivatedState() {
                        return false;
                    }
                }).deleteFriends(String.valueOf(uid));
                // The friend is removed from the lists at once, without waiting for the server.
                // sortList is rebuilt so that clearing a search does not bring the deleted friend
                // back.
                noTitleList.remove(friendsAdapter.getItem(position));
                sortList = addTittle(noTitleList);
                friendsAdapter.removeItem(position);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only results for the remark request are handled, and only RESULT_OK changes anything; a
        // cancelled screen leaves the name as it was.
        if (requestCode == 715) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    // A missing position falls back to 0, the first adapter row.
                    final int position = intent.getIntExtra("position", 0);
                    final String remarkname = intent.getStringExtra("remarkname");
                    CityItem item = (CityItem) friendsAdapter.getItem(position);
                    item.getFriend().remarkname = remarkname;
                    friendsAdapter.notifyDataSetChanged();
                    // The server is asked to store the remark while the database row is written at
                    // once with "false"; showView's 0x90 branch later writes "true" for remarkUid.
                    mController.remarkFriendName(String.valueOf(remarkUid), remarkname);
                    DBUtils.getInstance(mContext).updateFriend(1, item.getFriend(), "false");
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 异步保存好友列表
     *
     */
    class SaveFriendsTask extends AsyncTask<Void, Void, Void> {

        /**
         * Holds the friends list taken from the server response until the background save runs.
         */
        public SaveFriendsTask(List<FriendsListEntity> friends) {
            this.friends = friends;
        }

        List<FriendsListEntity> friends;

        @Override
        protected Void doInBackground(Void... params) {
            SchemeLog.info("QQ", "服务端:" + friends.size());

            DBUtils.getInstance(mContext).saveMy2Friends(friends);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // An empty result saves no record id and starts no reload, so the list on screen stays
            // as it is.
            if (!HuRunUtils.isEmpty(friends)) {
                // 保存第0位好友的记录id
                MySharedPreferencesMgr.setInt("friends_record_id",
                        friends.get(0).record_id);
                // 加载本地
                new LoadLocalFriendsTask().execute(0);
            }
            super.onPostExecute(result);
        }

    }

    class LoadLocalFriendsTask extends AsyncTask<Integer, Void, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            // The database read runs off the main thread; the mode flag is passed through
            // unchanged to onPostExecute.
            getMyFriendsLocal();
            return params[0];
        }

        @Override
        protected void onPostExecute(Integer result) {
            // onPostExecute runs on the main thread, so the adapter is updated there with the
            // sortList built in the background.
            getMyFriendsLocalDone();
            // Only mode 1, the first load in normal mode, goes on to fetch friends from the
            // server.
            if (result == 1) {
                mCreateGroupController
                        .getFriends(MySharedPreferencesMgr.getInt("friends_record_id", -1));
            }
        }

    }


    /**
     * Reads all friends from the database and replaces both noTitleList and sortList, so any
     * earlier filtered or edited state is lost.
     */
    public void getMyFriendsLocal() {

        List<CityItem> items = new ArrayList<CityItem>();
        List<FriendsListEntity> list = DBUtils.getInstance(mContext).showAllFriends(0);

        for (int i = 0; i < (list).size(); i++) {
            CityItem item = new CityItem();
            item.setFriend(list.get(i));
            // The initial is the uppercased first character of the nickname's pinyin. Pinyin
            // starting with z gives Z, while pinyin starting with 3, or empty pinyin, fails [A-Z]
            // and is filed under #.
            String pinyin = PinyinHelper.getInstance().getPinyins(list.get(i).nickname, "");
            String sortString = "#";
            if (HuRunUtils.isNotEmpty(pinyin)) {
                sortString = pinyin.substring(0, 1).toUpperCase();
            }
            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
            // 1 为好友条目
            item.setType(1);
            items.add(item);
        }

        // 根据a-z进行排序源数据
        Collections.sort(items, pinyinComparator);
        noTitleList = items;
        sortList = addTittle(items);
    }

    public void getMyFriendsLocalDone() {
        friendsAdapter.setData(sortList);
    }

    /**
     * Walks a sorted list and inserts a type 0 header item each time the sort letter changes.
     * Letters A, A, B give header A, A, A, header B, B. An empty list gives an empty list, and the
     * first item always gets a header because no sort letter equals the empty start value.
     */
    private List<CityItem> addTittle(List<CityItem> list) {
        List<CityItem> mList = new ArrayList<CityItem>();

        String last = "";

        for (int i = 0; i < list.size(); i++) {
            String now = list.get(i).getSortLetters();

            if (!now.equals(last)) {
                CityItem item = new CityItem();
                item.setSortLetters(now);
                // 0 为字母标题
                item.setType(0);
                mList.add(item);

                last = now;
            }

            mList.add(list.get(i));
        }

        return mList;
    }

    /**
     * 根据输入框中的值来过滤数据并更新ListView
     *
     */
    private void filterData(String filterStr) {
        // An empty query shows the full list with headers again.
        if (TextUtils.isEmpty(filterStr)) {
            friendsAdapter.setData(sortList);
        } else {
            List<CityItem> mList = new ArrayList<CityItem>();
            mList.clear();
            // A friend matches if the query appears anywhere in the nickname or starts the
            // nickname's pinyin; both tests are case-sensitive as written.
            for (CityItem item : noTitleList) {
                String name = item.getFriend().nickname;
                if (name.indexOf(filterStr.toString()) != -1
                        || PinyinHelper.getInstance().getPinyins(name, "")
                        .startsWith(filterStr.toString())) {
                    mList.add(item);
                }
            }
            // 根据a-z进行排序源数据
            Collections.sort(mList, pinyinComparator);
            List<CityItem> _mList = addTittle(mList);
            friendsAdapter.setData(_mList);
            // The list with headers is empty only when nothing matched, since every match adds at
            // least one row.
            if (HuRunUtils.isEmpty(_mList)) {
                showToast("没有匹配的跑友");
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Both controllers are detached before the activity is destroyed, so their later results
        // do not reach this activity.
        mCreateGroupController.detachView();
        mController.detachView();
        super.onDestroy();
    }

}
