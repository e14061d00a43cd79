/*
 * Describes one run statistic drawn on an edited picture: its kind (session count, distance, time
 * or pace), its raw text, and two SpannableString renderings, a compact one and a large one. The
 * font sizes in each rendering depend on the kind and on character positions in the text. convert
 * must run after type and data are set, and again after deserialization, because the styled texts
 * are transient. Equality goes by kind and non-empty text, which is how freshly built entries are
 * matched to ones picked earlier.
 */
package com.welrozo.picture.ui.viewmodel;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.HuRunUtils;

import java.io.Serializable;

public class RunDataViewModel implements Serializable {
	//type
	public static final int TYPE_TOTALCOUNT = 0;
	public static final int TYPE_KM = 1;
	public static final int TYPE_TIME = 2;
	public static final int TYPE_SPEED = 3;

	static final AbsoluteSizeSpan  smallChineseSpan;
	static final AbsoluteSizeSpan smallEnglishSpan;
	static final AbsoluteSizeSpan smallNumberSpan;

	static final AbsoluteSizeSpan bigChineseSpan;
	static final AbsoluteSizeSpan bigTotalCountSpan;
	static final AbsoluteSizeSpan bigEnglishSpan;
	static final AbsoluteSizeSpan bigNumberSpan;

	static {
		smallChineseSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 9));
		smallEnglishSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 9));
		smallNumberSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 17));
		bigChineseSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20));
		bigTotalCountSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 37));
		bigEnglishSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14));
		bigNumberSpan = new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 23));
	}

	public String data;
	/**
	 * Not serialized, so both texts are null after deserialization until convert is called again.
	 */
	public transient SpannableString smallText;
	public transient SpannableString bigText;
	public boolean isSelected;
	public int type;

	public RunDataViewModel() {
	}

	/**
	 * Builds the styled texts at once, unlike the empty constructor, which leaves them for a later
	 * convert.
	 */
	public RunDataViewModel(int _type, String _data) {
		this.type = _type;
		this.data = _data;
		convert();
	}

	/**
	 * Sizes are chosen by character position, so data must follow the layout expected for its
	 * type; a type outside 0 to 3 leaves both texts as they were.
	 */
	public void convert() {
		switch (type) {
		// Expects a two-character prefix, a number and a one-character suffix; for a 6-character
		// text, indices 0–2 get the prefix size, 2–5 the number size and 5–6 the suffix size, and
		// fewer than three characters makes the ranges invalid and setSpan throws.
		case TYPE_TOTALCOUNT:
			smallText = new SpannableString(data);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 8)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), 2, smallText.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 8)), smallText.length()-1, smallText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			bigText = new SpannableString(data);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 37)), 2, bigText.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 20)), bigText.length()-1, bigText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		// The last two characters, "km" in "5.2km", get the smaller size and the rest, "5.2", the
		// larger one; the text needs at least two characters.
		case TYPE_KM:
			smallText = new SpannableString(data);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), 0, smallText.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 8)), smallText.length()-2, smallText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			bigText = new SpannableString(data);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 23)), 0, bigText.length()-2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), bigText.length()-2, bigText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		// Time text has no unit part, so each rendering applies one size to the whole string.
		case TYPE_TIME:
			smallText = new SpannableString(data);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), 0, smallText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			bigText = new SpannableString(data);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 23)), 0, bigText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		// The last three characters ("/km") are sized down; for a 7-character pace text, indices
		// 0–4 get the number size and 4–7 the unit size.
		case TYPE_SPEED:
			smallText = new SpannableString(data);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), 0, smallText.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			smallText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 8)), smallText.length()-3, smallText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			
			bigText = new SpannableString(data);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 23)), 0, bigText.length()-3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			bigText.setSpan(new AbsoluteSizeSpan(HuRunUtils.convertDipOrPx(JalraBexApp.getAppInstance(), 14)), bigText.length()-3, bigText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			break;
		}
	}
	/**
	 * Two entries match only when HuRunUtils.isNotEmpty accepts this entry's data, the texts are
	 * equal and the types agree. ArrayList.contains and indexOf in PictureEditViewCache rely on
	 * this to find an earlier pick.
	 */
	@Override
	public boolean equals(Object o) {
		RunDataViewModel target = (RunDataViewModel)o;
		return target==null?false:(HuRunUtils.isNotEmpty(this.data)&&this.data.equals(target.data)&&this.type==target.type);
	}
	@Override
	public String toString() {
		return "RunDataViewModel{" +
				"data='" + data + '\'' +
				", smallText=" + smallText +
				", bigText=" + bigText +
				", isSelected=" + isSelected +
				", type=" + type +
				'}';
	}
}
