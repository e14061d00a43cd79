/*
 * Holds the personal-center home page data for one user and moves it between Android components
 * through a Parcel. writeToParcel first flattens the scalar fields, then the lists, then the
 * nested LevelInfo, LatestRunRecord and BestRecord objects. The protected Parcel constructor reads
 * them back in exactly that sequence. Each nested class pairs its own writeToParcel and
 * constructor the same way. CREATOR is what the framework calls to rebuild an instance, and only
 * the shared position of each write and read links a value to its field.
 */
package com.welrozo.joggers.centerpage.dal.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.welrozo.joggers.group.ui.viewcache.GroupCertificateViewCache;
import com.jalrabex.domain.BannerModel;
import com.jalrabex.domain.MedalModel;
import com.jalrabex.ui.viewmodel.ViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * desc :个人中心默认首页Model
 */

public class CenterInfo extends ViewModel {
    /**
     * Declared first but written and read last; a field's place in the Parcel comes only from its
     * position in writeToParcel and the Parcel constructor, never from declaration order.
     */
    public BestRecord best_record;

    /**
     * Keeps the personal bests as Strings, while CenterInfo has numeric max_* fields with the same
     * names; the two sets are parcelled separately and nothing here converts one into the other.
     */
    public static class BestRecord implements Parcelable {
        public String max_mileage;
        public String max_elapsedtime;
        public String max_speed;
        public String max_ten_time;
        public String max_half_mtime;
        public String max_mara_time;

        public BestRecord() {

        }

        /**
         * Reads the six strings in the order writeToParcel writes them; a string written as null
         * comes back as null.
         */
        protected BestRecord(Parcel in) {
            max_mileage = in.readString();
            max_elapsedtime = in.readString();
            max_speed = in.readString();
            max_ten_time = in.readString();
            max_half_mtime = in.readString();
            max_mara_time = in.readString();
        }

        /**
         * Reached by Parcel.readParcelable in CenterInfo's Parcel constructor through the class
         * loader passed there; newArray only allocates an array of nulls of the requested size.
         */
        public static final Creator<BestRecord> CREATOR = new Creator<BestRecord>() {
            @Override
            public BestRecord createFromParcel(Parcel in) {
                return new BestRecord(in);
            }

            @Override
            public BestRecord[] newArray(int size) {
                return new BestRecord[size];
            }
        };

        /**
         * Returning 0 declares that the flattened data holds no file descriptors; every Parcelable
         * in this file does the same.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * flags is not used for these plain strings, and every field is written even when null.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(max_mileage);
            dest.writeString(max_elapsedtime);
            dest.writeString(max_speed);
            dest.writeString(max_ten_time);
            dest.writeString(max_half_mtime);
            dest.writeString(max_mara_time);
        }
    }

    public String uid;
    public String nickname;
    public String header;
    public String header_source;
    public int height;
    public float weight;
    /**
     * The "0" default, the empty strings and the empty lists hold only for objects made with the
     * no-arg constructor; the Parcel constructor overwrites each of them with whatever was
     * written, including null.
     */
    public String target_weight = "0";
    public String gender;
    public String age;
    public int birth_year;
    public int birth_month;
    public int birth_day;
    /**
     * The totals and bests mix double, float and long, and each one must be read back with the
     * matching read call, such as readDouble for total_mileage and readFloat for max_mileage.
     */
    public double total_mileage = 0;
    public long total_elapsedtime;
    public long total_calorie;
    public String total_rate;
    public float max_mileage;
    public long max_elapsedtime;
    public double max_speed;
    public long max_ten_time;
    public long max_half_mtime;
    public long max_mara_time;
    public String total_energy;
    public String lights;
    public String occupation = "";
    public String constellation = "";
    public String province = "";
    public String city = "";
    public String signature;
    public String background;
    public int cid;
    public int qq;
    public int sina;
    public int weixin;
    public int renren;
    public int friendstatus;
    public String token;
    public int is_thumb;
    public String description;
    public long run_time;
    public List<String> post_thumb_img = new ArrayList<>();
    public List<MedalModel> latestMedal = new ArrayList<>();
    public List<BannerModel> banner = new ArrayList<>();
    public List<GroupCertificateViewCache> latest_certificates = new ArrayList<>();
    public List<ChannelsEntity> channels = new ArrayList<>();//专区列表
    public LevelInfo levelInfo;
    public LatestRunRecord latestRunRecord;
    public String certificate_count;
    public int certificate_notify;
    public int pending_order_count;
    public String medal_count;

    /**
     * Parcels a long and then a String; swapping either side alone would make readLong consume
     * string bytes and corrupt description.
     */
    public static class LatestRunRecord implements Parcelable {
        public long run_time;
        public String description;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // run_time goes first, so the constructor must call readLong before readString.
            dest.writeLong(run_time);
            dest.writeString(description);
        }

        public LatestRunRecord() {

        }

        protected LatestRunRecord(Parcel in) {
            run_time = in.readLong();
            description = in.readString();
        }

        public static final Creator<LatestRunRecord> CREATOR = new Creator<LatestRunRecord>() {
            @Override
            public LatestRunRecord createFromParcel(Parcel in) {
                return new LatestRunRecord(in);
            }

            @Override
            public LatestRunRecord[] newArray(int size) {
                return new LatestRunRecord[size];
            }
        };
    }

    public CenterInfo() {
    }

    //等级详情
    public static class LevelInfo implements Parcelable {
        public int level;
        public String title;
        public double nextLevelValue;
        public int nextLevel;
        public String nextTitle;
        public float upgrade_rate;

        public LevelInfo() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mixes int, String, double and float, so each read in the constructor must use the same
         * type at the same position. For example, reading nextLevelValue with readInt would take
         * only 4 of its 8 bytes and shift nextLevel, nextTitle and upgrade_rate.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(level);
            dest.writeString(title);
            dest.writeDouble(nextLevelValue);
            dest.writeInt(nextLevel);
            dest.writeString(nextTitle);
            dest.writeFloat(upgrade_rate);
        }

        public static final Creator<LevelInfo> CREATOR = new Creator<LevelInfo>() {
            @Override
            public LevelInfo createFromParcel(Parcel in) {
                return new LevelInfo(in);
            }

            @Override
            public LevelInfo[] newArray(int size) {
                return new LevelInfo[size];
            }
        };

        /**
         * Declared after CREATOR, which is fine because only its call inside createFromParcel
         * matters.
         */
        protected LevelInfo(Parcel in) {
            level = in.readInt();
            title = in.readString();
            nextLevelValue = in.readDouble();
            nextLevel = in.readInt();
            nextTitle = in.readString();
            upgrade_rate = in.readFloat();
        }
    }

    //专区列表
    public static class ChannelsEntity implements Parcelable {
        public String title;
        public String image;
        public String scheme;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(title);
            dest.writeString(image);
            dest.writeString(scheme);
        }

        public ChannelsEntity() {

        }

        /**
         * Reads title, image and scheme in the same order that writeToParcel writes them.
         */
        protected ChannelsEntity(Parcel in) {
            title = in.readString();
            image = in.readString();
            scheme = in.readString();
        }

        public static final Creator<ChannelsEntity> CREATOR = new Creator<ChannelsEntity>() {
            @Override
            public ChannelsEntity createFromParcel(Parcel in) {
                return new ChannelsEntity(in);
            }

            @Override
            public ChannelsEntity[] newArray(int size) {
                return new ChannelsEntity[size];
            }
        };
    }

    /**
     * Must mirror writeToParcel line for line. If a field is added to only one side, every later
     * read shifts. For example, an extra writeInt before weight that has no matching read would
     * make readFloat decode that int's bytes as weight, and each field after it would be wrong.
     */
    protected CenterInfo(Parcel in) {
        uid = in.readString();
        nickname = in.readString();
        header = in.readString();
        header_source = in.readString();
        height = in.readInt();
        weight = in.readFloat();
        target_weight = in.readString();
        gender = in.readString();
        age = in.readString();
        birth_year = in.readInt();
        birth_month = in.readInt();
        birth_day = in.readInt();
        total_mileage = in.readDouble();
        total_elapsedtime = in.readLong();
        total_calorie = in.readLong();
        total_rate = in.readString();
        max_mileage = in.readFloat();
        max_elapsedtime = in.readLong();
        max_speed = in.readDouble();
        max_ten_time = in.readLong();
        max_half_mtime = in.readLong();
        max_mara_time = in.readLong();
        total_energy = in.readString();
        lights = in.readString();
        occupation = in.readString();
        constellation = in.readString();
        province = in.readString();
        city = in.readString();
        signature = in.readString();
        background = in.readString();
        cid = in.readInt();
        qq = in.readInt();
        sina = in.readInt();
        weixin = in.readInt();
        renren = in.readInt();
        friendstatus = in.readInt();
        token = in.readString();
        is_thumb = in.readInt();
        description = in.readString();
        run_time = in.readLong();
        // createStringArrayList and createTypedArrayList return null when a null list was written,
        // because the write side records a length of -1. After unparcelling, these lists can
        // therefore be null even though the field initializers make them empty.
        post_thumb_img = in.createStringArrayList();
        // Each typed list is rebuilt through its element class's CREATOR, so the element's own
        // write and read pair decides its bytes.
        latestMedal = in.createTypedArrayList(MedalModel.CREATOR);
        banner = in.createTypedArrayList(BannerModel.CREATOR);
        latest_certificates = in.createTypedArrayList(GroupCertificateViewCache.CREATOR);
        channels = in.createTypedArrayList(ChannelsEntity.CREATOR);
        // readParcelable first reads the class name that writeParcelable stored, then finds that
        // class's CREATOR with the given loader; a nested object written as null comes back null.
        levelInfo = in.readParcelable(LevelInfo.class.getClassLoader());
        latestRunRecord = in.readParcelable(LatestRunRecord.class.getClassLoader());
        certificate_count = in.readString();
        certificate_notify = in.readInt();
        pending_order_count = in.readInt();
        medal_count = in.readString();
        best_record = in.readParcelable(BestRecord.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here is the wire format that the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uid);
        dest.writeString(nickname);
        dest.writeString(header);
        dest.writeString(header_source);
        dest.writeInt(height);
        dest.writeFloat(weight);
        dest.writeString(target_weight);
        dest.writeString(gender);
        dest.writeString(age);
        dest.writeInt(birth_year);
        dest.writeInt(birth_month);
        dest.writeInt(birth_day);
        dest.writeDouble(total_mileage);
        dest.writeLong(total_elapsedtime);
        dest.writeLong(total_calorie);
        dest.writeString(total_rate);
        dest.writeFloat(max_mileage);
        dest.writeLong(max_elapsedtime);
        dest.writeDouble(max_speed);
        dest.writeLong(max_ten_time);
        dest.writeLong(max_half_mtime);
        dest.writeLong(max_mara_time);
        dest.writeString(total_energy);
        dest.writeString(lights);
        dest.writeString(occupation);
        dest.writeString(constellation);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(signature);
        dest.writeString(background);
        dest.writeInt(cid);
        dest.writeInt(qq);
        dest.writeInt(sina);
        dest.writeInt(weixin);
        dest.writeInt(renren);
        dest.writeInt(friendstatus);
        dest.writeString(token);
        dest.writeInt(is_thumb);
        dest.writeString(description);
        dest.writeLong(run_time);
        // writeStringList and writeTypedList write a count and then each element, or -1 for a null
        // list.
        dest.writeStringList(post_thumb_img);
        dest.writeTypedList(latestMedal);
        dest.writeTypedList(banner);
        dest.writeTypedList(latest_certificates);
        dest.writeTypedList(channels);
        // writeParcelable stores the class name before the object's data, which is why the
        // constructor uses readParcelable with a class loader rather than calling
        // LevelInfo.CREATOR directly; flags is passed on to the nested write.
        dest.writeParcelable(levelInfo, flags);
        dest.writeParcelable(latestRunRecord, flags);
        dest.writeString(certificate_count);
        dest.writeInt(certificate_notify);
        dest.writeInt(pending_order_count);
        dest.writeString(medal_count);
        // Written last, after medal_count, to match the final read in the constructor.
        dest.writeParcelable(best_record, flags);
    }

    /**
     * The framework uses this to rebuild CenterInfo, including inside typed lists or
     * readParcelable calls elsewhere.
     */
    public static final Creator<CenterInfo> CREATOR = new Creator<CenterInfo>() {
        @Override
        public CenterInfo createFromParcel(Parcel in) {
            return new CenterInfo(in);
        }

        @Override
        public CenterInfo[] newArray(int size) {
            return new CenterInfo[size];
        }
    };
}
