/*
 * Wraps PreferencesUtil to read and write named int and string values using the context from the
 * first getInstance call.
 */
package app.store;

import android.content.Context;

import com.jalrabex.utils.PreferencesUtil;

public class PrefsStore {

    private Context context;
    private static PrefsStore instance;

    public PrefsStore(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context argument and keep the first one's.
     */
    public static PrefsStore getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsStore(context);
        }
        return instance;
    }

    public void saveInt(String name, int value) {
        // Unlike the string methods, this passes "save_type" rather than "save_name" as the second
        // openXML argument.
        PreferencesUtil.getInstance(context).openXML("save_name", "save_type").putInt(name, value);
    }

    public void saveString(String name, String value) {
        PreferencesUtil.getInstance(context).openXML("save_name", "save_name").putString(name, value);
    }

    public String getString(String name, String def) {
        return PreferencesUtil.getInstance(context).openXML("save_name", "save_name").getString(name, def);
    }
}
