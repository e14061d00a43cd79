/*
 * Turns text into styled Android spannable text, and converts between string lists and a
 * bracketed, quoted text form. Both span builders run the same "@" regex and add one span over
 * each match's exact range. compileAite hands styling and clicks to a caller-supplied callback,
 * while formatContent applies fixed colors. strList2Array and jsonArray2List mirror each other for
 * plain elements.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /**
     * Four alternatives: an "@" name ending at a colon (either width) or whitespace; "[" with one
     * to four non-digits, then "|@" and a name; a "#...#" run without whitespace, colon or inner
     * "#"; and a "#...#" run of CJK ideographs (U+4E00 to U+9FA5), letters, digits or underscores.
     */
    public static final String COMPILE = "@[^\\s" + ":：" + "]+" + "[:：\\s]|"
            +"\\[[^0-9]{1,4}\\|@[^\\s"+ ": " +"]+"+ "[: \\s]|"
            + "#{1}[^\\s:#]+#{1}|#{1}[\\u4e00-\\u9fa5_a-zA-Z0-9]+#{1}";

    /**
     * 格式化文本内容(会处理如@小明，有颜色)
     *
     * @param content 需要转码的文本
     * @param context Context
     * @return 处理结果文本
     */
    public static SpannableString compileAite(CharSequence content, Context context ,OnCompileTextCallback callback) {
        SpannableString spannableString = new SpannableString(content);
        //@someone的规则
        Pattern pattern = Pattern.compile("@[^\\s" + ":：" + "]+" + "[:：\\s]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String group = matcher.group();
            if (group.startsWith("@")) {
                // The nickname keeps the "@" and the terminator, e.g. "@Tom:" rather than "Tom".
                final String nickName = content.toString().substring(matcher.start(), matcher.end());
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Default link styling is applied first, so whatever the callback sets on
                        // ds overrides it.
                        super.updateDrawState(ds);
                        callback.updateDrawState(ds,nickName);
                    }

                    @Override
                    public void onClick(View widget) {
                        callback.onClick(widget,nickName);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }


        }

        return spannableString;
    }

    public static SpannableString formatContent(CharSequence content, Context context) {
        SpannableString spannableString = new SpannableString(content);
        //@someone的规则
        Pattern pattern = Pattern.compile("@[^\\s" + ":：" + "]+" + "[:：\\s]");
        Matcher matcher = pattern.matcher(spannableString);
        while (matcher.find()) {
            String group = matcher.group();
            if (group.startsWith("@")) {
                // Mentions get blue, non-underlined text; the click handler is empty, so only the
                // look changes.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(0xff0000ff);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else if (group.startsWith("[")) {//表情的规则，不做处理
            } else if (group.startsWith("http://")) {
                spannableString.setSpan(new ForegroundColorSpan(0xff0077ff), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            }else if (group.startsWith("#")) {
                // Two spans share this range: the ForegroundColorSpan and the clickable span's
                // setARGB both give opaque red, with no underline.
                spannableString.setSpan(new ForegroundColorSpan(0xffff0000), matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {

                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setARGB(255, 255, 0, 0);
                    }
                }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }


        }

        return spannableString;
    }


    /**
     * Each element goes between double quotes as is, with no escaping: a list of a and b gives
     * ["a","b"], an empty list gives "[]".
     */
    public static String strList2Array(List<String> imageList) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        for(int i = 0, l = imageList.size(); i < l; i++){
            if(i != 0){
                sb.append(",");
            }
            sb.append("\"" + imageList.get(i) + "\"");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Returns null, not an empty list, for null, empty or the literal text "null". Otherwise it
     * strips one outer "[" and "]" and cuts the body at each quote-comma pair.
     */
    public static List<String> jsonArray2List(String base) {
        List<String> strings = null;
        if(!TextUtils.isEmpty(base) && !"null".equals(base)){
            strings  = new ArrayList<>();
            if("[".equals(String.valueOf(base.charAt(0)))){
                base = base.substring(1);
            }
            if("]".equals(String.valueOf(base.charAt(base.length() - 1)))){
                base = base.substring(0, base.length() - 1);
            }
            // Trace for ["a","b"]: the body "a","b" loses its leading quote, "a" is taken up to
            // the quote-comma, and "b" is left for the block below. "[]" leaves an empty body and
            // gives an empty list.
            while (base.indexOf("\",") != -1) {
                if("\"".equals(String.valueOf(base.charAt(0)))){
                    base = base.substring(1);
                }
                strings.add(base.substring(0, base.indexOf("\",")));
                base = base.substring(base.indexOf("\",") + 2);
            }

            if (base.length() > 0) {
                if("\"".equals(String.valueOf(base.charAt(0)))){
                    base = base.substring(1);
                }
                // The last element is cut at its first quote, so it must end with a closing quote.
                strings.add(base.substring(0, base.indexOf("\"")));
            }
        }

        return strings;
    }
    /**
     * 在回调中实现方法等功能（如：设置点击事件 ）
     */
    public interface OnCompileTextCallback{
        /**
         * nickName is the full match, including "@" and the trailing colon or whitespace.
         */
        void onClick(View view,String nickName);
        void updateDrawState(TextPaint textPaint,String nickName);
    }

    /**
     * HTML for Html.fromHtml: text escaped, with every occurrence of a non-empty keyword wrapped
     * in a #3cb8d9 font tag. Example: "Run 5k" with keyword "5k" gives
     * "Run <font color='#3cb8d9'>5k</font>".
     */
    public static String highlight(String text, String keyword) {
        // An empty pattern would split between every character, so an empty keyword only escapes
        // the text.
        if (keyword.isEmpty()) {
            return TextUtils.htmlEncode(text);
        }
        // Pattern.quote makes regex characters literal, and limit -1 keeps trailing empty pieces:
        // "aXbX" with "X" gives ["a","b",""], so both occurrences are tagged, including the last.
        String[] parts = text.split(Pattern.quote(keyword), -1);
        StringBuilder html = new StringBuilder(TextUtils.htmlEncode(parts[0]));
        // Pieces and keyword are escaped one by one, so the font tags stay real HTML.
        for (int i = 1; i < parts.length; i++) {
            html.append("<font color='#3cb8d9'>").append(TextUtils.htmlEncode(keyword)).append("</font>")
                    .append(TextUtils.htmlEncode(parts[i]));
        }
        return html.toString();
    }

    /**
     * Rounds numeric text to n decimals via float: "3.14159" with 2 gives "3.14". Text that won't
     * parse, or a negative n that breaks the format pattern, is caught, and key comes back
     * unchanged.
     */
    public static String savedEcimalPoint(String key,int n){
        try{
            Float f = Float.parseFloat(key);
            key = String.format("%." + n + "f", f);
        }catch(Exception e){
            e.printStackTrace();
        }
        return key;
    }
}
