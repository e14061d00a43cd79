/*
 * Renders certificate rows from a list of GroupCertificateViewCache items, always reporting two
 * rows to the list view. setData replaces the list contents and triggers a redraw. getView
 * inflates a row or reuses one through its holder tag, hides any position with no data behind it,
 * and passes the item to setCommentData. setCommentData chooses colors, texts and drawables from
 * act_type first and, when act_type is not 1, from actInfo.type, then writes the end time. The
 * drawables and colors are resolved once for each adapter instance when it is constructed.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人证书查看adapter
 */
public class CenterCertificateListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private String cerCount;
	
	private List<GroupCertificateViewCache> mDataList;
	
	/**
	 * Resolved through the application instance rather than the constructor's context, so these
	 * exist before the constructor body runs; each background is used together with the matching
	 * line and tag drawable in setCommentData.
	 */
	private final Drawable IMAGE_BG_LICHENG=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.bg_certificate_mini_red);
	private final Drawable IMAGE_BG_DAKA=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.bg_certificate_mini_yellow);
	private final Drawable IMAGE_BG_GUANFANG=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.bg_certificate_mini_blue);
	
	private final Drawable IMAGE_LING_LICEHNG=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.line_certificate_red);
	private final Drawable IMAGE_LING_DAKA=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.line_certificate_yellow);
	private final Drawable IMAGE_LING_GUANFANG=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.line_certificate_blue);
	
	private final Drawable IMAGE_TAG_BLUE=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.certificate_tag_blue);
	private final Drawable IMAGE_TAG_RED=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.certificate_tag_red);
	private final Drawable IMAGE_TAG_GRAY=JalraBexApp.getAppInstance().getResources().getDrawable(R.drawable.certificate_tag_yellow);
	
	
	
	/**
	 * Text colors parsed from hex strings once per instance; each is applied to the label or
	 * subLabel and to the time text of the rows that use the matching drawable set.
	 */
	private final int COLOR_LICHENG=Color.parseColor("#ff8b7b");
	private final int COLOR_DAKA=Color.parseColor("#ffb000");
	private final int COLOR_GUANFANG=Color.parseColor("#3bb7d9");
	
	public CenterCertificateListAdapter(Context context) {
		this.mContext = context;
		
		mInflater = LayoutInflater.from(this.mContext);
		// Creates the backing list so that getView and setData can call size, clear and addAll
		// before any data has arrived.
		if (HuRunUtils.isEmpty(mDataList)) {
			mDataList = new ArrayList<GroupCertificateViewCache>();

		}
	}
	
	/**
	 * Copies the given items into the adapter's own list, replacing the earlier contents, then
	 * asks the list view to redraw; the argument must not be null, because ArrayList.addAll throws
	 * on a null collection.
	 */
	public void setData(List<GroupCertificateViewCache> mGroupCertificateList){
		if (HuRunUtils.isEmpty(mDataList)) {
			mDataList = new ArrayList<GroupCertificateViewCache>();

		}
		mDataList.clear();
		mDataList.addAll(mGroupCertificateList);
		notifyDataSetChanged();
	}
	
	/**
	 * 设置证书个数
	 * 
	 * @param certCountInall
	 */
	public void setcertCountInall(String certCountInall) {
		cerCount = certCountInall;
	}
	
	@Override
	public int getCount() {
		// The row count is fixed at two, whatever the data; getView hides positions past the end
		// of the list, so with one certificate the second row is GONE, and with three only the
		// first two are shown.
		return 2;
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {

		CenterCertificateViewHolder viewholder = null;

		if (currentView == null) {

			viewholder = new CenterCertificateViewHolder();

			currentView = initCommentView(viewholder);

		} else {

			// Recycled views carry the holder that initCommentView stored as their tag; a view
			// with no tag is dropped and a new row is inflated instead.
			viewholder = (CenterCertificateViewHolder) currentView.getTag();

			if (viewholder == null) {
				viewholder = new CenterCertificateViewHolder();
				currentView = initCommentView(viewholder);
			}
		}

		// Needed because getCount can be larger than the list; GONE takes the spare row out of the
		// layout entirely instead of leaving an empty gap.
		if (position < mDataList.size()) { // 数据不为空。
			currentView.setVisibility(View.VISIBLE);

			setCommentData(viewholder, mDataList.get(position));
		} else {
			currentView.setVisibility(View.GONE);

		}

		return currentView;
	}

	/**
	 * 填充数据
	 * 
	 * @param viewHolder
	 * @param groupCertificateViewCache
	 */
	private void setCommentData(CenterCertificateViewHolder viewHolder,
			GroupCertificateViewCache groupCertificateViewCache) {

		// Returns before any view is touched, so the end time is not written either.
		if (groupCertificateViewCache == null
				|| groupCertificateViewCache.actInfo == null) {

			return;
		}

		// act_type 1 takes priority over actInfo.type: subLabel is shown in place of label, and
		// the score is left empty.
		if (groupCertificateViewCache.act_type == 1) {//线上赛事
			
			viewHolder.layout.setBackground(IMAGE_BG_LICHENG);
			
			viewHolder.subLabel.setVisibility(View.VISIBLE);
			viewHolder.label.setVisibility(View.INVISIBLE);
			
			viewHolder.subLabel.setText("线上赛事");
			viewHolder.line.setBackground(IMAGE_LING_LICEHNG);
			viewHolder.subLabel.setTextColor(COLOR_LICHENG);
			viewHolder.time.setTextColor(COLOR_LICHENG);
			viewHolder.name.setText(groupCertificateViewCache.actInfo.name);
			viewHolder.tag.setText("已完赛");
			viewHolder.score.setText("");
			
			viewHolder.logo.setVisibility(View.GONE);
			viewHolder.iconTag.setText(groupCertificateViewCache.no);
			viewHolder.iconTag.setTextColor(Color.WHITE);
			viewHolder.iconTag.setBackground(IMAGE_TAG_RED);
			
		}else{
			// For every other act_type, label takes the place of subLabel and actInfo.type chooses
			// the styling; for types outside 1 to 5, only these two visibility changes and the end
			// time are applied.
			viewHolder.subLabel.setVisibility(View.INVISIBLE);
			viewHolder.label.setVisibility(View.VISIBLE);
			switch (groupCertificateViewCache.actInfo.type) {
			case 1:
				viewHolder.layout.setBackground(IMAGE_BG_LICHENG);
				
				// The fixed prefix, uid and no are concatenated directly, with no separator
				// between them.
				viewHolder.label.setText("极限挑战"+groupCertificateViewCache.uid+groupCertificateViewCache.no);
				viewHolder.line.setBackground(IMAGE_LING_LICEHNG);
				viewHolder.label.setTextColor(COLOR_LICHENG);
				viewHolder.time.setTextColor(COLOR_LICHENG);
				viewHolder.name.setText(groupCertificateViewCache.getEventContent(mContext.getResources()));
				viewHolder.tag.setText("完赛里程");
				// Formats mileage to two decimals and appends km, so a mileage of 3.2 is shown as
				// 3.20km.
				viewHolder.score.setText(String.format("%.2f",groupCertificateViewCache.mileage) + "km");

				viewHolder.logo.setVisibility(View.GONE);
				viewHolder.iconTag.setText(groupCertificateViewCache.no);
				viewHolder.iconTag.setTextColor(Color.WHITE);
				viewHolder.iconTag.setBackground(IMAGE_TAG_RED);
				break;
			case 2:
				viewHolder.layout.setBackground(IMAGE_BG_DAKA);
				viewHolder.line.setBackground(IMAGE_LING_DAKA);
				
				viewHolder.label.setText("习惯养成"+groupCertificateViewCache.uid+groupCertificateViewCache.no);
				viewHolder.label.setTextColor(COLOR_DAKA);
				viewHolder.time.setTextColor(COLOR_DAKA);
				viewHolder.name.setText(groupCertificateViewCache.getMiniDakaEvent(mContext.getResources()));
				viewHolder.tag.setText("成绩");
				viewHolder.score.setText(groupCertificateViewCache.getMiniDakaScore(mContext.getResources()));
				
				viewHolder.logo.setVisibility(View.GONE);
				viewHolder.iconTag.setText(groupCertificateViewCache.no);
				viewHolder.iconTag.setTextColor(Color.WHITE);
				viewHolder.iconTag.setBackground(IMAGE_TAG_GRAY);
				break;
			case 3:
			// Types 3, 4 and 5 share one styling, and this is the only branch that makes the logo
			// visible; the name comes from actInfo.title instead of actInfo.name.
			case 4:
			case 5:
				viewHolder.layout.setBackground(IMAGE_BG_GUANFANG);
				viewHolder.line.setBackground(IMAGE_LING_GUANFANG);
				viewHolder.label.setText("PK赛"+groupCertificateViewCache.uid+groupCertificateViewCache.no);
				viewHolder.label.setTextColor(COLOR_GUANFANG);
				viewHolder.time.setTextColor(COLOR_GUANFANG);
				viewHolder.name.setText(groupCertificateViewCache.actInfo.title);
				viewHolder.tag.setText("团队最远里程");
				viewHolder.score.setText(groupCertificateViewCache.getRank());
				
				viewHolder.logo.setVisibility(View.VISIBLE);
				viewHolder.iconTag.setText(groupCertificateViewCache.no);
				viewHolder.iconTag.setTextColor(Color.WHITE);
				viewHolder.iconTag.setBackground(IMAGE_TAG_BLUE);
				break;

			default:
				break;
			}
		}
		
		
		// Runs for every item that passed the null check, unknown types included, so the end time
		// is refreshed on each of those binds.
		viewHolder.time.setText(groupCertificateViewCache.getEndTime());
	}

	
	/**
	 * 初始化证书布局
	 * @param viewholder
	 * @return
	 */
	private View initCommentView(CenterCertificateViewHolder viewholder) {

		// Inflates the row and looks up its ten child views once; the holder is then attached as
		// the tag so that getView can reuse the row without further lookups.
		View mView = mInflater.inflate(R.layout.item_cer_list_layout, null);
		viewholder.layout = (RelativeLayout) mView.findViewById(R.id.cer_mini_layout);
		viewholder.label = (TextView) mView.findViewById(R.id.cer_mini_label);
		viewholder.subLabel = (TextView) mView.findViewById(R.id.cer_mini_sslabel);
		
		viewholder.line=(ImageView) mView.findViewById(R.id.cer_mini_line);
		viewholder.name=(TextView) mView.findViewById(R.id.cer_mini_name);
		viewholder.tag=(TextView) mView.findViewById(R.id.cer_mini_tag);
		viewholder.score=(TextView) mView.findViewById(R.id.cer_mini_score);
		viewholder.time=(TextView) mView.findViewById(R.id.cer_mini_time);
		viewholder.iconTag=(TextView) mView.findViewById(R.id.cer_icn_tag);
		viewholder.logo=(ImageView) mView.findViewById(R.id.cer_mini_logo);
		
		mView.setTag(viewholder);
		return mView;
	}

	/**
	 * Plain container for one row's views, filled by initCommentView and read by setCommentData.
	 */
	class CenterCertificateViewHolder {

		RelativeLayout layout;
		TextView label;
		TextView subLabel;
		
		ImageView line;
		TextView name;
		TextView tag;
		TextView score;
		TextView time;
		TextView iconTag;
		ImageView logo;
		
		
	}

}
