/*
 * Shows a list of records with sticky headers plus a year and month picker, and sends the record
 * the user chooses back to the screen that started it. The anonymous ContrastListUIManager builds
 * the views and carries out the display changes, while row taps, header taps, the title's right
 * button and picker choices are passed on to ContrastController. The list items, order id, picker
 * options and selected indexes are all read from the controller's ContrastViewCache. The adapter,
 * views and picker are created only in onCreateView, so the other UI-manager methods depend on
 * that call having run first.
 */
package com.welrozo.joggers.running.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.IndependentOptionsPickerView;
import com.welrozo.joggers.R;
import com.welrozo.joggers.running.bll.controller.ContrastController;
import com.welrozo.joggers.running.dal.model.RunningModel;
import com.welrozo.joggers.running.ui.adapter.ContrastListAdapter;
import com.welrozo.joggers.running.ui.uimanager.ContrastListUIManager;
import com.welrozo.joggers.running.ui.viewcache.ContrastViewCache;
import com.jalrabex.bll.controller.AnalyticsManager;
import com.jalrabex.ui.activity.BaseActivity;
import com.jalrabex.ui.adapter.BaseRecyclerViewAdapter;
import com.jalrabex.ui.adapter.OnItemClickListener;
import com.jalrabex.utils.HuRunUtils;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersTouchListener;

public class ContrastListActivity extends BaseActivity<ContrastController, ContrastListUIManager> implements View.OnClickListener, IndependentOptionsPickerView.OnOptionsSelectListener {

    private ImageView mBackImage;
    private RecyclerView recyclerView;
    private RelativeLayout mRela_empty;
    private TextView mOk_btn;
    private IndependentOptionsPickerView optionsPickerView;
    private ContrastListAdapter listAdapter;

    /**
     * Built during instance initialization, and createUIManager returns this same object rather
     * than a new one.
     */
    ContrastListUIManager mUiManager = new ContrastListUIManager() {
        @Override
        public void showEmpty() {
            // The empty layout and the list are switched as a pair, so exactly one of them shows
            // after either showEmpty or showContrastData.
            mRela_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }

        @Override
        public void showContrastData() {
            mRela_empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // Both values come from the controller's view cache, so orderId and itemViewModels
            // must be filled before this method is triggered.
            listAdapter.setOrderId(getViewCache().orderId);
            listAdapter.setData(getViewCache().itemViewModels);

        }

        @Override
        public void showErrorData(String message) {
            showToast(message);
        }

        @Override
        public void updateItemView(int position) {
            // Rebinds only that row; the sticky-header observer below reacts only to full
            // onChanged notifications, and this item-level change does not send one.
            listAdapter.notifyItemChanged(position);

        }

        @Override
        public void scollToPosition(int position) {
            recyclerView.scrollToPosition(position);
        }

        @Override
        public void setResult(RunningModel.RunningRecoveryModel itemModel) {
            // If HuRunUtils.isEmpty reports the model as empty, the screen stays open and shows a
            // retry toast instead of returning.
            if (HuRunUtils.isEmpty(itemModel)) {
                showToast("请重试");
            } else {
                Intent returnIntent = new Intent();
                // The chosen record is passed through a static setter on RunFinishSheetActivity,
                // not through the returned Intent. That Intent carries no extras, so a caller
                // receiving RESULT_OK has to read the record from that static setter's target.
                RunFinishSheetActivity.setHistoryPageModel(itemModel);
                // The call is qualified with the activity because, inside the anonymous class, a
                // bare setResult would resolve against the UI manager's own setResult rather than
                // the Activity's.
                ContrastListActivity.this.setResult(Activity.RESULT_OK, returnIntent);
                ContrastListActivity.this.finish();
            }

        }

        @Override
        public void showCalendar() {
            // The picker options and the preselected year and month indexes all come from the view
            // cache, which must be filled before the calendar is requested.
            optionsPickerView.setPickerData(getViewCache().years, getViewCache().month);
            optionsPickerView.setCyclic(false);
            optionsPickerView.setCancelable(true);

            // The listener is assigned again on every show; the choice reaches this activity
            // through onOptionsSelect.
            optionsPickerView.setOnOptionsSelectListener(ContrastListActivity.this);
            optionsPickerView.setSelectedOptions(getViewCache().mYearIndex, getViewCache().mMonthIndex);
            optionsPickerView.show();

        }

        @Override
        public View onCreateView(LayoutInflater inflater, View container, Bundle savedInstanceState) {
            // Sets the content view directly and returns null, so the call matters only for its
            // side effects, and every later view lookup depends on it.
            setContentView(R.layout.activity_contrast_list);
            mBackImage = (ImageView) findViewById(R.id.layout_title_gohome);
            mRela_empty = (RelativeLayout) findViewById(R.id.layout_empty);
            mBackImage.setBackgroundResource(R.drawable.btn_goback);
            mBackImage.setOnClickListener(ContrastListActivity.this);
            TextView titleName = (TextView) findViewById(R.id.layout_title_text);
            titleName.setText("添加对比");
            recyclerView = (RecyclerView) findViewById(R.id.rv_main);
            mOk_btn = (TextView) findViewById(R.id.layout_title_gother);
            mOk_btn.setOnClickListener(ContrastListActivity.this);

            // 选择器
            optionsPickerView = new IndependentOptionsPickerView(ContrastListActivity.this);

            LinearLayoutManager layoutManager = new LinearLayoutManager(ContrastListActivity.this);
            layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);
            listAdapter = new ContrastListAdapter();
            // Row taps pass only the adapter position to the controller; the view holder is
            // ignored.
            listAdapter.setOnItemClickListener(new OnItemClickListener() {

                @Override
                public void onItemClick(BaseRecyclerViewAdapter.ViewHolder holder, int position) {
                    getController().onItemClick(position);
                }
            });
            final StickyRecyclerHeadersDecoration headersDecor = new StickyRecyclerHeadersDecoration(listAdapter);
            // The decoration caches header views, so they are cleared on every full data-set
            // change and laid out again for the new rows.
            listAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    headersDecor.invalidateHeaders();
                }
            });
            recyclerView.addItemDecoration(headersDecor);
            recyclerView.setAdapter(listAdapter);

            final StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(recyclerView, headersDecor);
            // Header taps go to the same controller method as row taps, using the position the
            // touch listener reports; headerId is ignored.
            touchListener.setOnHeaderClickListener(
                    new StickyRecyclerHeadersTouchListener.OnHeaderClickListener() {
                        @Override
                        public void onHeaderClick(View header, int position, long headerId) {
                            getController().onItemClick(position);
                        }
                    });
            recyclerView.addOnItemTouchListener(touchListener);

            return null;
        }

        @Override
        public void onDestoryView() {

        }
    };

    @Override
    public void onClick(View view) {
        // Any click other than the back image is treated as the title's right button, the only
        // other view given this listener.
        if (view == mBackImage) {
            AnalyticsManager.getInstance().sendEvent("TableAnalysis", "Contrast", "Back");
            finish();
        } else {
            AnalyticsManager.getInstance().sendEvent("TableAnalysis", "Contrast", "addContrast");
            //完成，重设历史对比
            getController().clickOkToBack();

        }
    }

    @Override
    public ContrastController createController() {
        return new ContrastController();
    }

    @Override
    public ContrastListUIManager createUIManager() {
        // Returns the field instance, so repeated calls yield the same UI manager.
        return mUiManager;
    }

    private ContrastViewCache getViewCache() {
        // The view cache belongs to the controller; this activity only reads its fields.
        return getController().getViewCache();

    }

    @Override
    public void onOptionsSelect(int options1, int option2, int option3) {
        // Only the first two picker columns, the year and month indexes, are forwarded; option3 is
        // ignored.
        getController().onCalendarClick(options1, option2);
    }

    @Override
    public void onItemSelect(int options1, int option2) {

    }

}
