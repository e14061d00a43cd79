/*
 * Drives a compose screen for a new post: a text editor whose #tag# spans are recoloured as the
 * user types, a grid of picked images, and two sync toggles for group and showtime. Cancel, submit
 * and the back key pass the trimmed text and the toggle states to the controller. The controller
 * may answer through the UI manager, which restores saved text and toggles, refreshes the image
 * list, or opens a save/discard popup. Grid callbacks for choosing, deleting or watering an image
 * are forwarded to the controller by position.
 */
package com.youdao.ui.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.common.SchemeLog;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.utils.AndroidBug5497Workaround;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.R;
import com.youdao.adapter.ShowTimePostAdapter;
import com.youdao.bll.controller.PostGroupController;
import com.youdao.ui.uimanager.PostGroupUIManager;
import com.youdao.view.ResizeLayout;
import com.youdao.view.SelectPicPopupWindow;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**新帖子发布
 */
public class PostGroupActivity extends BaseActivity<PostGroupController, PostGroupUIManager> implements View.OnClickListener, ShowTimePostAdapter.STPClickListner {
    private TextView mCancelBtn;
    private TextView mTitleTxt;
    private TextView mSubmitBtn;

    private EditText mDescExt;

    private GridView mScrolleView;
    private RelativeLayout mSycnLayout;
    private TextView mSycnGroupTxt, mSycnShowtimeTxt;

    private ResizeLayout mRoot_layout;
    /**
     * Created anew each time showMenuWindow runs; itemsOnClick dismisses whichever instance was
     * shown last.
     */
    private SelectPicPopupWindow menuWindow;
    private ShowTimePostAdapter gridAdapter;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the base class reads it during setup.
        isImmerse = false;
        super.onCreate(savedInstanceState);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            AndroidBug5497Workaround.assistActivity(this);
        }
    }

    /**
     * Closes the popup first, then either saves the draft with both current toggle states or
     * discards it.
     */
    private View.OnClickListener itemsOnClick = new View.OnClickListener() {

        public void onClick(View v) {
            menuWindow.dismiss();
            if (v.getId() == R.id.btn_save) {
                AnalyticsManager.getInstance().sendEvent("BBS25", "PostBBSActivity", "PostBackWithSave");
                controller.clickItemSave(mSycnShowtimeTxt.isSelected(), mSycnGroupTxt.isSelected());
            } else if (v.getId() == R.id.btn_nosave) {
                controller.clickItemUnSave();
            }
        }
    };

    @Override
    public PostGroupController createController() {
        return new PostGroupController();
    }

    @Override
    public PostGroupUIManager createUIManager() {
        return mUIManager;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key by returning true, so the activity does not finish here; the
        // controller decides what happens next.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AnalyticsManager.getInstance().sendEvent("BBS25", "PostBBSActivity", "PostBack");
            hideSoft(mDescExt);
            controller.onKeyBack(mDescExt.getText().toString().trim());
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void onClick(View v) {
        // Compares view identities, so only the four views wired in initView are handled.
        if (v == mCancelBtn) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "cancel");
            hideSoft(mDescExt);
            controller.onKeyBack(mDescExt.getText().toString().trim());
        } else if (v == mSubmitBtn) {
            AnalyticsManager.getInstance().sendEvent("Send", "send", "sendbutton");
            controller.clickPublish(mDescExt.getText().toString().trim(), mSycnShowtimeTxt.isSelected(), mSycnGroupTxt.isSelected());
        } else if (v == mSycnGroupTxt) {
            // Flips the selection, then restyles the toggle to match its new state.
            mSycnGroupTxt.setSelected(!mSycnGroupTxt.isSelected());
            setSycnBtn(mSycnGroupTxt);
        } else if (v == mSycnShowtimeTxt) {
            mSycnShowtimeTxt.setSelected(!mSycnShowtimeTxt.isSelected());
            setSycnBtn(mSycnShowtimeTxt);
        }
    }

    /**
     * Caret target for afterTextChanged, set to the end of the newly inserted text. For example,
     * inserting one character at index 2 gives start 2 and count 1, so 3.
     */
    int position = 0;
    private TextWatcher mWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            SchemeLog.info("QQ", "onTextChanged " + start + " " + count + " " + before + " " + s);
            position = start + count;
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            SchemeLog.info("QQ", "beforeTextChanged " + start + " " + count + " " + after + " " + s);

        }

        public void afterTextChanged(Editable s) {
            SchemeLog.info("QQ", "afterTextChanged " + s.toString());
            // The watcher is detached while s is cleared and rebuilt so that those edits do not
            // re-enter afterTextChanged. It is attached again at the end.
            mDescExt.removeTextChangedListener(mWatcher);

            String aftertext = s.toString();
            // Matches the shortest run of at least one non-# character between two # signs. For
            // example, "hi #run# ok" yields "#run#".
            Pattern pattern = Pattern.compile("#([^#]+?)#");
            Matcher matcher = pattern.matcher(aftertext);

            ArrayList<String> stringList = new ArrayList<>();
            ArrayList<Integer> listPosition = new ArrayList<>();

            while (matcher.find()) {
                stringList.add(matcher.group());
            }

            if (stringList != null && stringList.size() > 0) {
                int result = 0;
                // Stores the start and end of each match in pairs, searching from just past the
                // previous hit so that repeated tags map to separate places. For "#a# x #a#" this
                // gives [0,3,6,9].
                for (int i = 0; i < stringList.size(); i++) {
                    if (aftertext.indexOf(stringList.get(i), result) != -1) {

                        int listResult = aftertext.indexOf(stringList.get(i), result);
                        listPosition.add(listResult);
                        listPosition.add(listResult + stringList.get(i).length());

                        result = listResult + 1;

                    }
                }

                // Rebuilds the text from the stored pairs. Even entries are match starts, so the
                // text before them goes in plain; odd entries are match ends, so the tag itself
                // goes in coloured. "hi #run# ok" becomes "hi ", a coloured "#run#", then " ok".
                if (listPosition != null && listPosition.size() != 0) {
                    s.clear();
                    int startPosition = 0;
                    for (int j = 0; j < listPosition.size(); j++) {
                        if (j % 2 == 0) {
                            s.append(aftertext.substring(startPosition, listPosition.get(j)));
                        } else {
                            s.append(Html.fromHtml("<font color='#3bb7d9'>" + aftertext.substring(startPosition, listPosition.get(j)) + "</font>"));
                        }
                        startPosition = listPosition.get(j);
                    }
                    s.append(aftertext.substring(startPosition));
                }
            }
            // Clamps the caret to the rebuilt length, then to the editor's length, so that
            // setSelection never gets an index past the end.
            if (position > 0 && position > s.length()) {
                position = s.length();
            }
            if (position > mDescExt.length()) {
                position = mDescExt.length();
            }
            mDescExt.setSelection(position);
            mDescExt.addTextChangedListener(mWatcher);

        }
    };

    private PostGroupUIManager mUIManager = new PostGroupUIManager() {
        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            initView();
            return null;
        }

        @Override
        public void onDestoryView() {

        }

        // Only selects toggles whose key word appears in shares; it never clears one. Both toggles
        // start selected in initView.
        @Override
        public void setSyncView(String shares) {
            if (HuRunUtils.isNotEmpty(shares)) {
                if (shares.contains("showtime")) {
                    mSycnShowtimeTxt.setSelected(true);
                    setSycnBtn(mSycnShowtimeTxt);
                }
                if (shares.contains("groupNews")) {
                    mSycnGroupTxt.setSelected(true);
                    setSycnBtn(mSycnGroupTxt);
                }
            }
        }

        @Override
        public void setEditContent(String editContent) {
            // Empty content is ignored, so whatever text is already there stays. setText also runs
            // the watcher, which colours restored tags.
            if (HuRunUtils.isNotEmpty(editContent)) {
                mDescExt.setText(editContent);
            }
        }

        @Override
        public void updateImageList(ArrayList<String> oldUrls) {
            gridAdapter.setData(oldUrls);
        }

        // Anchors the save/discard popup at the bottom centre of the root layout.
        @Override
        public void showMenuWindow() {
            menuWindow = new SelectPicPopupWindow(PostGroupActivity.this, itemsOnClick);
            menuWindow.showAtLocation(mRoot_layout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    };

    @Override
    public void chooseImg() {
        // Hides the keyboard before the controller opens the picture chooser.
        hideSoft(mDescExt);
        controller.goChoosePic();
    }

    @Override
    public void deleteImg(int position) {
        controller.deleteImg(position);
    }

    @Override
    public void waterImg(int position) {
        controller.waterImg(position);
    }

    /**
     * An unselected toggle gets grey text on the normal background; a selected one gets white text
     * on the pressed background.
     */
    private void setSycnBtn(TextView btn) {
        if (!btn.isSelected()) {
            btn.setTextColor(Color.parseColor("#adadb3"));
            btn.setBackgroundResource(R.drawable.btn_fatie_tongbu_nor);
        } else {
            btn.setTextColor(Color.parseColor("#ffffff"));
            btn.setBackgroundResource(R.drawable.btn_fatie_tongbu_press);
        }
    }

    private void initView() {
        setContentView(R.layout.post_group_layout);
        mRoot_layout = (ResizeLayout) findViewById(R.id.root_layout);
        mCancelBtn = (TextView) findViewById(R.id.post_cancel);
        mTitleTxt = (TextView) findViewById(R.id.post_title);
        mDescExt = (EditText) findViewById(R.id.desc_edit);
        mScrolleView = (GridView) findViewById(R.id.post_group_grid);
        mSycnLayout = (RelativeLayout) findViewById(R.id.sycn_layout);
        mSycnGroupTxt = (TextView) findViewById(R.id.sycn_group_chat);
        mSycnShowtimeTxt = (TextView) findViewById(R.id.sycn_showtime);
        mSubmitBtn = (TextView) findViewById(R.id.post_submit);
        mCancelBtn.setOnClickListener(this);
        mSubmitBtn.setOnClickListener(this);

        // Attached before any text is set, so restored drafts are highlighted too.
        mDescExt.addTextChangedListener(mWatcher);
        // Both sync targets start selected, and each is restyled to match.
        mSycnGroupTxt.setSelected(true);
        setSycnBtn(mSycnGroupTxt);
        mSycnShowtimeTxt.setSelected(true);
        setSycnBtn(mSycnShowtimeTxt);
        mSycnGroupTxt.setOnClickListener(this);
        mSycnShowtimeTxt.setOnClickListener(this);

        mTitleTxt.setText("");
        mSubmitBtn.setText(getString(R.string.asking_issue));

        gridAdapter = new ShowTimePostAdapter(this);
        mScrolleView.setAdapter(gridAdapter);

        // Grid callbacks land in chooseImg, deleteImg and waterImg on this activity.
        gridAdapter.setSTPListner(this);

    }

}
