/*
 * Describes one medal as a Parcelable bean whose public fields are filled directly by callers.
 * getValue turns the raw value string into display text, and the unit and format depend on type.
 * getIcon picks an image by isGet and falls back to a DBUtils lookup when that image is empty.
 * writeToParcel and the Parcel constructor must move every field in the same order, because the
 * Android Parcel format is positional.
 */
package com.jalrabex.domain;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.jalrabex.JalraBexApp;
import com.jalrabex.utils.DBUtils;

public class MedalModel implements Parcelable {
    public String medal_id;
    public int number;
    /**
     * -1 is the default for isCustom when the no-arg constructor is used; the six-argument
     * constructor and the Parcel constructor overwrite it.
     */
    public int isCustom = -1;
    public String medal_name;
    public String word;
    public String start_time;
    public String end_time;
    public String mileage_limit;
    public String limit;
    public String img1;
    public String img2;
    public String gender;
    public String cate;
    /**
     * The time strings default to "0" rather than null, so getAddTime and similar readers see a
     * number before the server fills them in.
     */
    public String addtime = "0";
    public String add_time = "0";

    public String updatetime = "0";
    public String value = "";
    public int type;
    public String getDate;
    public boolean isGet;

    public int defautIcon = -1;

    public boolean isGet() {
        return isGet;
    }

    /**
     * add_time holds seconds as text and is scaled to milliseconds; for example "1500" returns
     * 1500000, and an empty or null string returns 0. Non-numeric text makes Long.parseLong throw
     * NumberFormatException.
     */
    public long getAddTime() {
        return TextUtils.isEmpty(add_time) ? 0 : (Long.parseLong(add_time) * 1000);
    }

    /**
     * Branches on type: 0 and 8 append a km suffix, 1 and 3 to 6 format seconds as hh:mm:ss, 2
     * turns a speed into a minutes'seconds" pace, and 7 appends a day suffix. An empty or null
     * value gives a zero placeholder in the same format, and any other type returns an empty
     * string.
     */
    public String getValue() {
        String text = "";
        if (type == 0) {// 单位km
            text = TextUtils.isEmpty(value) ? "0km" : value + "km";
        } else if (type == 1) {// 显示为00：00：00 单位（秒）
            if (TextUtils.isEmpty(value)) {
                text = "00:00:00";
            } else {
                // Example: "3725" gives hour 1, minute 2, second 5, so "01:02:05". Hours are not
                // wrapped, so 90000 seconds gives "25:00:00".
                long buff = Long.parseLong(value);
                long second = buff % 60;
                long min = buff / 60 % 60;
                long hour = buff / 3600;
                text = String.format("%02d:%02d:%02d", hour, min, second);
            }
        } else if (type == 2) {// 显示为00'00" 单位（km/h）
            if (TextUtils.isEmpty(value)) {
                text = "00'00\"";
            } else {
                // The speed in km/h is inverted to hours per km, then scaled to seconds per km.
                // Example: "10" gives 0.1 h, then 360 s, so "06'00"". Minutes are not capped at
                // 59.
                double min = 1.0 / Double.parseDouble(value);
                long buff = (long) (min * 3600);
                long second = buff % 60;
                long min1 = buff / 60;
                text = String.format("%02d'%02d\"", min1, second);
            }

        } else if (type == 3) {// 显示为00：00：00 单位（秒）
            if (TextUtils.isEmpty(value)) {
                text = "00:00:00";
            } else {
                long buff = Long.parseLong(value);
                long second = buff % 60;
                long min = buff / 60 % 60;
                long hour = buff / 3600;
                text = String.format("%02d:%02d:%02d", hour, min, second);
            }
        } else if (type == 4) {// 显示为00：00：00 单位（秒）
            if (TextUtils.isEmpty(value)) {
                text = "00:00:00";
            } else {
                long buff = Long.parseLong(value);
                long second = buff % 60;
                long min = buff / 60 % 60;
                long hour = buff / 3600;
                text = String.format("%02d:%02d:%02d", hour, min, second);
            }
        } else if (type == 5) {// 显示为00：00：00 单位（秒）
            if (TextUtils.isEmpty(value)) {
                text = "00:00:00";
            } else {
                long buff = Long.parseLong(value);
                long second = buff % 60;
                long min = buff / 60 % 60;
                long hour = buff / 3600;
                text = String.format("%02d:%02d:%02d", hour, min, second);
            }
        } else if (type == 6) {// 显示为00：00：00 单位（秒）
            if (TextUtils.isEmpty(value)) {
                text = "00:00:00";
            } else {
                long buff = Long.parseLong(value);
                long second = buff % 60;
                long min = buff / 60 % 60;
                long hour = buff / 3600;
                text = String.format("%02d:%02d:%02d", hour, min, second);
            }
        } else if (type == 7) {// 单位天
            // The suffix is the day unit from the field's own comment, appended to the raw value
            // text without parsing it.
            text = TextUtils.isEmpty(value) ? "0天" : value + "天";
        } else if (type == 8) {// 0 单位km
            text = TextUtils.isEmpty(value) ? "0km" : value + "km";
        }
        return text;
    }

    public MedalModel() {

    }

    /**
     * Only the id, number, isCustom, name and word are set here; medal_id is stored as text, and
     * isGet starts false, so getIcon will pick img2 first.
     */
    public MedalModel(int medalId, int num, int isCustom, String name,
                      String word, int iconDef) {
        medal_id = String.valueOf(medalId);
        number = num;
        this.isCustom = isCustom;
        medal_name = name;
        this.word = word;
        isGet = false;
    }

    /**
     * When isGet is true, getIcon returns img1, otherwise img2. If the chosen image is empty and a
     * medal id exists, it asks DBUtils for an icon, passing the same isGet flag.
     */
    public String getIcon() {
        String icon = img1;
        if (!isGet()) {
            icon = img2;
        }
        // This lookup only runs when medal_id is non-empty, so a medal with no id and no image
        // gives back the empty or null icon unchanged.
        if (TextUtils.isEmpty(icon) && !TextUtils.isEmpty(medal_id))
            icon = DBUtils.getInstance(JalraBexApp.getAppInstance())
                    .getChooseMedalIcon(0, medal_id, isGet);
        return icon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here defines the layout of the parcel; any field added or moved must change
     * the Parcel constructor in the same way.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.medal_id);
        dest.writeInt(this.number);
        dest.writeInt(this.isCustom);
        dest.writeString(this.medal_name);
        dest.writeString(this.word);
        dest.writeString(this.start_time);
        dest.writeString(this.end_time);
        dest.writeString(this.mileage_limit);
        dest.writeString(this.limit);
        dest.writeString(this.img1);
        dest.writeString(this.img2);
        dest.writeString(this.gender);
        dest.writeString(this.cate);
        dest.writeString(this.addtime);
        dest.writeString(this.add_time);
        dest.writeString(this.updatetime);
        dest.writeString(this.value);
        dest.writeInt(this.type);
        dest.writeString(this.getDate);
        // Parcel here has no boolean writer in use, so isGet goes out as one byte and is read back
        // as true for any non-zero value.
        dest.writeByte(this.isGet ? (byte) 1 : (byte) 0);
        dest.writeInt(this.defautIcon);
    }

    /**
     * Reads back fields in exactly the order writeToParcel wrote them. A mismatch would shift
     * every later field and could make a readInt consume string data.
     */
    protected MedalModel(Parcel in) {
        this.medal_id = in.readString();
        this.number = in.readInt();
        this.isCustom = in.readInt();
        this.medal_name = in.readString();
        this.word = in.readString();
        this.start_time = in.readString();
        this.end_time = in.readString();
        this.mileage_limit = in.readString();
        this.limit = in.readString();
        this.img1 = in.readString();
        this.img2 = in.readString();
        this.gender = in.readString();
        this.cate = in.readString();
        this.addtime = in.readString();
        this.add_time = in.readString();
        this.updatetime = in.readString();
        this.value = in.readString();
        this.type = in.readInt();
        this.getDate = in.readString();
        this.isGet = in.readByte() != 0;
        this.defautIcon = in.readInt();
    }

    /**
     * Android uses this creator to rebuild MedalModel instances and arrays when unparcelling, for
     * example from an Intent extra.
     */
    public static final Creator<MedalModel> CREATOR = new Creator<MedalModel>() {
        @Override
        public MedalModel createFromParcel(Parcel source) {
            return new MedalModel(source);
        }

        @Override
        public MedalModel[] newArray(int size) {
            return new MedalModel[size];
        }
    };
}
