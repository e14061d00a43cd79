/*
 * Loads map coordinates from the app asset coordinate.txt when the object is constructed. The file
 * is read whole as UTF-8 text and parsed as a JSON array of objects with numeric lat and lng
 * fields. Each entry becomes a LatLng, appended to the public coordinate list in file order.
 */
package com.jalrabex.utils;

import android.content.Context;
import android.content.res.AssetManager;

import com.amap.api.maps.model.LatLng;
import com.jalrabex.common.SchemeLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VirtualLocation {
    Context mContext;
    String coordinateJson;
    /**
     * Filled only by the constructor. If a JSON error occurs partway, the list keeps the points
     * parsed before the bad entry.
     */
    public ArrayList<LatLng> coordinate =new ArrayList<LatLng>();;
    public VirtualLocation(Context mContext)
    {
        this.mContext = mContext;
        coordinateJson = getLocationFromAssets();
        try {
            JSONArray jsonArray = new JSONArray(coordinateJson);
            if(jsonArray!=null)
            {
                SchemeLog.info("模拟打点","模拟打点长度:"+jsonArray.length());
                for (int i = 0; i <jsonArray.length();i++)
                {
                    SchemeLog.info("模拟打点","i:"+i);
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    double lat = jsonObject.getDouble("lat");
                    double lng = jsonObject.getDouble("lng");
                    coordinate.add(new LatLng(lat,lng));
                }
            }
        } catch (JSONException e) {
            SchemeLog.info("模拟打点","error:"+e.getLocalizedMessage());
            e.printStackTrace();
        }
    }
    /**
     * Returns null when the asset can't be opened or read, because the IOException is only
     * printed.
     */
    public String getLocationFromAssets(){
        String fileString = null;
        AssetManager am = mContext.getAssets();
        try (InputStream ip = am.open("coordinate.txt")) {
            fileString = loadTextFile(ip);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return fileString;
    }

    private String loadTextFile(InputStream file) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024 * 4];
        int len;
        // Copies 4 KB chunks until read reports the end of the stream. Bytes are decoded only at
        // the end, so a multi-byte UTF-8 character split across two chunks stays intact.
        while ((len = file.read(buffer)) > 0){
            buf.write(buffer,0,len);
        }
        return new String(buf.toByteArray(),"UTF8");
    }
}
