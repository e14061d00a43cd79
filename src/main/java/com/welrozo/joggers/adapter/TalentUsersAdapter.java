/*
 * Backs a list of SearchUserEntity rows, each showing a circle-cropped avatar, gender icon,
 * nickname, mileage, run count and one friend action. Data comes in through setMYData, which
 * refreshes the list. The action depends first on whether the row's uid equals the uid stored in
 * shared preferences, then on the row's status value. Taps on the add and agree buttons are passed
 * to the two listeners with the row position and uid. setAddFriend and setAgreeFriend only change
 * a row's status, so a refresh must follow for the button to change.
 */
package com.welrozo.joggers.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.welrozo.joggers.R;
import com.jalrabex.data.SearchUserEntity;
import com.jalrabex.utils.GlideCircleTransform;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.LinkedList;

public class TalentUsersAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list itself; until setMYData is called it is null and getCount reports 0
	 * rows.
	 */
	private LinkedList<SearchUserEntity> TalentEntities;
	private Context mcontext;
	private OntAddClickListener clickListener;
	private OnAgreeClickListener mclickListener;

	public TalentUsersAdapter(Context context) {
		this.mcontext = context;
	}

	public void setMYData(LinkedList<SearchUserEntity> temp) {
		this.TalentEntities = temp;
		notifyDataSetChanged();
	}

	public void setAddFriend( int postion,int id, int isFriend){
		// Only the status field changes and the list is not redrawn here, so the caller needs
		// notifyDataSetChanged for the row to update.
		TalentEntities.get(postion).status = isFriend;
	}

	public void setAgreeFriend( int postion,int id, int isFriend){
		TalentEntities.get(postion).status = isFriend;
	}

	@Override
	public int getCount() {
		return TalentEntities == null ? 0 : TalentEntities.size();
	}
	/**
	 * getItem returns null, so this is how callers read a row; position must be within getCount.
	 */
	public SearchUserEntity getSearchUserEntity(int position){
		return TalentEntities.get(position);
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		// A fresh holder is made each time and replaced by the recycled view's tagged holder when
		// one exists.
		TalentViewHolder holder = new TalentViewHolder();
		if (convertView == null) {

			convertView = initCommentView(holder);
		} else {
			Object obj = convertView.getTag();
			// A recycled view without a TalentViewHolder tag is not reused; a new row view is
			// inflated instead.
			if (obj == null || !(obj instanceof TalentViewHolder)) {
				convertView = initCommentView(holder);
			} else {
				holder = (TalentViewHolder) obj;
			}
		}
		holder.genderView.setBackgroundResource(TalentEntities.get(position).gender == 1 ? R.drawable.boy : R.drawable.girl);
		Glide.with(mcontext).load(TalentEntities.get(position).header).placeholder(R.drawable.icon_def_head).transform(new BitmapTransformation[]{new GlideCircleTransform(mcontext)}).into(holder.headView);
		holder.nicknameView.setText(TalentEntities.get(position).nickname);
		holder.totalMilesView.setText(TalentEntities.get(position).total_mileage);
		// total_rate is concatenated with an empty string to turn it into text.
		holder.runTimesView.setText(TalentEntities.get(position).total_rate+"");
		// The own-user check comes before the status checks, so the user's own row shows the me
		// icon whatever its status; an absent stored uid is read as the empty string.
		if(TalentEntities.get(position).uid.equals(MySharedPreferencesMgr.getString("uid",""))){
			holder.friendAddView.setVisibility(View.VISIBLE);
			holder.friendAddView.setBackgroundResource(R.drawable.ic_me);
			holder.friendSignView.setVisibility(View.GONE);
			// Clears any handler left on a recycled view, so tapping the user's own row does
			// nothing.
			holder.friendAddView.setOnClickListener(null);
		}else if (TalentEntities.get(position).status == 0) {
			holder.friendAddView.setVisibility(View.VISIBLE);
			holder.friendAddView.setBackgroundResource(R.drawable.btn_friend_join);
			holder.friendSignView.setVisibility(View.GONE);

			holder.friendAddView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// settOnAddClickListener must have been called before this button is tapped.
					clickListener.ontAddClick(position, TalentEntities.get(position).uid);


				}
			});
		}else if (TalentEntities.get(position).status == 1) {
			holder.friendAddView.setVisibility(View.GONE);
			holder.friendSignView.setVisibility(View.VISIBLE);
			holder.friendSignView.setText("");
		}else if(TalentEntities.get(position).status == 3){
			holder.friendAddView.setVisibility(View.VISIBLE);
			holder.friendSignView.setVisibility(View.GONE);
			holder.friendAddView.setBackgroundResource(R.drawable.btn_group_agree);

			holder.friendAddView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// settOnAgreeClickListener must have been called before this button is tapped.
					mclickListener.ontAgreeClick(position, TalentEntities.get(position).uid);
				}
			});
		}else if(TalentEntities.get(position).status == 2){
			holder.friendAddView.setVisibility(View.GONE);
			holder.friendSignView.setVisibility(View.VISIBLE);
			holder.friendSignView.setText("");
		}
		return convertView;
	}

	private View initCommentView(TalentViewHolder holder) {
		// Inflated without a parent, so the row's root layout parameters come from the list when
		// it is added.
		View view = LayoutInflater.from(mcontext).inflate(R.layout.layout_runningmateritemtwo, null);
		holder.headView = (ImageView) view.findViewById(R.id.talentuser_head);
		holder.genderView= (ImageView) view.findViewById(R.id.talentgender_head);
		holder.nicknameView = (TextView) view.findViewById(R.id.talent_nickname);
		holder.totalMilesView = (TextView) view.findViewById(R.id.run_totalmiles);
		holder.runTimesView = (TextView)view.findViewById(R.id.run_times);
		holder.friendSignView = (TextView)view.findViewById(R.id.friend_sign);
		holder.friendAddView = (ImageView)view.findViewById(R.id.friend_add);
		view.setTag(holder);
		return view;
	}

	class TalentViewHolder {
		ImageView headView;
		ImageView genderView;
		TextView nicknameView;
		TextView totalMilesView;
		TextView runTimesView;
		TextView friendSignView;
		ImageView friendAddView;

	}

	public interface OntAddClickListener{
		public void ontAddClick(int position ,String uid);
	}
	public void settOnAddClickListener(OntAddClickListener listener){
		this.clickListener= listener;
	}
	public interface OnAgreeClickListener{
		public void ontAgreeClick(int position ,String uid);
	}
	public void settOnAgreeClickListener(OnAgreeClickListener listener){
		this.mclickListener= listener;
	}

}
