/*
 * Builds one filter section from a GearAttr: a header inflated from screening_head_layout,
 * followed by a collapsible FixGridLayout of option cells. setData picks the GearAttr and the
 * type, and loadView rebuilds everything, preselecting the cell whose title matches EquipManager's
 * stored value for that type. BRAND cells are image cells tagged on their root view and kept in
 * rootView; the other types use text cells tagged on the label and kept in textviews. Clicks pass
 * through ItemClickListener to notifyUi, which keeps a single selection and updates mValue and the
 * header summary. For PRICE it updates the min and max editors instead, whose watchers feed
 * minPrice and maxPrice for getValue.
 */
package com.youdao.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalrabex.domain.GearAttr;
import com.jalrabex.domain.GearValue;
import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.view.FixGridLayout;
import com.youdao.R;
import com.youdao.activity.EquipSearch2Activity;
import com.youdao.manager.EquipManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌、年代、类型
 */
public class Screening2Layout extends LinearLayout {

	/**
	 * These hold the editor texts and are updated by the TextWatchers on every change, including
	 * text set by code.
	 */
	private String minPrice = "";
	private String maxPrice = "";
	EditText maxEd;
	EditText minEd;
	/**
	 * GRADE, TIME and PRICE are instance constants while BRAND is static; all four are compared
	 * with type, which also keys EquipManager.getData.
	 */
	public final int GRADE = 0;
	public final int TIME = 1;
	public final int PRICE = 2;
	public static final int BRAND = 3;
	/**
	 * getTitleLayout binds these. noti and notifyUi write to them, so the header must be built
	 * before any cell is styled.
	 */
	TextView screenTv;
	TextView titleTv;
	FixGridLayout fixLayout;
	private int type = GRADE;
	private EquipManager manager;
	/**
	 * Both lists keep cells in option order, so notifyUi can map a clicked view back to the
	 * gearAttr option at the same index.
	 */
	private List<TextView> textviews = new ArrayList<TextView>();
	private List<View> rootView = new ArrayList<View>();
	/**
	 * Holds the expanded state and is toggled by the header click; loadView resets it to false to
	 * match the collapse it schedules.
	 */
	boolean isDown = false;
	private ImageView mArrowIcon;
	private GearAttr gearAttr;
	/**
	 * Value of the selected option, or "" when none is selected; for PRICE, getValue rebuilds it
	 * instead.
	 */
	private String mValue;

	public void setData(Object data, int flag) {
		gearAttr = (GearAttr) data;
		type = flag;
	}

	public Screening2Layout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(LinearLayout.VERTICAL);

	}

	public Screening2Layout(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
	}
    /**
     * Needs minEd and maxEd, which exist only after loadView has built the header.
     */
    public void hideSoftWindow() {
    	InputMethodManager imm = (InputMethodManager) getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(minEd.getWindowToken(), 0); // 强制隐藏键盘
            imm.hideSoftInputFromWindow(maxEd.getWindowToken(), 0);
    }
	/**
	 * Runs setVisib after the next global layout pass. The listener removes itself first, so it
	 * fires once per call and later layouts leave the grid as the user set it.
	 */
	private void initVisib(final FixGridLayout fixLayout,final boolean isVis) {
		if(fixLayout ==null ){
			return;
		}
		fixLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						fixLayout.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
						
						setVisib(fixLayout,isVis);
					}
				});
	}

	/**
	 * Children from index getRowCount() up to the last option are the collapsible ones. Expanding
	 * shows them with an up arrow, and collapsing hides them with a down arrow. For example, with
	 * 10 options and getRowCount() at 4, children 4 to 9 are toggled. At 10 or more there is
	 * nothing to hide, so collapsing only sets the up arrow and expanding does nothing. Both
	 * toggles assume an EquipSearch2Activity host for the analytics call.
	 */
	private void setVisib(FixGridLayout fixLayout, boolean isVis) {
		if (fixLayout == null || gearAttr == null || gearAttr.getOptions() == null) {
			return;
		}
			if (isVis) {
				if (fixLayout.getRowCount() < gearAttr.getOptions().size()) {
					((EquipSearch2Activity) getContext()).sendUmeng(
							getContext(), "GearFliter", "filterTypeOpen");
					mArrowIcon.setBackgroundResource(R.drawable.arrow_up);
					for (int i = fixLayout.getRowCount(); i < gearAttr
							.getOptions().size(); i++) {
						fixLayout.getChildAt(i).setVisibility(View.VISIBLE);

					}
				}

			} else {

				if (fixLayout.getRowCount() >= gearAttr.getOptions().size()) {
					mArrowIcon.setBackgroundResource(R.drawable.arrow_up);
					return;
				}
				if (fixLayout.getRowCount() < gearAttr.getOptions().size()) {
					((EquipSearch2Activity) getContext()).sendUmeng(
							getContext(), "GearFliter", "filterTypeClose");
					mArrowIcon.setBackgroundResource(R.drawable.arrow_down);
					for (int i = fixLayout.getRowCount(); i < gearAttr
							.getOptions().size(); i++) {
						fixLayout.getChildAt(i).setVisibility(View.GONE);

					}

				}

			}
		
	}

	public void loadView() {
		manager = EquipManager.getInstance();
		// Resetting views, both cell lists and isDown lets loadView run again for new data.
		removeAllViews();
		rootView.clear();
		textviews.clear();
		isDown = false;
		if (gearAttr == null) {
			return;
		}
		mValue = "";
		addView(getTitleLayout());
		fixLayout = new FixGridLayout(getContext());
		LayoutParams fixLayoutParams = new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		fixLayout.setChildLeftMargin(30);
		fixLayout.setChildTopMargin(15);
		// With no options only the header is shown; the grid is created but never attached.
		if (gearAttr.getOptions() == null || gearAttr.getOptions().size() == 0) {
			return;
		}

		if (type == BRAND) {
			for (int i = 0; i < gearAttr.getOptions().size(); i++) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rootView = inflater.inflate(R.layout.cell_image_layout,
						null, true);
				rootView.setOnClickListener(new ItemClickListener());
				// The stored value is compared with the option's title, while selecting a cell
				// stores the option's value in mValue.
				if (manager.getData(type).equals(
						gearAttr.getOptions().get(i).getTitle())) {
					rootView.setTag(1);
				} else {
					rootView.setTag(0);
				}
				noti((LinearLayout) rootView, null, gearAttr.getOptions().get(i));
				// The this. prefix is needed because the local rootView hides the list field of
				// the same name.
				this.rootView.add(rootView);
				ImageView labelImage = (ImageView) rootView
						.findViewById(R.id.label_image);
				Glide.with(getContext())
						.load(gearAttr.getOptions().get(i).getImg())
						.placeholder(R.drawable.placeholderfigure)
						.centerCrop().into(labelImage);
				fixLayout.addView(rootView);
			}

		} else {

			for (int i = 0; i < gearAttr.getOptions().size(); i++) {

				LayoutInflater inflater = (LayoutInflater) getContext()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View rootView = inflater.inflate(R.layout.cell_layout, null,
						true);
				rootView.setOnClickListener(new ItemClickListener());

				TextView labelName = (TextView) rootView
						.findViewById(R.id.label_name);
				if (manager.getData(type).equals(
						gearAttr.getOptions().get(i).getTitle() + "")) {
					labelName.setTag(1);
				} else {

					labelName.setTag(0);
				}
				noti(null, labelName, gearAttr.getOptions().get(i));
				labelName.setText(gearAttr.getOptions().get(i).getTitle());
				textviews.add(labelName);
				fixLayout.addView(rootView);
			}
		}

		fixLayoutParams.gravity = Gravity.CENTER_VERTICAL;
		fixLayoutParams.leftMargin = 65;
		fixLayoutParams.topMargin = 15;
		fixLayoutParams.bottomMargin = 15;
		addView(fixLayout, fixLayoutParams);
		// A freshly loaded section therefore starts folded, matching isDown being false.
		initVisib(fixLayout, false);
	}

	/**
	 * Applies the initial selection style. Only a selected cell sets mValue; loadView empties it
	 * before the cells run, so an unselected cell after a selected one leaves it. For PRICE, mValue
	 * is left alone: the editors are filled from the stored range when the cell is unselected and
	 * from the option's range when it is selected.
	 */
	private void noti(LinearLayout linearLayout, TextView textView,
			GearValue gearValue) {
		if (type == BRAND) {

			if ((Integer) linearLayout.getTag() == 0) {
				linearLayout.setBackgroundColor(Color.TRANSPARENT);
			} else {
				linearLayout.setBackgroundColor(Color.parseColor("#3bb8d9"));
				mValue = gearValue.getValue();
				screenTv.setText(gearValue.getTitle());
			}

		} else {
			if ((Integer) textView.getTag() == 0) {
				textView.setTextColor(Color.parseColor("#4f4f4f"));
				textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
				if (type == PRICE) {
					Map<String, String> map = getMinAndMaxPrice(manager
							.getData(type));
					if (map == null) {
						minEd.setText("");
						maxEd.setText("");
						return;
					}
					minEd.setText(map.get("min"));
					maxEd.setText(map.get("max"));
				}

			} else {
				textView.setTextColor(Color.parseColor("#3bb8d9"));
				textView.setBackgroundResource(R.drawable.s_ic_posting_bg_press);
				if (type == PRICE) {
					Map<String, String> map = getMinAndMaxPrice(gearValue
							.getValue());
					if (map == null) {
						minEd.setText("");
						maxEd.setText("");
						return;
					}
					minEd.setText(map.get("min"));
					maxEd.setText(map.get("max"));
				} else {
					mValue = gearValue.getValue();
					screenTv.setText(gearValue.getTitle());
				}

			}

		}
	}

	/**
	 * For BRAND the clicked root holds the tag. Otherwise the root is a LinearLayout whose first
	 * child is the tagged label. Either way the tag flips between 0 and 1, so clicking a selected
	 * cell deselects it.
	 */
	class ItemClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (type == BRAND) {
				if ((Integer) v.getTag() == 0) {
					v.setTag(1);
				} else {
					v.setTag(0);
				}
				notifyUi(v);
			} else {
					LinearLayout linearLayout = (LinearLayout) v;
					TextView labelName = (TextView) linearLayout.getChildAt(0);
					if ((Integer) labelName.getTag() == 0) {
						labelName.setTag(1);
					} else {
						labelName.setTag(0);
					}
					notifyUi(labelName);

			}
		}

	}

	/**
	 * The view is a cell root for BRAND and a label TextView otherwise. The clicked cell is
	 * restyled from its new tag and every other cell is reset to tag 0, so at most one stays
	 * selected. Deselecting puts the fixed text back in screenTv and empties mValue, or for PRICE
	 * clears both editors. Selecting takes the title and value from the option at the same index.
	 */
	private void notifyUi(Object view) {

		if (type == BRAND) {

			LinearLayout linearLayout = (LinearLayout) view;
			for (int i = 0; i < rootView.size(); i++) {
				if (rootView.get(i) == linearLayout) {
					if ((Integer) linearLayout.getTag() == 0) {
						linearLayout.setBackgroundColor(Color.TRANSPARENT);
						screenTv.setText("全部");
						mValue = "";
					} else {
						linearLayout.setBackgroundColor(Color
								.parseColor("#3bb8d9"));
						screenTv.setText(gearAttr.getOptions().get(i).getTitle());
						mValue = gearAttr.getOptions().get(i).getValue();
						((EquipSearch2Activity) getContext()).sendUmeng(
								getContext(), "GearFliter", "filterBrandItem"+i);
					}

				} else {
					rootView.get(i).setBackgroundColor(Color.TRANSPARENT);
					rootView.get(i).setTag(0);
				}
			}

		} else {
			// 类型

			TextView textView = (TextView) view;
			for (int i = 0; i < textviews.size(); i++) {
				if (textviews.get(i) == textView) {
					if ((Integer) textView.getTag() == 0) {
						textView.setTextColor(Color.parseColor("#4f4f4f"));
						textView.setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
						screenTv.setText("全部");
                        // For PRICE, mValue is left alone because getValue rebuilds it from the
                        // editors.
                        if(type == PRICE){
                        	minEd.setText("");
    						maxEd.setText("");
                        }else {
                        	mValue = "";
						}
						
					} else {
						textView.setTextColor(Color.parseColor("#3bb8d9"));
						textView.setBackgroundResource(R.drawable.s_ic_posting_bg_press);
						if (type == PRICE) {

							// Setting the editors fires their watchers, so minPrice and maxPrice
							// follow the chosen range.
							Map<String, String> map = getMinAndMaxPrice(gearAttr
									.getOptions().get(i).getValue());
							if (map != null) {
								minEd.setText(map.get("min"));
								maxEd.setText(map.get("max"));
							}else {
								minEd.setText("");
								maxEd.setText("");
							}
							((EquipSearch2Activity) getContext()).sendUmeng(
									getContext(), "GearFliter", "filterPriceItem"+i);

						} else {
							mValue = gearAttr.getOptions().get(i).getValue();
							screenTv.setText(gearAttr.getOptions().get(i).getTitle());
							((EquipSearch2Activity) getContext()).sendUmeng(
									getContext(), "GearFliter", "filterTypeItem"+i);
						}
					}
				} else {
					textviews.get(i).setTextColor(Color.parseColor("#4f4f4f"));
					textviews.get(i).setBackgroundResource(R.drawable.s_ic_posting_bg_nor);
					textviews.get(i).setTag(0);
				}
			}

		}

	}

	/**
	 * Inflates the header and binds screenTv, titleTv, minEd, maxEd and mArrowIcon, which loadView
	 * reassigns on each call. Header clicks toggle isDown and expand or collapse the grid. GRADE
	 * and TIME hide both screenTv and the editors, BRAND shows only screenTv, and any other type,
	 * PRICE included, shows only the editors.
	 */
	View getTitleLayout() {
		LayoutInflater inflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View rootView = inflater.inflate(R.layout.screening_head_layout, null,
				true);
		LinearLayout layout = (LinearLayout) rootView
				.findViewById(R.id.screen_layout);
		screenTv = (TextView) rootView.findViewById(R.id.screen_tv);
		titleTv = (TextView) rootView.findViewById(R.id.screen_title);
		minEd = (EditText) rootView.findViewById(R.id.ed_min);
		maxEd = (EditText) rootView.findViewById(R.id.ed_max);
		maxEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String add = s.toString();
				maxPrice = add;
			}

		});
		minEd.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				String add = s.toString();
				minPrice = add;
				
			}
		});
		titleTv.setText(gearAttr.getArea_title());
		mArrowIcon = (ImageView) rootView.findViewById(R.id.arrow_icon);
		rootView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isDown = !isDown;
				setVisib(fixLayout,isDown);
			}
		});
		if (type == GRADE || type == TIME) {
			screenTv.setVisibility(View.GONE);
			layout.setVisibility(View.GONE);
		} else {
			if (type == BRAND) {
				screenTv.setVisibility(View.VISIBLE);
				layout.setVisibility(View.GONE);
			} else {
				screenTv.setVisibility(View.GONE);
				layout.setVisibility(View.VISIBLE);
			}
		}

		return rootView;

	}

	/**
	 * Splits a range on "-" into "min" and "max", or returns null when the value is empty or has
	 * no dash. With a leading dash, "-500" splits into "" and "500" and gives no minimum, while
	 * "-" alone splits into an empty array, so the length check leaves both "". With a trailing
	 * dash, "100-" splits into just "100", giving min "100" and max "". Otherwise the first two
	 * pieces are used, so "100-500" gives 100 and 500, and "1-2-3" gives 1 and 2.
	 */
	private Map<String, String> getMinAndMaxPrice(String value) {
		if (HuRunUtils.isEmpty(value) || !value.contains("-")) {
			return null;
		}
		String[] priceStr = value.split("-");
		Map<String, String> map = new HashMap<String, String>();
		if (value.indexOf("-") == 0) {
			map.put("min", "");
			if (priceStr.length > 0) {
				map.put("max", priceStr[priceStr.length - 1]);
			} else {
				map.put("max", "");
			}

		} else if (value.indexOf("-") == value.length() - 1) {
			map.put("min", priceStr[0]);
			map.put("max", "");
		} else {
			map.put("min", priceStr[0]);
			map.put("max", priceStr[1]);
		}

		return map;
	}

	public String getMinPrice() {
		return minPrice;
	}

	/**
	 * For PRICE the value is joined from the editor texts. For example, min "100" with an empty
	 * max gives "100-", which getMinAndMaxPrice reads back as min "100" and max "". Both empty
	 * give "-".
	 */
	public String getValue() {
		if (type == PRICE) {
			mValue = minPrice + "-" + maxPrice;
		}
		return mValue;
	}

	public String getMaxPrice() {
		return maxPrice;
	}

}
