/*
 * Stores a list of URL patterns in MySharedPreferencesMgr as one comma-joined string and answers
 * whether a URL matches any of them. Each non-empty entry becomes a regex in which * matches any
 * run of characters and everything else is literal. The entries are kept in memory as regexes and
 * are reloaded from preferences whenever the in-memory list is null or empty.
 */
package app.store;

import com.jalrabex.utils.HuRunUtils;
import com.jalrabex.utils.MySharedPreferencesMgr;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlBlackList {

    private static UrlBlackList instance = null;
    private List<String> entries;
    private final String separator = ",";
    private final String wildcard = "*";

    public static UrlBlackList getInstance() {
        synchronized (UrlBlackList.class) {
            if (instance == null) {
                instance = new UrlBlackList();
            }
        }

        return instance;
    }

    /**
     * Replaces the list; a null list empties memory but leaves the stored string unchanged.
     * Example: [a.com, b*] is stored as "a.com,b*,", and split drops the empty piece after the
     * trailing comma, though an entry that itself contains a comma comes back as two entries.
     */
    public void saveList(List<String> list) {
        if (entries == null) {
            entries = new ArrayList<>();
        }

        entries.clear();

        if (list != null) {
            StringBuilder sb = new StringBuilder();
            for (String url : list) {
                if (HuRunUtils.isNotEmpty(url)) {
                    entries.add(toRegex(url));
                    sb.append(url).append(separator);
                }
            }
            MySharedPreferencesMgr.setString("url_black_list", sb.toString());
        }
    }

    /**
     * An empty in-memory list triggers a reload on each call, so an empty saved list is re-read
     * every time.
     */
    public List<String> getList() {
        if (entries == null || entries.size() <= 0) {
            entries = parseList(MySharedPreferencesMgr.getString("url_black_list", ""));
        }

        return entries;
    }

    private List<String> parseList(String text) {
        List<String> list = new ArrayList<>();
        if (HuRunUtils.isNotEmpty(text)) {
            String[] entries = text.split(separator);
            for (String entry : entries) {
                if (HuRunUtils.isNotEmpty(entry)) {
                    list.add(toRegex(entry));
                }
            }
        }

        return list;
    }

    /**
     * Everything but * is literal and * matches anything, and the result can match anywhere in the URL:
     * "a.b*" becomes "^.*\Qa.b\E.*\Q\E.*$".
     */
    private String toRegex(String entry) {
        // Pattern.quote wraps the entry in \Q...\E, so replacing * closes the quote, inserts .*
        // and reopens it.
        String regex = Pattern.quote(entry).replace(wildcard, "\\E.*\\Q");
        return "^.*" + regex + ".*$";
    }

    /**
     * Compiles each entry on every call and returns true at the first match; with no entries the
     * result is false.
     */
    public boolean isBlocked(String url) {
        List<String> blackList = getList();
        if (blackList != null) {
            Pattern pattern;
            for (String entry : blackList) {
                pattern = Pattern.compile(entry);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    return true;
                }
            }
        }

        return false;
    }
}
