/*
 * Renders an HTML string into a TextView and routes its link taps to this span. updateClickSpan
 * runs from the constructor that takes arguments and from setData. It sets the HTML text, records
 * the first link's URL and replaces each URLSpan with a forwarding span. onClick then passes the
 * stored URL to SchemeUtil.paserURL while isClick is true. The no-argument constructor leaves
 * every field unset until setData is called.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.jalrabex.common.AppLog;

/**
 * Every link in the HTML is replaced by a span that forwards to this one, so clicking any link opens the first URL in
 * the text.
 */
public class TopicSpanWrapper extends ClickableSpan {

	protected Context mContext;
	protected TextView mTextView;
	protected String htmlstring;
	/**
	 * Written only when the text holds at least one link, so a later setData with no links keeps
	 * the previous value.
	 */
	protected String firsturl;
	/**
	 * When false, clicks do nothing; the link styling is unaffected.
	 */
	protected boolean isClick = true;

	
	
	public TopicSpanWrapper() {
		super();
	}

	public TopicSpanWrapper(Context mContext, TextView mTextView, String htmlstring) {
		super();
		this.mContext = mContext;
		this.mTextView = mTextView;
		this.htmlstring = htmlstring;
		updateClickSpan(mTextView);
	}

	public void setData(Context mContext, TextView mTextView, String htmlstring) {
		this.mContext = mContext;
		this.mTextView = mTextView;
		this.htmlstring = htmlstring;
		updateClickSpan(mTextView);
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	@SuppressWarnings("deprecation")
	public void updateClickSpan(TextView mTextView2) {
		String tempString = htmlstring;
		AppLog.log("myspanwrapper","tempString="+tempString);
		// Setting the text first lets getText return the spans Html.fromHtml built;
		// LinkMovementMethod is what makes the TextView pass taps to clickable spans.
		mTextView2.setText(Html.fromHtml(tempString));
		mTextView2.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence text = mTextView2.getText();
		// If the stored text is not Spannable, the links stay plain URLSpans and firsturl keeps
		// its earlier value.
		if (text instanceof Spannable) {
			int end = text.length();
			Spannable sp = (Spannable) mTextView2.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			if (urls.length > 0) {
				firsturl = urls[0].getURL();
			}
			SpannableStringBuilder style = new SpannableStringBuilder(text);
			// Removing the URLSpans stops their default click handling. Only spans forwarding to
			// this one stay clickable.
			for (URLSpan url : urls) {
				style.removeSpan(url);// should clear old link spans
				// Each forwarding span keeps the original link's range, read from sp because style
				// is a separate builder copied from the text.
				style.setSpan(MySpanWrapper.forwardingTo(this), sp.getSpanStart(url), sp.getSpanEnd(url),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			mTextView2.setText(style);
		}

	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// When this span is drawn, links show without underline in a fixed colour instead of the
		// default link look.
		ds.setUnderlineText(false);
		ds.setColor(Color.parseColor("#3bb7d9"));
	}

	@Override
	public void onClick(View widget) {
		// The stored URL is passed on only when it is non-empty.
		if (isClick) {
			boolean temp = false;
			temp = firsturl != null;
			temp = temp & (!firsturl.equals(""));
			if (temp)
				SchemeUtil.paserURL(mContext, firsturl);
		}

	}

}
