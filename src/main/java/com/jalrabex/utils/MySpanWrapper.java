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

import com.jalrabex.common.SchemeLog;

/**
 * Renders HTML into a TextView and puts a span forwarding to this one over each link; a click
 * always opens the first link's URL.
 */
public class MySpanWrapper extends ClickableSpan {
	protected String htmlstring;
	protected Context mContext;
	protected TextView mTextView;
	protected String firsturl;
	protected boolean isClick = true;

	public MySpanWrapper() {
		super();
	}

	public MySpanWrapper(Context context, TextView TextView, String htmlstring) {
		this.mContext = context;
		this.mTextView = TextView;
		this.htmlstring = htmlstring;
		updateClickSpan(mTextView);
	}

	public void setData(Context context, TextView TextView, String htmlstring) {
		this.mContext = context;
		this.mTextView = TextView;
		this.htmlstring = htmlstring;
		updateClickSpan(mTextView);
	}

	public void setIsClick(boolean isClick) {
		this.isClick = isClick;
	}

	public void updateClickSpan(TextView textView) {
		SchemeLog.debug("myspanwrapper", "tempString=" + htmlstring);
		// Puts "@" after the first '>'. The two replaceFirst calls below then turn the first
		// opening and closing "at" tags into "a" tags. Example: <at href='u'>Tom</at> becomes <a
		// href='u'>@Tom</a>.
		String tempString = htmlstring.replaceFirst(">", ">@");
		SchemeLog.debug("myspanwrapper", "tempStringone=" + tempString);
		tempString = tempString.replaceFirst("<at(?=[\\s>])", "<a").replaceFirst("</at\\s*>", "</a>");
		Spanned spanned = Html.fromHtml(tempString);
		textView.setText(spanned);
		// Setting the movement method before reading the text back makes the TextView hold its
		// text as a Spannable, which the check below needs.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
		CharSequence html = textView.getText();
		if (html instanceof Spannable) {
			int end = html.length();
			Spannable sp = (Spannable) textView.getText();
			URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

			if (urls.length > 0) {
				firsturl = urls[0].getURL();
			}
			SpannableStringBuilder style = new SpannableStringBuilder(html);
			// Each link span is replaced by a span that forwards to this one; other styling stays.
			for (URLSpan url : urls) {
				int start = sp.getSpanStart(url);
				style.removeSpan(url);
				style.setSpan(forwardingTo(this), start, sp.getSpanEnd(url),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			textView.setText(style);
		}
	}

	/** A new span that draws and clicks as the given one, so each link range gets its own span. */
	static ClickableSpan forwardingTo(final ClickableSpan target) {
		return new ClickableSpan() {
			@Override
			public void updateDrawState(TextPaint ds) {
				target.updateDrawState(ds);
			}

			@Override
			public void onClick(View widget) {
				target.onClick(widget);
			}
		};
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
		ds.setColor(Color.parseColor("#318bb9"));
	}

	@Override
	public void onClick(View widget) {
		// Opens only when clicks are enabled and a first URL was found.
		if (isClick && (firsturl != null & !firsturl.equals(""))) {
			SchemeUtil.paserURL(mContext, firsturl);
		}
	}

}
