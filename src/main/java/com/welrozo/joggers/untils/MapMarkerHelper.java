/*
 * Static helpers for map and result screens: they build AMap markers whose icons come from
 * inflated layouts or drawables, render views into Bitmaps, and map integer codes to drawable
 * resource ids. Each marker method loads or inflates an icon, fills a MarkerOptions and adds it to
 * the given map. The three capture methods draw a view off-screen, either through its drawing
 * cache or straight onto a Canvas, and return the result as a Bitmap. The lookup methods keep no
 * state; each builds its id array on every call and picks one entry through fixed branches.
 */
package com.welrozo.joggers.untils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.welrozo.joggers.R;
import com.jalrabex.utils.HuRunUtils;

public class MapMarkerHelper {
    public static Boolean enabled = false;


    /**
     * Adds a marker whose icon is the mark_count_map layout showing number. zIndex 3 keeps it
     * below the end-result and start/end markers, which use 4, where they overlap.
     */
    public static Marker addCountMarker(Context context, AMap map, LatLng position, int number) {
        View view = LayoutInflater.from(context).inflate(R.layout.mark_count_map, null);
        TextView v1 = (TextView) view.findViewById(R.id.mark_count);
        v1.setText(number + "");
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.perspective(true);
        markerOptions.draggable(false);
        // The icon is taken from the view at this call, so the text has to be set before it.
        markerOptions.icon(BitmapDescriptorFactory
                .fromView(view));
        markerOptions.zIndex(3);
        return map.addMarker(markerOptions);
    }

    /**
     * Works like addCountMarker but fills mark_licheng with name in a Helvetica Condensed Bold
     * face from assets, and uses zIndex 4. The Typeface is loaded from the asset on every call. A
     * null name is shown as the text "null" because of the string concatenation.
     */
    public static Marker addEndResultMarker(Context context, AMap map, LatLng position, String name) {
        Typeface mTypeFaceHelve = Typeface.createFromAsset(context.getAssets(),
                "fonts/Helvetica Condensed Bold.ttf");
        View view = LayoutInflater.from(context).inflate(R.layout.mark_endresult_map, null);
        TextView v1 = (TextView) view.findViewById(R.id.mark_licheng);
        v1.setText(name + "");
        v1.setTypeface(mTypeFaceHelve);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(position);
        markerOptions.perspective(true);
        markerOptions.draggable(false);
        markerOptions.icon(BitmapDescriptorFactory
                .fromView(view));
        markerOptions.zIndex(4);
        return map.addMarker(markerOptions);
    }


    // 为view产生一个镜像
    public static Bitmap captureView(View view)
    {
        Bitmap bitmap = null;

        try
        {
            // Measuring both sides with UNSPECIFIED lets the view take its own wanted size
            // whatever a parent would allow. Laying it out at (0,0) then gives it that size, so a
            // view that is not attached still produces a cache. A view that measures to zero size
            // yields a null cache, createBitmap throws on it, and the catch returns null.
            view.setDrawingCacheEnabled(true);
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(w, h);
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = Bitmap.createBitmap(view.getDrawingCache());
        }
        catch (Exception e)
        {
            bitmap = null;
        }
        return bitmap;
    }

    public static Bitmap viewToBitmap(Context context, View v, Bitmap.Config backgroundColor) {
        // Dropping focus and pressed state keeps focus or press highlight drawables out of the
        // captured image.
        v.clearFocus();
        v.setPressed(false);

        // Reset the drawing cache background color to fully transparent
        // for the duration of this operation
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        v.setDrawingCacheBackgroundColor(0);

        // A cache built earlier with a non-zero background colour has that colour drawn into it,
        // so it is discarded to force a rebuild with the transparent background.
        if (color != 0) {
            v.destroyDrawingCache();
        }

        // Cache, draw and convert to Bitmap

        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache();
        try {
            // For a ViewGroup, caches are rebuilt for each direct child that is itself a ViewGroup
            // and for that child's direct children. Non-group direct children and views nested
            // deeper keep whatever cache they had. An exception here is only logged and the
            // capture continues.
            if (v instanceof ViewGroup) {
                ViewGroup layout = (ViewGroup) v;

                int count = layout.getChildCount();

                for (int i = 0; i < count; i++) {
                    if ((layout.getChildAt(i) instanceof ViewGroup)) {
                        ViewGroup layout2 = (ViewGroup) layout.getChildAt(i);
                        layout2.destroyDrawingCache();
                        layout2.setDrawingCacheEnabled(true);
                        layout2.buildDrawingCache();

                        int count2 = layout2.getChildCount();
                        for (int j = 0; j < count2; j++) {
                            View child = layout2.getChildAt(j);
                            child.destroyDrawingCache();
                            child.setDrawingCacheEnabled(true);
                            child.buildDrawingCache();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        Bitmap bitmap;
        Bitmap drawingCache = v.getDrawingCache();


        // A null drawing cache, for example from a zero-size view, makes the method return null.
        if (drawingCache == null) {
            bitmap = null;
        } else {
            // The cache is released only after createBitmap has read it.
            bitmap = Bitmap.createBitmap(drawingCache);
            // Restore the view
            v.destroyDrawingCache();
        }
        // The saved willNotCacheDrawing flag and background colour are put back on both the null
        // and non-null paths.
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);
        return bitmap;
    }
    /**
     * 截取scrollview的屏幕（最多四屏高）
     **/
    public static Bitmap captureScrollView(ScrollView scrollView) {
        Bitmap bitmap = null;
        // h sums the current laid-out heights of the children. A ScrollView that has not been laid
        // out yet gives 0, and createBitmap below throws for a zero size.
        int h = 0;
        // 获取scrollview实际高度
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
        }
        int[] winWH = HuRunUtils.getScreenWH(scrollView.getContext());
        // Cap example: if winWH[1] is 1920, the limit is 7680, so 9000 px of content gives a
        // bitmap only 7680 px tall.
        if(h>winWH[1]*4){
            h = winWH[1]*4;
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(scrollView.getWidth(), h, Bitmap.Config.ARGB_4444);
        final Canvas canvas = new Canvas(bitmap);
        // Whatever the ScrollView draws beyond the bitmap's width or height is clipped by the
        // Canvas.
        scrollView.draw(canvas);
        return bitmap;
    }

    /**
     * 添加起终点marker注释
     * @param amap
     * @param location
     * @param type 0 为起点，其它为终点
     */
    public static void addStartEndMarker(AMap amap, LatLng location, int type) {
        // anchor(0.5f, 1f) puts the bottom centre of the icon on location, not the icon's middle.
        // The marker is added to the map but not returned.
        MarkerOptions markerOption = new MarkerOptions().position(location)
                .title("")
                .draggable(false).anchor(0.5f,1f);
        if(type == 0)
           markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.runfinish_icon_location_start));
        else
            markerOption.icon(BitmapDescriptorFactory.fromResource(R.drawable.runfinish_icon_location_finish));
        // zIndex 4 places these icons above count markers, which use 3.
        markerOption.zIndex(4);
        amap.addMarker(markerOption);
    }
    /**
     * 根据天气代码获取对应图标（样式3）
     */
    public static int getWeatherIcon3(int weatherResult){
        // Entries are chosen by position, so the branches below depend on this exact order: for
        // example, index 12 is sunny3, 0 is clear3 and 14 is unknown3. Inserting or moving one
        // entry would shift every mapping.
        int[] iconArr = new int[]{R.drawable.clear3,R.drawable.cloudy3,R.drawable.dust3,R.drawable.heavy_rain3,
                R.drawable.heavy_snow3,R.drawable.moderate_rain3,R.drawable.mostly_cloudy3,R.drawable.overcast3,R.drawable.partly_cloudy3,R.drawable.shower3,
                R.drawable.sleet3,R.drawable.storm3,R.drawable.sunny3,R.drawable.tornado3,R.drawable.unknown3,R.drawable.windy3,R.drawable.with_hail3,R.drawable.light_rain3,
                R.drawable.light_snow3};
        int currIcon;
        // Style 3 departs from getWeatherIcon and getWeatherIcon2 in two groups. Codes 1 and 3
        // pick clear3 instead of the sunny entry, and codes 6 and 8 pick mostly_cloudy3 instead of
        // partly_cloudy. For example, 3 gives clear3 here, while getWeatherIcon2(3) gives sunny2.
        if(weatherResult == 0){
            currIcon = iconArr[12];
        }else if(weatherResult == 2){
            currIcon = iconArr[12];
        }else if(weatherResult == 38){
            currIcon = iconArr[12];
        }else if(weatherResult == 1){
            currIcon = iconArr[0];
        }else if(weatherResult == 3){
            currIcon = iconArr[0];
        }else if(weatherResult == 5){
            currIcon = iconArr[8];
        }else if(weatherResult == 7){
            currIcon = iconArr[8];
        }else if(weatherResult == 6){
            currIcon = iconArr[6];
        }else if(weatherResult == 8){
            currIcon = iconArr[6];
        }else if(weatherResult == 9){
            currIcon = iconArr[7];
        }else if(weatherResult == 4){
            currIcon = iconArr[1];
        }else if(weatherResult == 10){
            currIcon = iconArr[17];
        }else if(weatherResult == 13){
            currIcon = iconArr[17];
        }else if(weatherResult == 11){
            currIcon = iconArr[9];
        }else if(weatherResult == 12){
            currIcon = iconArr[16];
        }else if(weatherResult == 14){
            currIcon = iconArr[5];
        }else if(weatherResult == 15){
            currIcon = iconArr[3];
        }else if(weatherResult == 19){
            currIcon = iconArr[3];
        }else if(weatherResult == 16){
            currIcon = iconArr[11];
        }else if(weatherResult == 17){
            currIcon = iconArr[11];
        }else if(weatherResult == 18){
            currIcon = iconArr[11];
        }else if(weatherResult == 20){
            currIcon = iconArr[10];
        }else if(weatherResult == 21){
            currIcon = iconArr[18];
        }else if(weatherResult == 22){
            currIcon = iconArr[18];
        }else if(weatherResult == 23){
            currIcon = iconArr[4];
        }else if(weatherResult == 24){
            currIcon = iconArr[4];
        }else if(weatherResult == 25){
            currIcon = iconArr[4];
        }else if(weatherResult == 26){
            currIcon = iconArr[2];
        }else if(weatherResult == 29){
            currIcon = iconArr[2];
        }else if(weatherResult == 28){
            currIcon = iconArr[2];
        }else if(weatherResult == 27){
            currIcon = iconArr[2];
        }else if(weatherResult == 30){
            currIcon = iconArr[2];
        }else if(weatherResult == 31){
            currIcon = iconArr[2];
        }else if(weatherResult == 32){
            currIcon = iconArr[15];
        }else if(weatherResult == 33){
            currIcon = iconArr[15];
        }else if(weatherResult == 34){
            currIcon = iconArr[13];
        }else if(weatherResult == 35){
            currIcon = iconArr[13];
        }else if(weatherResult == 36){
            currIcon = iconArr[13];
        }else if(weatherResult == 37){
            currIcon = iconArr[0];
        }else{
            // Any code not listed, such as -1 or 39, falls back to unknown3 at index 14.
            currIcon  = iconArr[14];
        }

        return currIcon;
    }

    /**
     * 等级图标，超出范围时取最后一个
     */
    public static  int getLevelIcon(int levelId){
        int[] iconArr = new int[]{R.drawable.level_01_min,R.drawable.level_02_min,R.drawable.level_03_min,R.drawable.level_04_min,
                R.drawable.level_05_min,R.drawable.level_06_min,R.drawable.level_07_min,R.drawable.level_08_min,R.drawable.level_09_min,R.drawable.level_10_min,
                R.drawable.level_11_min,R.drawable.level_12_min,R.drawable.level_13_min,R.drawable.level_14_min,R.drawable.level_15_min,R.drawable.level_16_min,R.drawable.level_17_min,R.drawable.level_18_min};
        int currIcon;
        // levelId 1 to 18 selects entry levelId - 1, so 3 gives level_03_min. Zero, negative ids
        // and ids above 18 all give level_18_min; for example, 25 gives level_18_min.
        if(levelId > 0 && levelId <= iconArr.length){
            currIcon = iconArr[levelId - 1];
        }else{
            currIcon  = iconArr[iconArr.length - 1];
        }
        return currIcon;
    }

    /**
     * 根据天气代码获取对应图标（样式2）
     */
    public static int getWeatherIcon2(int weatherResult){
        // Uses the same positional lookup as getWeatherIcon3, with style-2 drawables in the same
        // order. The code-to-index branches are identical to getWeatherIcon's.
        int[] iconArr = new int[]{R.drawable.clear2,R.drawable.cloudy2,R.drawable.dust2,R.drawable.heavy_rain2,
                R.drawable.heavy_snow2,R.drawable.moderate_rain2,R.drawable.mostly_cloudy2,R.drawable.overcast2,R.drawable.partly_cloudy2,R.drawable.shower2,
                R.drawable.sleet2,R.drawable.storm2,R.drawable.sunny2,R.drawable.tornado2,R.drawable.unknown2,R.drawable.windy2,R.drawable.with_hail2,R.drawable.light_rain2,
                R.drawable.light_snow2};
        int currIcon;
        // Codes 0, 1, 2, 3 and 38 all give sunny2 (index 12), and 37 gives clear2. For example, 7
        // gives partly_cloudy2 and 25 gives heavy_snow2.
        if(weatherResult == 0){
            currIcon = iconArr[12];
        }else if(weatherResult == 2){
            currIcon = iconArr[12];
        }else if(weatherResult == 38){
            currIcon = iconArr[12];
        }else if(weatherResult == 1){
            currIcon = iconArr[12];
        }else if(weatherResult == 3){
            currIcon = iconArr[12];
        }else if(weatherResult == 37){
            currIcon = iconArr[0];
        }else if(weatherResult == 5){
            currIcon = iconArr[8];
        }else if(weatherResult == 7){
            currIcon = iconArr[8];
        }else if(weatherResult == 6){
            currIcon = iconArr[8];
        }else if(weatherResult == 8){
            currIcon = iconArr[8];
        }else if(weatherResult == 9){
            currIcon = iconArr[7];
        }else if(weatherResult == 4){
            currIcon = iconArr[1];
        }else if(weatherResult == 10){
            currIcon = iconArr[17];
        }else if(weatherResult == 13){
            currIcon = iconArr[17];
        }else if(weatherResult == 11){
            currIcon = iconArr[9];
        }else if(weatherResult == 12){
            currIcon = iconArr[16];
        }else if(weatherResult == 14){
            currIcon = iconArr[5];
        }else if(weatherResult == 15){
            currIcon = iconArr[3];
        }else if(weatherResult == 19){
            currIcon = iconArr[3];
        }else if(weatherResult == 16){
            currIcon = iconArr[11];
        }else if(weatherResult == 17){
            currIcon = iconArr[11];
        }else if(weatherResult == 18){
            currIcon = iconArr[11];
        }else if(weatherResult == 20){
            currIcon = iconArr[10];
        }else if(weatherResult == 21){
            currIcon = iconArr[18];
        }else if(weatherResult == 22){
            currIcon = iconArr[18];
        }else if(weatherResult == 23){
            currIcon = iconArr[4];
        }else if(weatherResult == 24){
            currIcon = iconArr[4];
        }else if(weatherResult == 25){
            currIcon = iconArr[4];
        }else if(weatherResult == 26){
            currIcon = iconArr[2];
        }else if(weatherResult == 29){
            currIcon = iconArr[2];
        }else if(weatherResult == 28){
            currIcon = iconArr[2];
        }else if(weatherResult == 27){
            currIcon = iconArr[2];
        }else if(weatherResult == 30){
            currIcon = iconArr[2];
        }else if(weatherResult == 31){
            currIcon = iconArr[2];
        }else if(weatherResult == 32){
            currIcon = iconArr[15];
        }else if(weatherResult == 33){
            currIcon = iconArr[15];
        }else if(weatherResult == 34){
            currIcon = iconArr[13];
        }else if(weatherResult == 35){
            currIcon = iconArr[13];
        }else if(weatherResult == 36){
            currIcon = iconArr[13];
        }else{
            // Any code not listed gives unknown2.
            currIcon  = iconArr[14];
        }

        return currIcon;
    }




    /**
     * 获取标题背景
     * @param themeId
     * @return
     */
    public static  int getBackgroundIcon(int themeId){
        int[] iconArr = new int[]{R.drawable.bj1_min,R.drawable.bj2_min,R.drawable.bj3_min,R.drawable.bj4_min,R.drawable.bj5_min};
        int currIcon;
        // themeId 1 to 5 picks bj1_min to bj5_min. Every other id, for example 0 or 6, falls back
        // to bj3_min, the same as themeId 3.
        if(themeId == 5){
            currIcon = iconArr[4];
        }else if(themeId == 1){
            currIcon = iconArr[0];
        }else if(themeId == 2){
            currIcon = iconArr[1];
        }else if(themeId == 3){
            currIcon = iconArr[2];
        }else if(themeId == 4){
            currIcon = iconArr[3];
        }else{
            currIcon  = iconArr[2];
        }
        return currIcon;
    }




    /**
     * 根据天气代码获取对应图标
     */

    public static int getWeatherIcon(int weatherResult){
        // Unsuffixed drawables in the same order as the styled arrays. The branches match
        // getWeatherIcon2 one for one, so 16, 17 and 18 give storm and 32 gives windy.
        int[] iconArr = new int[]{R.drawable.clear,R.drawable.cloudy,R.drawable.dust,R.drawable.heavy_rain,
                R.drawable.heavy_snow,R.drawable.moderate_rain,R.drawable.mostly_cloudy,R.drawable.overcast,R.drawable.partly_cloudy,R.drawable.shower,R.drawable.sleet,R.drawable.storm,R.drawable.sunny,R.drawable.tornado,R.drawable.unknown,R.drawable.windy,R.drawable.with_hail,R.drawable.light_rain,
                R.drawable.light_snow};
        int currIcon;
        if(weatherResult == 0){
            currIcon = iconArr[12];
        }else if(weatherResult == 2){
            currIcon = iconArr[12];
        }else if(weatherResult == 38){
            currIcon = iconArr[12];
        }else if(weatherResult == 1){
            currIcon = iconArr[12];
        }else if(weatherResult == 3){
            currIcon = iconArr[12];
        }else if(weatherResult == 37){
            currIcon = iconArr[0];
        }else if(weatherResult == 5){
            currIcon = iconArr[8];
        }else if(weatherResult == 7){
            currIcon = iconArr[8];
        }else if(weatherResult == 6){
            currIcon = iconArr[8];
        }else if(weatherResult == 8){
            currIcon = iconArr[8];
        }else if(weatherResult == 9){
            currIcon = iconArr[7];
        }else if(weatherResult == 4){
            currIcon = iconArr[1];
        }else if(weatherResult == 10){
            currIcon = iconArr[17];
        }else if(weatherResult == 13){
            currIcon = iconArr[17];
        }else if(weatherResult == 11){
            currIcon = iconArr[9];
        }else if(weatherResult == 12){
            currIcon = iconArr[16];
        }else if(weatherResult == 14){
            currIcon = iconArr[5];
        }else if(weatherResult == 15){
            currIcon = iconArr[3];
        }else if(weatherResult == 19){
            currIcon = iconArr[3];
        }else if(weatherResult == 16){
            currIcon = iconArr[11];
        }else if(weatherResult == 17){
            currIcon = iconArr[11];
        }else if(weatherResult == 18){
            currIcon = iconArr[11];
        }else if(weatherResult == 20){
            currIcon = iconArr[10];
        }else if(weatherResult == 21){
            currIcon = iconArr[18];
        }else if(weatherResult == 22){
            currIcon = iconArr[18];
        }else if(weatherResult == 23){
            currIcon = iconArr[4];
        }else if(weatherResult == 24){
            currIcon = iconArr[4];
        }else if(weatherResult == 25){
            currIcon = iconArr[4];
        }else if(weatherResult == 26){
            currIcon = iconArr[2];
        }else if(weatherResult == 29){
            currIcon = iconArr[2];
        }else if(weatherResult == 28){
            currIcon = iconArr[2];
        }else if(weatherResult == 27){
            currIcon = iconArr[2];
        }else if(weatherResult == 30){
            currIcon = iconArr[2];
        }else if(weatherResult == 31){
            currIcon = iconArr[2];
        }else if(weatherResult == 32){
            currIcon = iconArr[15];
        }else if(weatherResult == 33){
            currIcon = iconArr[15];
        }else if(weatherResult == 34){
            currIcon = iconArr[13];
        }else if(weatherResult == 35){
            currIcon = iconArr[13];
        }else if(weatherResult == 36){
            currIcon = iconArr[13];
        }else{
            // Any code not listed gives unknown.
            currIcon  = iconArr[14];
        }

        return currIcon;
    }


}
