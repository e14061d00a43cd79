/*
 * Collects app-wide static helpers: unit and screen conversions, system service checks, navigation
 * to screens by class name, formatting of run figures and text, and saving of bitmaps and files.
 * The public static fields hold location and screen state that any caller reads and writes
 * directly, with no locking, and they stay null, 0 or false until set. Most text checks go through
 * isEmpty, so the string "null" counts as no value throughout.
 */
package com.jalrabex.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.jalrabex.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

public class HuRunUtils {

    /**
     * The user's location as callers last set it; getmDistrict and getShowDistrict read the
     * province, city and district fields.
     */
    public static String mCity;
    public static String mProvince;
    public static String mDistrict;
    public static String mWeatherCity;
    public static String mLat;
    public static String mLng;
    public static String myCity_id;
    /**
     * Screen width in pixels, refreshed as a side effect of every getScreenWH call.
     */
    public static float pinWidth;
    public static int SRUN_COUNT;
    public static boolean bindWeiBo;
    public static boolean bindWeiBo_forInformationCollect;
    public static boolean isInformationCollectUpdate;
    public static boolean groupBannerClose;
    public static boolean actlistBannerClose;
    public static Activity targetListActivity;
    /** The middle of China, where the map opens when there is no position yet. */
    public static final LatLng CHINA = new LatLng(35.86166, 104.195397);

    /**
     * These activities are opened by class-name string through setClassName, against the calling
     * context's package, so a wrong name fails only at startActivity.
     */
    private static final String CENTER_ACTIVITY = "com.welrozo.joggers.centerpage.ui.activity.CenterActivity";
    private static final String BIG_IMAGE_ACTIVITY = "com.welrozo.joggers.activity.BigImageActivity";

    /**
     * Empty means null, a CharSequence that trims to nothing or to "null" in any case, or an empty
     * Collection, Map, Object[] or JSONArray. Any other object is not empty, including an int[] of
     * length 0 or the number 0.
     */
    public static boolean isEmpty(Object obj) {
        if (obj == null) {
            return true;
        }
        if (obj instanceof CharSequence) {
            String s = obj.toString().trim();
            return s.length() == 0 || "null".equalsIgnoreCase(s);
        }
        if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        }
        if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        }
        if (obj instanceof JSONArray) {
            return ((JSONArray) obj).length() == 0;
        }
        return false;
    }

    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * Rounds half away from zero. At density 2, 1.3 dp gives 2.6 + 0.5 = 3.1, cast to 3, and -1.3
     * dp gives -3.1, cast to -3.
     */
    public static int convertDipOrPx(Context context, float dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dip * scale + 0.5f * (dip >= 0 ? 1 : -1));
    }

    public static int dip2px(Context context, float dp) {
        return convertDipOrPx(context, dp);
    }

    public static int[] getScreenWH(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        pinWidth = dm.widthPixels;
        return new int[]{dm.widthPixels, dm.heightPixels};
    }

    public static int getPingMuWidth(Context context) {
        return getScreenWH(context)[0];
    }

    public static int getPingMuHeight(Context context) {
        return getScreenWH(context)[1];
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isNetWorkConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and a missing active network both count as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean gPSIsOPen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean locationServiceIsOpen(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True when either the GPS or the network provider is on; gPSIsOPen checks GPS alone.
        return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static boolean isServiceRunning(Context context, String className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches the full class name of each running service.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service.getClassName().equals(className)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks only at the top activity of the most recent task, and an unknown task list counts
        // as foreground.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && !top.getPackageName().equals(context.getPackageName());
        }
        return false;
    }

    public static long getAvailMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        // Available memory in bytes.
        return mi.availMem;
    }

    public static boolean islogin() {
        // Logged in means a stored token that isEmpty does not reject, so a saved "null" reads as
        // logged out.
        return isNotEmpty(MySharedPreferencesMgr.getString("token", ""));
    }

    public static boolean isMobileNO(String mobiles) {
        // Spaces are dropped first. Then 11 digits are required, starting with 1 and a second
        // digit from 3 to 9, so "139 1234 5678" passes and "12912345678" fails.
        return mobiles != null && Pattern.matches("^1[3-9]\\d{9}$", mobiles.replace(" ", ""));
    }

    /** Whether the digits typed so far (spaces aside) can begin a mobile number: 1, then 3 to 9, then digits. */
    public static boolean isMobileB3(String text) {
        // "1" and "13" pass, while "12" fails, and so does anything longer than 11 digits.
        return text != null && Pattern.matches("^1([3-9]\\d{0,9})?$", text.replace(" ", ""));
    }

    public static void toOtherCenter(String uid, Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, CENTER_ACTIVITY);
        intent.putExtra("center_uid", uid);
        intent.putExtra("is_my_center", false);
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the same screen as toOtherCenter, flagged as the user's own centre.
     */
    public static void toMyselfCenter(String uid, Context context) {
        Intent intent = new Intent();
        intent.setClassName(context, CENTER_ACTIVITY);
        intent.putExtra("center_uid", uid);
        intent.putExtra("is_my_center", true);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toBigImage(String img, String thumb, Context context) {
        ArrayList<String> imgs = new ArrayList<String>();
        // The viewer gets a one-item list holding the full image, or the thumbnail when img is
        // empty or "null".
        imgs.add(isNotEmpty(img) ? img : thumb);
        Intent intent = new Intent();
        intent.setClassName(context, BIG_IMAGE_ACTIVITY);
        intent.putStringArrayListExtra("imgs", imgs);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Eighteen icons, where level n maps to index n - 1.
     */
    private static final int[] LEVEL_ICONS = {R.drawable.level_01_min, R.drawable.level_02_min,
            R.drawable.level_03_min, R.drawable.level_04_min, R.drawable.level_05_min, R.drawable.level_06_min,
            R.drawable.level_07_min, R.drawable.level_08_min, R.drawable.level_09_min, R.drawable.level_10_min,
            R.drawable.level_11_min, R.drawable.level_12_min, R.drawable.level_13_min, R.drawable.level_14_min,
            R.drawable.level_15_min, R.drawable.level_16_min, R.drawable.level_17_min, R.drawable.level_18_min};

    /** Level icon of a 1-based level; out-of-range levels take the nearest end. */
    public static int centerLevel(int level) {
        // Clamped at both ends, so level 0 or below gives the first icon and 25 gives the
        // eighteenth.
        int i = Math.max(1, Math.min(level, LEVEL_ICONS.length));
        return LEVEL_ICONS[i - 1];
    }

    public static int centerWhiteLevel(int level) {
        // Looks one level up the same table, so levels 17 and 18 both give the last icon.
        return centerLevel(level + 1);
    }

    public static void setDrawble(Activity activity, boolean added, int resId, int side, TextView view, String text) {
        // Nothing happens when activity is null or added is false.
        if (activity == null || !added) {
            return;
        }
        setDrawble(activity, added, activity.getResources().getDrawable(resId), view, text);
    }

    public static void setDrawble(Activity activity, boolean added, Drawable drawable, TextView view, String text) {
        if (activity == null || !added || drawable == null) {
            return;
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first. The drawable goes on the left of the text.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        view.setCompoundDrawables(drawable, null, null, null);
        view.setText(text);
    }

    /** A target time in minutes as the target list shows it: "45分钟", "1小时", "1小时30分钟". */
    public static String getTargetTime(int minutes) {
        int h = minutes / 60;
        int m = minutes % 60;
        // Whole hours drop the minutes part, and under an hour drops the hours part: 120 gives
        // "2小时" and 0 gives "0分钟".
        if (h == 0) {
            return m + "分钟";
        }
        return m == 0 ? h + "小时" : h + "小时" + m + "分钟";
    }

    /** Seconds as HH:mm:ss. */
    public static String sedToTime(Long seconds) {
        // Null counts as 0. Hours do not wrap at 24, so 90000 gives "25:00:00", while 3725 gives
        // "01:02:05".
        long s = seconds == null ? 0 : seconds;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** Pace seconds per km as m'ss". */
    public static String sedToPace(Long seconds) {
        long s = seconds == null ? 0 : seconds;
        // 330 gives 5'30", and null gives 0'00".
        return String.format(Locale.US, "%d'%02d\"", s / 60, s % 60);
    }

    /** Pace seconds per km in minutes. */
    public static double getPsToTime(long seconds) {
        return seconds / 60.0;
    }

    /** The split paces and the current one as "p1;p2;...;current", the form PeiSuList_From_String reads. */
    public static String getPeiSuString(List<Double> samples, double current) {
        // Each Double is written by its toString, so 5.5 and 6.0 with a current value of 5.8 give
        // "5.5;6.0;5.8". Null or empty samples leave just the current value.
        StringBuilder sb = new StringBuilder();
        if (samples != null) {
            for (Double d : samples) {
                sb.append(d).append(";");
            }
        }
        sb.append(current);
        return sb.toString();
    }

    /** Year and week of the date, weeks starting on firstDayOfWeek (Calendar.MONDAY = 2). */
    public static int[] getCustomYearAndWeek(Date date, int firstDayOfWeek) {
        Calendar c = Calendar.getInstance();
        c.setFirstDayOfWeek(firstDayOfWeek);
        // A first week needs at least four days. So days early in January can fall in the last
        // week of the previous week-year, and days late in December in week 1 of the next.
        // getWeekYear reports that week-year rather than the calendar year.
        c.setMinimalDaysInFirstWeek(4);
        c.setTime(date);
        return new int[]{c.getWeekYear(), c.get(Calendar.WEEK_OF_YEAR)};
    }

    /** Stride in metres from the stored height in cm. */
    public static float getStride() {
        // The default height of 170 gives 170 × 0.45 / 100 = 0.765 m. A stored value that is not a
        // number throws NumberFormatException.
        float height = Float.parseFloat(MySharedPreferencesMgr.getString("height", "170"));
        return height * 0.45f / 100f;
    }

    /**
     * Calories (kcal) burnt in the given seconds at a pace in min/km: running costs about 1.036 kcal per kg
     * per km, with the resting part of the body weight scaled by sex and age.
     */
    public static double getcaloriesSec(int sex, double weight, int age, double pace, double seconds) {
        // No pace or no time burns nothing, and this check also keeps a zero pace out of the
        // division.
        if (pace <= 0 || seconds <= 0) {
            return 0;
        }
        // Distance is minutes divided by pace, so 1800 s at 6 min/km is 5 km. For sex 1, weight 60
        // and age 30 the factor is 1, giving 1.036 × 60 × 5 = 310.8. Another sex multiplies by
        // 0.9, and an age over 40 by a further 0.95.
        double km = seconds / 60.0 / pace;
        double factor = (sex == 1 ? 1.0 : 0.9) * (age > 40 ? 0.95 : 1.0);
        return 1.036 * weight * km * factor;
    }

    public static String toJson(Object obj) {
        // Makes a new Gson with default settings on every call.
        return new Gson().toJson(obj);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String json, Type type) {
        // The cast is unchecked because T comes from the call site, so a type that doesn't match
        // only fails later, where the result is used.
        return (T) new Gson().fromJson(json, type);
    }

    /** The map as JSON text, with the maps and lists inside it as JSON objects and arrays. */
    public static String pinDeepJson(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    /** "eastLng,westLng,northLat,southLat" as numbers in that order; null when it can't be read. */
    public static Double[] getMaxLatLng(String maxLatLngString) {
        if (isEmpty(maxLatLngString)) {
            return null;
        }
        // "121.5,121.4,31.3,31.2" gives those four numbers. Fewer than four parts, or any part
        // that isn't a number, gives null, and parts after the fourth are ignored.
        String[] parts = maxLatLngString.split(",");
        if (parts.length < 4) {
            return null;
        }
        Double[] result = new Double[4];
        try {
            for (int i = 0; i < 4; i++) {
                result[i] = Double.valueOf(parts[i].trim());
            }
        } catch (NumberFormatException e) {
            return null;
        }
        return result;
    }

    /** The bounds of a track as getMaxLatLng reads them. */
    public static String getMaxLatLngString(LatLng northEast, LatLng southWest) {
        // Writes east and west longitude, then north and south latitude, the order getMaxLatLng
        // reads back.
        return northEast.longitude + "," + southWest.longitude + "," + northEast.latitude + "," + southWest.latitude;
    }

    public static int getBitmapDegree(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            // Only the three plain rotation tags map to degrees. Mirrored or missing orientations,
            // and unreadable files, give 0.
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static Bitmap getImageFromAssetsFile(String fileName, Context context) {
        try {
            InputStream is = context.getAssets().open(fileName);
            // Returns null when the asset can't be opened or decoded.
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean copyFile(String from, String to) {
        try {
            // Parent folders of the target are made first, and an existing target is overwritten.
            // Any failure gives false.
            File target = new File(to);
            if (target.getParentFile() != null) {
                target.getParentFile().mkdirs();
            }
            try (InputStream in = new FileInputStream(from);
                 FileOutputStream out = new FileOutputStream(target)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean delFile(String path) {
        // False for a null path or for a file that couldn't be deleted.
        return path != null && new File(path).delete();
    }

    public static String fileMD5(String path) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(path)) {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) > 0) {
                    md.update(buf, 0, n);
                }
            }
            // The 16-byte digest as 32 lowercase hex digits, or null on any read failure.
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** File uri of dir/name; the folder is made when missing. */
    public static Uri getPath(String dir, String name) {
        // The uri points at a file that need not exist yet; only the folder is created.
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return Uri.fromFile(new File(folder, name));
    }

    public static String savePicCanNotDel(Bitmap bitmap, String dir, String name) {
        File file = new File(dir, name);
        // PNG is lossless, so the quality of 100 has no effect, and an existing file of that name
        // is replaced.
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.PNG, 100) ? file.getAbsolutePath() : null;
    }

    public static String savePic(Context context, Bitmap bitmap, String name) {
        // The time in the name gives each call its own file in the cache folder.
        File file = new File(FileUtils.getCahePath(context), name + "_" + System.currentTimeMillis() + ".jpg");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 100) ? file.getAbsolutePath() : null;
    }

    public static String compressImageAndSave(Context context, Bitmap bitmap, String name) {
        // Uses a fixed name at JPEG quality 80, so each save under the same name replaces the last
        // one.
        File file = new File(FileUtils.getCahePath(context), name + ".jpg");
        return writeBitmap(bitmap, file, Bitmap.CompressFormat.JPEG, 80) ? file.getAbsolutePath() : null;
    }

    public static String saveImageToGallery(Context context, Bitmap bitmap) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "IMG_" + System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        try {
            // Adds a gallery entry through the MediaStore and writes the JPEG into it. The
            // returned string is the entry's content uri, or null on failure.
            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                return null;
            }
            java.io.OutputStream out = context.getContentResolver().openOutputStream(uri);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.close();
            return uri.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Shared by the three file-saving methods. Parent folders are made first, and false means a
     * null bitmap or an exception while writing.
     */
    private static boolean writeBitmap(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap == null) {
            return false;
        }
        try {
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(format, quality, out);
            out.close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static void requestFocusForScroll(View view) {
        // A view that isn't focusable in touch mode can't take focus while the screen is being
        // touched, so both flags are set before requestFocus.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.requestFocus();
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        // Opens the store page of appPkg, and a non-empty marketPkg limits it to that store app.
        // NEW_TASK lets any context start it. When no app matches, the exception is caught and
        // only printed.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
        if (isNotEmpty(marketPkg)) {
            intent.setPackage(marketPkg);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** Whether an app can open a geo: uri. */
    public static boolean hasMapApp(Context context) {
        // Asks the package manager for default handlers of a dummy geo: uri, and any match means a
        // map app exists.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0"));
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static String getmDistrict() {
        // Falls back to the city when the district is empty.
        return isNotEmpty(mDistrict) ? mDistrict : mCity;
    }

    public static String getShowDistrict() {
        StringBuilder sb = new StringBuilder();
        for (String s : new String[]{mProvince, mCity, mDistrict}) {
            // Each part is skipped when empty or already contained in the text built so far, so
            // "北京市", "北京市", "朝阳区" give "北京市朝阳区".
            if (isNotEmpty(s) && sb.indexOf(s) < 0) {
                sb.append(s);
            }
        }
        return sb.toString();
    }

    public static Spanned getHtml(String content) {
        // Null is shown as empty text.
        return Html.fromHtml(content == null ? "" : content);
    }

    /** Drops the tags of a topic body except the at-mentions, which the callers turn into links. */
    public static String getTopicContent(String content) {
        if (content == null) {
            return "";
        }
        // Removes every tag except <at …>, <at> and </at>, so "<p>hi <at uid=1>x</at></p>" becomes
        // "hi <at uid=1>x</at>". A tag such as <atx> is still removed.
        return content.replaceAll("<(?!/?at[ >])[^>]*>", "");
    }

    public static String getShowTopicTxt(String name) {
        if (isEmpty(name)) {
            return "";
        }
        // Text that already starts with # is kept as is, so "#run" stays "#run", while "run"
        // becomes "#run#".
        return name.startsWith("#") ? name : "#" + name + "#";
    }

    /** Counts of 10000 and over as "1.2万". */
    public static String getCountShow(int count) {
        if (count < 10000) {
            return String.valueOf(count);
        }
        // Shows one decimal, rounded, so 12345 gives "1.2万" and 99999 gives "10.0万".
        return String.format(Locale.US, "%.1f万", count / 10000f);
    }

    /** Lines the text takes in the view at its current width. */
    public static int getLineCount(TextView view, String content) {
        // An estimate: each line break starts a new paragraph, and each paragraph takes its
        // measured width over the text width, rounded up. Every paragraph takes at least one line,
        // so empty lines count too. Before layout, while the width is 0 or less, the view's own
        // line count is used.
        int width = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        if (width <= 0 || content == null) {
            return view.getLineCount();
        }
        int lines = 0;
        for (String para : content.split("\n", -1)) {
            float w = view.getPaint().measureText(para);
            lines += Math.max(1, (int) Math.ceil(w / width));
        }
        return lines;
    }

    public static void dealContent(Context context, TextView view, String content) {
        // Null content is shown as empty text, and StringUtil.formatContent builds what is shown.
        view.setText(StringUtil.formatContent(content == null ? "" : content, context));
    }

    /** A server time in seconds as "n分前", "n小时前" or, from a day back, "MM-dd HH:mm". */
    public static String showTime(long seconds) {
        // TimeUtil takes milliseconds, hence the × 1000.
        return TimeUtil.getTimeStr(seconds * 1000);
    }

    /** A chart day, "yyyyMMdd", as "MM/dd". */
    public static String formatDate(String date) {
        try {
            Date d = new SimpleDateFormat("yyyyMMdd", Locale.US).parse(date);
            return new SimpleDateFormat("MM/dd", Locale.US).format(d);
        } catch (Exception e) {
            // Text that doesn't parse as yyyyMMdd comes back unchanged.
            return date;
        }
    }

    /**
     * CONSTELLATION_EDGE[m - 1] is the first day of month m that falls in the next sign.
     * CONSTELLATIONS has 13 entries with 摩羯座 at both ends, so late December wraps to it: month 12,
     * day 25 reaches index 12. Month 1, day 19 gives 摩羯座, and month 3, day 21 gives 白羊座.
     */
    private static final int[] CONSTELLATION_EDGE = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final String[] CONSTELLATIONS = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
            "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};

    public static String getConstellation(int month, int day) {
        // Months outside 1 to 12 give empty text, and the day is used as given.
        if (month < 1 || month > 12) {
            return "";
        }
        return day < CONSTELLATION_EDGE[month - 1] ? CONSTELLATIONS[month - 1] : CONSTELLATIONS[month];
    }
}
