/*
 * Feeds a list view from a single list that holds a header cell, the certificate cells, and
 * optional padding and footer cells. setData rebuilds that list in this order: a placeholder at
 * index 0, the certificates, a null if the certificate count is even, and a null for the footer if
 * one is requested. getView draws index 0 as the header showing cerCount plus one, and the last
 * index as a shared FooterView when footerViewEnable is set. Padding nulls become invisible cells,
 * and every other entry becomes a row filled by setCommentData. Rows with no usable data go
 * through clearRow, which empties every text and background of the holder.
 */
package com.welrozo.joggers.centerpage.ui.adpter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrozo.joggers.R;
import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;
import com.youdao.view.FooterView;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人证书查看adapter
 */
public class CertificateListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private String cerCount;
	
	private List<GroupCertificateViewCache> mDataList;
	/**
	 * Header view, inflated once and returned for position 0 instead of the recycled view.
	 */
	private View firstView;
	/**
	 * Single footer instance, created lazily in getView; it stays null until the footer row is
	 * drawn for the first time.
	 */
	private FooterView footerView;
	
	/**
	 * Resolved through the application instance, so these exist before the constructor body runs;
	 * setCommentData pairs each background with its matching line and tag drawable.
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
	 * Text colors parsed once per instance and applied to the label or subLabel and to the time
	 * text, alongside the matching drawable set.
	 */
	private final int COLOR_LICHENG=Color.parseColor("#ff8b7b");
	private final int COLOR_DAKA=Color.parseColor("#ffb000");
	private final int COLOR_GUANFANG=Color.parseColor("#3bb7d9");
	
	/**
	 * Read only by getView, to decide whether the last entry is the footer and at which index the
	 * padding sits; it is set through setFootreViewEnable, independently of the flag passed to
	 * setData.
	 */
	private boolean footerViewEnable = false;

	public CertificateListAdapter(Context context) {
		this.mContext = context;
		
		mInflater = LayoutInflater.from(this.mContext);
		// Seeds the list with the header placeholder, so getCount is already 1 and position 0
		// draws the header before setData is called.
		if (HuRunUtils.isEmpty(mDataList)) {
			mDataList = new ArrayList<GroupCertificateViewCache>();
			mDataList.add(0, new GroupCertificateViewCache());
		}
	}
	
	/**
	 * Without the footer, the resulting size is always even: 4 certificates give 1 + 4 + 1 padding
	 * = 6 entries, and 3 give 1 + 3 = 4. The footer null is added on top of that. The argument
	 * must not be null, and this method doesn't call notifyDataSetChanged, so a redraw has to be
	 * requested separately.
	 */
	public void setData(List<GroupCertificateViewCache> mGroupCertificateList, boolean footerViewEnable){
		if (HuRunUtils.isEmpty(mDataList)) {
			mDataList = new ArrayList<GroupCertificateViewCache>();
		}
		mDataList.clear();
		// Index 0 is an empty placeholder: getItem returns null for it, and getView draws the
		// header in its place.
		mDataList.add(0, new GroupCertificateViewCache());
		
		mDataList.addAll(mGroupCertificateList);
		if(mGroupCertificateList.size()%2==0){
			mDataList.add(null);
		}
		
		// This parameter shadows the field. It only decides whether the trailing null is added,
		// while getView reads the field, so both must be given the same value.
		if(footerViewEnable){
			mDataList.add(null);
		}
	}
	
	/**
	 * 设置证书个数
	 * 
	 * @param certCountInall
	 */
	public void setcertCountInall(String certCountInall) {
		cerCount = certCountInall;
	}
	
	
	public void setFootreViewEnable(boolean enable){
		footerViewEnable = enable;
	}
	
	@Override
	public int getCount() {
		// Counts every entry, including the header placeholder, the padding and the footer slot.
		return mDataList == null ? 0 : mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		if(position == 0) {
			return null;
		}
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View currentView, ViewGroup parent) {
		// Checked first: whenever the field is set, the last index is drawn as the footer,
		// whatever entry sits there. That is why setData must have appended the trailing null.
		if (footerViewEnable && position == mDataList.size() - 1) {
			if (footerView == null) {
				footerView = new FooterView(parent.getContext());
				// The width is the full display width, read through the context cast to Activity,
				// so the adapter must be built with an Activity whenever the footer is used.
				AbsListView.LayoutParams params = new AbsListView.LayoutParams(getDisplayWidth((Activity) mContext), AbsListView.LayoutParams.WRAP_CONTENT);
				footerView.setLayoutParams(params);
			}
			// Status 1 is applied every time the footer row is drawn.
			setFooterViewStatus(1);
			return footerView;
		}
		if (position == 0) {
			// The header ignores currentView and returns the cached firstView on every call.
			if(firstView == null) {
				firstView = getFirstItem();
			}
			TextView labelView = (TextView) firstView.findViewById(R.id.cer_mini_first_label);
			
			// cerCount must hold a decimal integer before the header is drawn, because
			// Integer.valueOf throws on null or on other text; a count of "7" is passed to the
			// string as "8".
			labelView.setText(mContext.getResources().getString(R.string.cer_list_first_label, "" + (1+Integer.valueOf(cerCount))));
			
			return firstView;
		}
		CertificateViewHolder viewholder = null;

		if (currentView == null) {

			viewholder = new CertificateViewHolder();

			currentView = initCommentView(viewholder);

		} else {

			// A recycled view with no holder tag is replaced by a freshly inflated row instead of
			// being reused.
			viewholder = (CertificateViewHolder) currentView.getTag();

			if (viewholder == null) {
				viewholder = new CertificateViewHolder();
				currentView = initCommentView(viewholder);
			}
		}

		// 末尾补位的空项不显示
		if (footerViewEnable && position == mDataList.size() - 2 && mDataList.get(mDataList.size() - 2) == null) {
			// Padding sits at size-2 when the footer holds the last index, and at size-1
			// otherwise. It keeps its cell but is drawn INVISIBLE, and its holder is not filled.
			currentView.setVisibility(View.INVISIBLE);
		} else if (!footerViewEnable && position == mDataList.size() - 1 && mDataList.get(mDataList.size() - 1) == null) {
			currentView.setVisibility(View.INVISIBLE);
		} else {
			currentView.setVisibility(View.VISIBLE);
			setCommentData(viewholder, mDataList.get(position));
		}
		
		return currentView;
	}

	
	/**
	 * Returns the default display's width in pixels.
	 */
	private int getDisplayWidth(Activity activity){  
        return activity.getWindowManager().getDefaultDisplay().getWidth();   
    }  
	
	/**
	 * Does nothing until getView has created the footer.
	 */
	public void setFooterViewStatus(int status) {
		if (footerView != null) {
			footerView.setStatus(status);
		}
	}
	/**
	 * 填充数据
	 * 
	 * @param viewHolder
	 * @param groupCertificateViewCache
	 */
	private void setCommentData(CertificateViewHolder viewHolder,
			GroupCertificateViewCache groupCertificateViewCache) {

		// A null item or one without actInfo gets a blank row, without even the end time.
		if (groupCertificateViewCache == null
				|| groupCertificateViewCache.actInfo == null) {
			clearRow(viewHolder);
			return;
		}

		// act_type 1 takes priority over actInfo.type: subLabel is shown in place of label, and
		// the score stays empty.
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
			viewHolder.subLabel.setVisibility(View.INVISIBLE);
			viewHolder.label.setVisibility(View.VISIBLE);
			// 1 red, 2 yellow, 3 to 5 blue. Other types get a blank row besides visibility and the end time.
			switch (groupCertificateViewCache.actInfo.type) {
			case 1:
				viewHolder.layout.setBackground(IMAGE_BG_LICHENG);
				
				// The fixed prefix, uid and no are joined directly, with no separator.
				viewHolder.label.setText("极限挑战"+groupCertificateViewCache.uid+groupCertificateViewCache.no);
				viewHolder.line.setBackground(IMAGE_LING_LICEHNG);
				viewHolder.label.setTextColor(COLOR_LICHENG);
				viewHolder.time.setTextColor(COLOR_LICHENG);
				viewHolder.name.setText(groupCertificateViewCache.getEventContent(mContext.getResources()));
				viewHolder.tag.setText("完赛里程");
				// Two decimals plus km, so a mileage of 3.2 is shown as 3.20km.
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
			case 4:
			case 5:
				// Types 3, 4 and 5 share this styling, and this is the only branch that shows the
				// logo; the name comes from actInfo.title.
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
				clearRow(viewHolder);
				break;
			}
		}
		
		
		// Also runs after the default branch's clearRow, so an unknown type still shows its end
		// time, unlike a null item.
		viewHolder.time.setText(groupCertificateViewCache.getEndTime());
	}

	/**
	 * Empties all seven text views and the three backgrounds, and hides the logo; text colors and
	 * the label and subLabel visibilities keep whatever the previous bind set.
	 */
	private void clearRow(CertificateViewHolder viewHolder) {
		viewHolder.layout.setBackground(null);
		viewHolder.line.setBackground(null);
		viewHolder.label.setText("");
		viewHolder.subLabel.setText("");
		viewHolder.name.setText("");
		viewHolder.tag.setText("");
		viewHolder.score.setText("");
		viewHolder.time.setText("");
		viewHolder.iconTag.setText("");
		viewHolder.iconTag.setBackground(null);
		viewHolder.logo.setVisibility(View.GONE);
	}

	/**
	 * Inflates the header layout and also stores it in firstView; getView calls this only while
	 * firstView is null.
	 */
	private View getFirstItem() {
		firstView = mInflater.inflate(R.layout.item_cer_list_firstview, null);
		return firstView;
	}
	
	/**
	 * Returns null until the footer row has been drawn at least once.
	 */
	public FooterView getFooterView() {
		return footerView;
	}

	/**
	 * 初始化证书布局
	 * @param viewholder
	 * @return
	 */
	private View initCommentView(CertificateViewHolder viewholder) {

		// Looks up the ten child views once and attaches the holder as the view's tag, so that
		// getView can reuse the row without further lookups.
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
	 * Plain container for one row's views, filled by initCommentView and read by setCommentData
	 * and clearRow.
	 */
	class CertificateViewHolder {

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
