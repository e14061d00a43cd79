/*
 * Turns a navigation config into a title and a list of entries, each with a name, scheme, icon and
 * position. Unlike the other parsers here, it does not extend BaseEntity.
 */
package com.jalrabex.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebDataEntity
{
    public String title;
    public ArrayList<WebItem> items;

    public void paser(JSONObject object) throws Exception
    {
        title = object.optString("title");;
        JSONArray array = object.optJSONArray("nav");
        // A missing "nav" array leaves items null. Entries keep the array order; position is
        // stored but not used for sorting.
        if (array != null)
        {
            items = new ArrayList<WebItem>();
            for (int i = 0; i < array.length(); i++)
            {
                WebItem dynamicItem = new WebItem();
                dynamicItem.name = array.getJSONObject(i).optString("name");
                dynamicItem.scheme = array.getJSONObject(i).optString("scheme");
                dynamicItem.icon = array.getJSONObject(i).optString("icon");
                dynamicItem.position = array.getJSONObject(i).optInt("position");
                // Every entry starts with defaultIcon 0; nothing in the parse sets another value.
                dynamicItem.defaultIcon = 0;
                items.add(dynamicItem);
            }
        }
    }

    public static class WebItem
    {
        public String name;
        public String scheme;
        public String icon;
        public int position;
        public int defaultIcon;
    }
}
