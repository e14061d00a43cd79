/*
 * Shows a user's medal page in two parts: a grid of nine personal-record medals and a five-step
 * distance ladder with icons and progress bars. onCreateView reads the arguments, builds the grid
 * adapter and binds the ladder views; onViewCreated attaches the adapter. setData must come after
 * onCreateView, because it writes to the ladder views and uses the Glide request manager that
 * onCreateView creates. setData loads the medal templates from DBUtils and marks them earned from
 * either a server response or values saved in shared preferences. Grid taps and ladder icon taps
 * both go through goToShowMedalPop, which passes the medal through the MedalManager singleton and
 * opens DiyPopuwindowActivity.
 */
package com.welrozo.joggers.centerpage.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.welrozo.joggers.HuPuApp;
import com.welrozo.joggers.R;
import com.welrozo.joggers.activity.DiyPopuwindowActivity;
import com.welrozo.joggers.centerpage.ui.adpter.MedalTuiBianGridAdapter;
import com.welrozo.joggers.manager.MedalManager;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.fragment.BaseFragment;
import com.jalrabex.ui.viewmodel.GetMyMedal;
import com.jalrabex.utils.DBUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;

public class UserMedalTuiBianFragment extends BaseFragment implements View.OnClickListener {

	GridView medalGrid;
	private String mType = "0";
	private boolean isMe;
	View contentview;
	ArrayList<MedalModel> medals;
	MedalTuiBianGridAdapter adapter;

	/**
	 * The bundle keys must match the ones read in onCreateView.
	 */
	public static UserMedalTuiBianFragment newInstance(String type,
			boolean isMe, ArrayList<MedalModel> medals) {
		UserMedalTuiBianFragment fragment = new UserMedalTuiBianFragment();
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		bundle.putBoolean("isMe", isMe);
		bundle.putParcelableArrayList("userMedal", medals);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Rebuilds both parts of the page on every call. If getMyMedal is non-null, its records and
	 * medal list are used, and the medals argument is ignored. Otherwise the medals argument
	 * supplies the ladder source, and the records come from shared preferences. The adapter and
	 * Glide manager are checked or used without waiting for layout, so onCreateView must already
	 * have run.
	 */
	public void setData(final GetMyMedal getMyMedal,
			ArrayList<MedalModel> medals) {
		// Loads the five ladder medals by id. Any of them may come back null, which hides the
		// ladder further down.
		medal5km = DBUtils.getInstance(HuPuApp.getAppInstance())
				.getChooseMedal(0, "116");
		medal10km = DBUtils.getInstance(HuPuApp.getAppInstance())
				.getChooseMedal(0, "117");
		medal21km = DBUtils.getInstance(HuPuApp.getAppInstance())
				.getChooseMedal(0, "118");
		medal42km = DBUtils.getInstance(HuPuApp.getAppInstance())
				.getChooseMedal(0, "119");
		medal50km = DBUtils.getInstance(HuPuApp.getAppInstance())
				.getChooseMedal(0, "130");

		// Loads the nine record medals. The code below writes to them without null checks.
		medal1 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal(
				0, "124");
		medal2 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal(
				0, "125");
		medal3 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal(
				0, "131");
		medal4 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal(
				0, "126");
		medal5 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal
				(0,
				"127");
		medal6 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal
				(0,
				"128");
		medal7 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal
				(0,
				"129");
		medal8 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal
				(0,
				"133");
		medal9 = DBUtils.getInstance(HuPuApp.getAppInstance()).getChooseMedal
				(0,
				"132");

		// Each call starts with all nine marked unearned, whatever state the returned objects
		// carry, so a record that is now missing does not stay earned.
		medal1.isGet = false;
		medal2.isGet = false;
		medal3.isGet = false;
		medal4.isGet = false;
		medal5.isGet = false;
		medal6.isGet = false;
		medal7.isGet = false;
		medal8.isGet = false;
		medal9.isGet = false;

		// Server branch: only records that are present enter the list, so the grid shows earned
		// medals only.
		if (getMyMedal != null) {
			ArrayList<MedalModel> middle = new ArrayList<>();
			this.medals = getMyMedal.medals;
			GetMyMedal.RunRecords record = getMyMedal.runRecords;
			// A record counts only when its entry exists and its value is non-empty. For example,
			// if longest_record is null or has value "", medal2 stays unearned and is left out of
			// the list.
			if (record.farthest_record != null
					&& !TextUtils.isEmpty(record.farthest_record.value)) {
				medal1.isGet = true;
				medal1.value = record.farthest_record.value;
				medal1.getDate = record.farthest_record.date;
				middle.add(medal1);
			}
			if (record.longest_record != null
					&& !TextUtils.isEmpty(record.longest_record.value)) {
				medal2.isGet = true;
				medal2.value = record.longest_record.value;
				medal2.getDate = record.longest_record.date;
				middle.add(medal2);
			}
			if (record.max_speed != null
					&& !TextUtils.isEmpty(record.max_speed.value)) {
				medal3.isGet = true;
				medal3.value = record.max_speed.value;
				medal3.getDate = record.max_speed.date;
				middle.add(medal3);
			}
			if (record.best_five != null
					&& !TextUtils.isEmpty(record.best_five.value)) {
				medal4.isGet = true;
				medal4.value = record.best_five.value;
				medal4.getDate = record.best_five.date;
				middle.add(medal4);
			}
			if (record.best_ten != null
					&& !TextUtils.isEmpty(record.best_ten.value)) {
				medal5.isGet = true;
				medal5.value = record.best_ten.value;
				medal5.getDate = record.best_ten.date;
				middle.add(medal5);
			}
			if (record.best_halfm != null
					&& !TextUtils.isEmpty(record.best_halfm.value)) {
				medal6.isGet = true;
				medal6.value = record.best_halfm.value;
				medal6.getDate = record.best_halfm.date;
				middle.add(medal6);
			}
			if (record.best_mara != null
					&& !TextUtils.isEmpty(record.best_mara.value)) {
				medal7.isGet = true;
				medal7.value = record.best_mara.value;
				medal7.getDate = record.best_mara.date;
				middle.add(medal7);
			}
			if (record.max_run_days != null
					&& !TextUtils.isEmpty(record.max_run_days.value)) {
				medal8.isGet = true;
				medal8.value = record.max_run_days.value;
				medal8.getDate = record.max_run_days.date;
				middle.add(medal8);
			}
			if (record.max_month_mileage != null
					&& !TextUtils.isEmpty(record.max_month_mileage.value)) {
				medal9.isGet = true;
				medal9.value = record.max_month_mileage.value;
				medal9.getDate = record.max_month_mileage.date;
				middle.add(medal9);
			}
			// Types 0 to 8 follow the fixed record order. They are set on all nine medals,
			// including any left out of the list.
			medal1.type = 0;
			medal2.type = 1;
			medal3.type = 2;
			medal4.type = 3;
			medal5.type = 4;
			medal6.type = 5;
			medal7.type = 6;
			medal8.type = 7;
			medal9.type = 8;
			// When the adapter is not built yet, the list is thrown away and the grid shows the
			// argument list set in onCreateView.
			if (adapter != null)
				adapter.setData(middle);
		} else {
			// Local branch: each record is read from shared preferences. A missing key returns "",
			// which counts as not earned.
			this.medals = medals;
			ArrayList<MedalModel> middle = new ArrayList<>();
			String medal_best_distance = MySharedPreferencesMgr.getString(
					"medal_best_distance", "");
			String medal_best_time = MySharedPreferencesMgr.getString(
					"medal_best_time", "");
			String medal_best_speed = MySharedPreferencesMgr.getString(
					"medal_best_speed", "");
			String medal_best_five_km = MySharedPreferencesMgr.getString(
					"medal_best_five_km", "");
			String medal_best_ten_km = MySharedPreferencesMgr.getString(
					"medal_best_ten_km", "");
			String medal_best_half_marathon = MySharedPreferencesMgr.getString(
					"medal_best_half_marathon", "");
			String medal_best_all_marathon = MySharedPreferencesMgr.getString(
					"medal_best_all_marathon", "");
			String medal_max_rundays = MySharedPreferencesMgr.getString(
					"medal_max_rundays", "");
			String medal_max_month_mileage = MySharedPreferencesMgr.getString(
					"medal_max_month_mileage", "");
			if (!TextUtils.isEmpty(medal_best_distance)) {
				medal1.isGet = true;
				medal1.value = medal_best_distance;
				medal1.type = 0;
				// Each date is read from a key of its own. Here that is the value key with "_time"
				// added.
				medal1.getDate = MySharedPreferencesMgr.getString(
						"medal_best_distance_time", "");
				middle.add(medal1);
			}
			if (!TextUtils.isEmpty(medal_best_time)) {
				medal2.isGet = true;
				medal2.value = medal_best_time;
				medal2.getDate = MySharedPreferencesMgr.getString(
						"medal_best_time_time", "");
				middle.add(medal2);
			}
			if (!TextUtils.isEmpty(medal_best_speed)) {
				medal3.isGet = true;
				medal3.value = medal_best_speed;
				medal3.getDate = MySharedPreferencesMgr.getString(
						"medal_best_speed_time", "");
				middle.add(medal3);
			}
			if (!TextUtils.isEmpty(medal_best_five_km)) {
				medal4.isGet = true;
				medal4.value = medal_best_five_km;
				medal4.getDate = MySharedPreferencesMgr.getString(
						"medal_best_five_km_time", "");
				middle.add(medal4);
			}
			if (!TextUtils.isEmpty(medal_best_ten_km)) {
				medal5.isGet = true;
				medal5.value = medal_best_ten_km;
				medal5.getDate = MySharedPreferencesMgr.getString(
						"medal_best_ten_km_time", "");
				middle.add(medal5);
			}
			if (!TextUtils.isEmpty(medal_best_half_marathon)) {
				medal6.isGet = true;
				medal6.value = medal_best_half_marathon;
				medal6.getDate = MySharedPreferencesMgr.getString(
						"medal_best_half_marathon_time", "");
				middle.add(medal6);
			}
			if (!TextUtils.isEmpty(medal_best_all_marathon)) {
				medal7.isGet = true;
				medal7.value = medal_best_all_marathon;
				medal7.getDate = MySharedPreferencesMgr.getString(
						"medal_best_all_marathon_time", "");
				middle.add(medal7);
			}
			if (!TextUtils.isEmpty(medal_max_rundays)) {
				medal8.isGet = true;
				medal8.value = medal_max_rundays;
				medal8.getDate = MySharedPreferencesMgr.getString(
						"medal_max_rundays_time", "");
				middle.add(medal8);
			}
			if (!TextUtils.isEmpty(medal_max_month_mileage)) {
				medal9.isGet = true;
				medal9.value = medal_max_month_mileage;
				// This date key does not follow the value key plus "_time" pattern used above, so
				// it must stay as written to match what is stored.
				medal9.getDate = MySharedPreferencesMgr.getString(
						"medal_max_monthmileage_time", "");
				middle.add(medal9);
			}
			// Adds every medal not yet in the list, so the grid always lists all nine with earned
			// ones first. For example, if only speed and ten_km are stored, the order is medal3,
			// medal5, medal1, medal2, medal4, medal6, medal7, medal8, medal9.
			if (!middle.contains(medal1))
				middle.add(medal1);
			if (!middle.contains(medal2))
				middle.add(medal2);
			if (!middle.contains(medal3))
				middle.add(medal3);
			if (!middle.contains(medal4))
				middle.add(medal4);
			if (!middle.contains(medal5))
				middle.add(medal5);
			if (!middle.contains(medal6))
				middle.add(medal6);
			if (!middle.contains(medal7))
				middle.add(medal7);
			if (!middle.contains(medal8))
				middle.add(medal8);
			if (!middle.contains(medal9))
				middle.add(medal9);
			medal1.type = 0;
			medal2.type = 1;
			medal3.type = 2;
			medal4.type = 3;
			medal5.type = 4;
			medal6.type = 5;
			medal7.type = 6;
			medal8.type = 7;
			medal9.type = 8;
			if (adapter != null)
				adapter.setData(middle);
		}

		// The ladder is shown only when all five lookups succeeded. If any one is null, the whole
		// ladder is hidden.
		if (medal5km != null && medal10km != null && medal21km != null
				&& medal42km != null && medal50km != null) {
			tb_layout_basis.setVisibility(View.VISIBLE);
			// a longer distance medal also marks every shorter one as earned
			for (int i = 0; i < this.medals.size(); i++) {
				// this.medals is either getMyMedal.medals or the medals argument, depending on the
				// branch above. Only earned entries with a non-empty medal_id take part.
				MedalModel model = this.medals.get(i);
				if (model.isGet() && !TextUtils.isEmpty(model.medal_id)) {
					// Each id is matched against the ids used to load the ladder medals. For
					// example, one earned "119" entry marks medal42km, medal21km, medal10km and
					// medal5km earned with number 1 and leaves medal50km unchanged.
					if (model.medal_id.equals("116")) {
						medal5km.isGet = true;
						medal5km.number = 1;
					} else if (model.medal_id.equals("117")) {
						medal10km.isGet = true;
						medal10km.number = 1;
						medal5km.isGet = true;
						medal5km.number = 1;
					} else if (model.medal_id.equals("118")) {
						medal21km.isGet = true;
						medal21km.number = 1;
						medal10km.isGet = true;
						medal10km.number = 1;
						medal5km.isGet = true;
						medal5km.number = 1;
					} else if (model.medal_id.equals("119")) {
						medal42km.isGet = true;
						medal42km.number = 1;
						medal21km.isGet = true;
						medal21km.number = 1;
						medal10km.isGet = true;
						medal10km.number = 1;
						medal5km.isGet = true;
						medal5km.number = 1;
					} else if (model.medal_id.equals("130")) {
						medal50km.isGet = true;
						medal50km.number = 1;
						medal42km.isGet = true;
						medal42km.number = 1;
						medal21km.isGet = true;
						medal21km.number = 1;
						medal10km.isGet = true;
						medal10km.number = 1;
						medal5km.isGet = true;
						medal5km.number = 1;
					}
				}
			}

			// Posting defers the measurement until after layout; run any earlier and getLeft would
			// report 0 for views not yet laid out.
			tb_iv_50km.post(new Runnable() {
				@Override
				public void run() {
					int left_50 = tb_iv_50km.getLeft();
					// left_42 takes the left edge of the highest earned step. It stays 0 when no
					// ladder medal is earned.
					int left_42 = 0;
					if (medal50km.isGet()) {
						left_42 = tb_iv_50km.getLeft();
					} else if (medal42km.isGet()) {
						left_42 = tb_iv_42km.getLeft();
					} else if (medal21km.isGet()) {
						left_42 = tb_iv_21km.getLeft();
					} else if (medal10km.isGet()) {
						left_42 = tb_iv_10km.getLeft();
					} else if (medal5km.isGet()) {
						left_42 = tb_iv_5km.getLeft();
					}
					// The first bar always spans to the last icon plus 40, and the second to the
					// highest earned icon plus 20. For example, if tb_iv_50km sits at 600 and the
					// highest earned is 21km at 300, the widths are 640 and 320.
					tb_tv_progress1.setWidth((left_50 + 40));
					// With nothing earned, the second bar keeps its current width.
					if (left_42 > 0)
						tb_tv_progress2.setWidth(left_42 + 20);
				}
			});
		} else {
			tb_layout_basis.setVisibility(View.GONE);
		}
		// Icons are loaded for each non-null medal even when the ladder is hidden. defautIcon is
		// set before getIcon is called.
		if (medal5km != null) {
			medal5km.defautIcon = R.drawable.medal_zw_small;
			requestManager.load(medal5km.getIcon())
					.placeholder(R.drawable.medal_zw_small).fitCenter().into(tb_iv_5km);
		}
		if (medal10km != null) {
			medal10km.defautIcon = R.drawable.medal_zw_small;
			requestManager.load(medal10km.getIcon())
					.placeholder(R.drawable.medal_zw_small).fitCenter().into(tb_iv_10km);
		}
		if (medal21km != null) {
			medal21km.defautIcon = R.drawable.medal_zw_small;
			requestManager.load(medal21km.getIcon())
					.placeholder(R.drawable.medal_zw_small).fitCenter().into(tb_iv_21km);
		}
		if (medal42km != null) {
			medal42km.defautIcon = R.drawable.medal_zw_small;
			requestManager.load(medal42km.getIcon())
					.placeholder(R.drawable.medal_zw_small).fitCenter().into(tb_iv_42km);
		}
		if (medal50km != null) {
			medal50km.defautIcon = R.drawable.medal_zw_small;
			// Unlike the other four steps, the last step uses a different placeholder.
			requestManager.load(medal50km.getIcon()).placeholder(R.drawable.medal_zwf).fitCenter()
					.into(tb_iv_50km);
		}
	}

	/**
	 * These views are bound in onCreateView and written by setData, which must therefore run after
	 * it.
	 */
	private TextView tb_tv_progress1;
	private TextView tb_tv_progress2;
	private LinearLayout tb_layout_basis;
	private ImageView tb_iv_start;
	private ImageView tb_iv_5km;
	private ImageView tb_iv_10km;
	private ImageView tb_iv_21km;
	private ImageView tb_iv_42km;
	private ImageView tb_iv_50km;

	/**
	 * The ladder medals stay null until setData runs. Until then, taps on the ladder reach
	 * goToShowMedalPop with null and do nothing.
	 */
	private MedalModel medal5km;
	private MedalModel medal10km;
	private MedalModel medal21km;
	private MedalModel medal42km;
	private MedalModel medal50km;

	/**
	 * The nine record medals, filled in and ordered by setData. Their type field holds their 0 to
	 * 8 position.
	 */
	private MedalModel medal1;
	private MedalModel medal2;
	private MedalModel medal3;
	private MedalModel medal4;
	private MedalModel medal5;
	private MedalModel medal6;
	private MedalModel medal7;
	private MedalModel medal8;
	private MedalModel medal9;
	Context context;
	/**
	 * The Glide request manager is created from the fragment's context in onCreateView, and
	 * setData uses it to load ladder icons.
	 */
	RequestManager requestManager;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated with no parent, so the root's layout params come from whatever container the
		// fragment is placed in.
		contentview = inflater.inflate(R.layout.fragment_medaltuibian, null);
		medalGrid = (GridView) contentview.findViewById(R.id.medal_gridview);
		// Argument values replace the field defaults only when arguments exist. Without them,
		// medals stays as set by any earlier setData call.
		if (getArguments() != null) {
			mType = getArguments().getString("type", "0");
			isMe = getArguments().getBoolean("isMe");
			medals = getArguments().getParcelableArrayList("userMedal");
		}
		context = getContext();
		requestManager = Glide.with(context);
		adapter = new MedalTuiBianGridAdapter(context);
		adapter.setData(medals);

		// TuiBianProgress
		tb_tv_progress1 = (TextView) contentview
				.findViewById(R.id.tb_tv_progress1);
		tb_tv_progress2 = (TextView) contentview
				.findViewById(R.id.tb_tv_progress2);
		tb_layout_basis = (LinearLayout) contentview
				.findViewById(R.id.tb_layout_basis);

		tb_iv_start = (ImageView) contentview.findViewById(R.id.tb_iv_start);
		tb_iv_5km = (ImageView) contentview.findViewById(R.id.tb_iv_5km);
		tb_iv_10km = (ImageView) contentview.findViewById(R.id.tb_iv_10km);
		tb_iv_21km = (ImageView) contentview.findViewById(R.id.tb_iv_21km);
		tb_iv_42km = (ImageView) contentview.findViewById(R.id.tb_iv_42km);
		tb_iv_50km = (ImageView) contentview.findViewById(R.id.tb_iv_50km);

		// The fragment itself handles these clicks through onClick, keyed on the view id.
		tb_iv_5km.setOnClickListener(this);
		tb_iv_10km.setOnClickListener(this);
		tb_iv_21km.setOnClickListener(this);
		tb_iv_42km.setOnClickListener(this);
		tb_iv_50km.setOnClickListener(this);

		return contentview;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter was built in onCreateView, which runs first, so it is set here before any
		// tap can arrive.
		medalGrid.setAdapter(adapter);
		medalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				MedalModel medal = (MedalModel) adapter.getItem(position);
				if (medal != null) {
					goToShowMedalPop(medal, view.getContext());
				}
			}
		});
	}

	/**
	 * Shared by grid taps and ladder taps. The medal goes through the MedalManager singleton as a
	 * one-element list. canShare is true only when this is the user's own page and the medal is
	 * earned.
	 */
	private void goToShowMedalPop(MedalModel medal, Context context) {
		if (medal != null) {
			ArrayList<MedalModel> middle = new ArrayList<>();
			middle.add(medal);
			MedalManager.getInstance(HuPuApp.getAppInstance()).setMedals(middle);
			Intent intent = new Intent();
			intent.setClass(context, DiyPopuwindowActivity.class);
			intent.putExtra("canShare", isMe ? medal.isGet() : false);
			intent.putExtra("isGet", medal.isGet());
			startActivity(intent);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
		// The ids here must match the ladder views that were given this listener in onCreateView.
		// Any other view id falls through without action.
		switch (v.getId()) {
		case R.id.tb_iv_5km:
			goToShowMedalPop(medal5km, v.getContext());
			break;
		case R.id.tb_iv_10km:
			goToShowMedalPop(medal10km, v.getContext());
			break;
		case R.id.tb_iv_21km:
			goToShowMedalPop(medal21km, v.getContext());
			break;
		case R.id.tb_iv_42km:
			goToShowMedalPop(medal42km, v.getContext());
			break;
		case R.id.tb_iv_50km:
			goToShowMedalPop(medal50km, v.getContext());
			break;
		}
	}
}
