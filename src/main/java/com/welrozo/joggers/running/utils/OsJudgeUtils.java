/*
 * Guesses which vendor build of Android the device runs by probing system properties and the
 * device model. The EMUI and MIUI checks read named keys through a BuildProperties instance and
 * count any non-null value as a match. The Flyme check reads the display id by reflection on
 * android.os.SystemProperties. Load and reflection failures are caught and end in false or null
 * instead of an exception, so callers always get a plain boolean.
 */
package com.welrozo.joggers.running.utils;

import android.os.Build;
import android.text.TextUtils;

import com.jalrabex.common.SchemeLog;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OsJudgeUtils {
    /**
     * 判断EMUI版本标识
     */
    private static final String KEY_EMUI_VERSION_CODE = "ro.build.version.emui";
    /**
     * 判断MIUI版本标识
     */
    private static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
    /**
     * Finding any one of the three MIUI keys is enough for isMIUI to return true.
     */
    private static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";
    private static final String KEY_MIUI_INTERNAL_STORAGE = "ro.miui.internal.storage";

    /**
     * 是否是EMUI
     */
    public static boolean isEMUI() {
        // Stays false when the key is absent and also when the properties cannot be loaded,
        // because the IOException is swallowed.
        boolean isEMUI = false;
        try {
            BuildProperties properties = BuildProperties.newInstance();
            if (properties.getProperty(KEY_EMUI_VERSION_CODE, null) != null)
                isEMUI = true;
        } catch (IOException e) {
        }
        return isEMUI;
    }

    /**
     * 是否是MIUI
     */
    public static boolean isMIUI() {
        boolean isMIUI = false;
        try {
            BuildProperties properties = BuildProperties.newInstance();
            // The || chain stops at the first MIUI key that returns a non-null value, so later
            // keys are not read.
            if (properties.getProperty(KEY_MIUI_VERSION_CODE, null) != null
                    || properties.getProperty(KEY_MIUI_VERSION_NAME, null) != null
                    || properties.getProperty(KEY_MIUI_INTERNAL_STORAGE, null) != null)
                isMIUI = true;
        } catch (IOException e) {
        }
        return isMIUI;
    }

    /**
     * 判断是否为Flyme系统
     */
    public static boolean isFlyme() {
        final String MEIZU_FLYME_OS_FLAG = "flyme";

        // The empty default only applies inside SystemProperties; if reflection fails, this method
        // still gets null back, and TextUtils.isEmpty treats null as empty, so the result is
        // false.
        String displayId = getSystemProperty("ro.build.display.id", "");
        // Matches flyme in any letter case. The lower-cased test covers ids such as Flyme or
        // FLYME, so the first contains only catches ids already in lower case.
        return !TextUtils.isEmpty(displayId) && (displayId.contains(MEIZU_FLYME_OS_FLAG) || displayId.toLowerCase().contains(MEIZU_FLYME_OS_FLAG));

    }

    /**
     * 判断设备是否是OPPO品牌
     */
    public static boolean isOPPO() {
         // The match is case-sensitive, so a model string reported only in lower case is not
         // matched.
         return Build.MODEL.contains("OPPO");
    }

    /**
     * 获取系统属性
     */
    private static String getSystemProperty(String propName, String defaultValue) {
        String value = null;
        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection.
            // Passing the Class object as the receiver works because get is static and invoke
            // ignores the receiver for static methods.
            Class clazz = Class.forName("android.os.SystemProperties");
            Method getMethod = clazz.getMethod("get", String.class, String.class);
            value = (String) getMethod.invoke(clazz, propName, defaultValue);
        } catch (ClassNotFoundException e) {
            SchemeLog.debug("zhy", "SystemUtil=================>" + e.getMessage());
        } catch (NoSuchMethodException e) {
            SchemeLog.debug("zhy", "SystemUtil=================>" + e.getMessage());
        } catch (IllegalAccessException e) {
            SchemeLog.debug("zhy", "SystemUtil=================>" + e.getMessage());
        } catch (IllegalArgumentException e) {
            SchemeLog.debug("zhy", "SystemUtil=================>" + e.getMessage());
        } catch (InvocationTargetException e) {
            SchemeLog.debug("zhy", "SystemUtil=================>" + e.getMessage());
        }
        // Returns null, not defaultValue, when any reflective step fails, so callers must allow
        // for null.
        return value;
    }
}
