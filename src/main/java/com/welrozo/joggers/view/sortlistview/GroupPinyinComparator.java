/*
 * Orders items by the upper-cased sort letters followed by pinyin, with missing parts counting as
 * empty.
 */
package com.welrozo.joggers.view.sortlistview;

import java.util.Comparator;

/**
 * 按首字母(没有时按拼音)排序，"#"排在最后
 */
public class GroupPinyinComparator implements Comparator<CityItem> {

	@Override
	public int compare(CityItem a, CityItem b) {
		String ka = key(a), kb = key(b);
		if (ka.startsWith("#") != kb.startsWith("#")) {
			// Without this, "#" would sort ahead of the letters, since it comes before "A" in
			// character order.
			return ka.startsWith("#") ? 1 : -1;
		}
		return ka.compareTo(kb);
	}

	private String key(CityItem item) {
		String letters = item.getSortLetters() != null ? item.getSortLetters() : "";
		String pinyin = item.getPinyin() != null ? item.getPinyin() : "";
		return (letters + pinyin).toUpperCase();
	}
}
