/*
 * Holds the best result, time, rank and rank time for 5 km, 10 km, half and full marathon in
 * memory, one group of four fields per distance. The four best-result getters treat 0 as unset and
 * then fall back to the value stored in MySharedPreferencesMgr under a per-distance key,
 * defaulting to 1000000000 when nothing is stored there. reset returns every field to 0 or an
 * empty string, so afterwards the best-result getters read preferences again; nothing in this
 * class writes those preferences. getInstance creates a shared instance lazily, but the
 * constructor is public, so separate instances can also exist.
 */
package app.store;

import com.jalrabex.utils.MySharedPreferencesMgr;

public class MedalStore {

    private static MedalStore instance;

    public static MedalStore getInstance() {
        if (instance == null) {
            instance = new MedalStore();
        }
        return instance;
    }

    /**
     * 5km
     */
    private int bestFiveKm;
    private String fiveKmTime;
    private int fiveKmRank;
    private String fiveKmRankTime;
    /**
     * 10km
     */
    private int bestTenKm;
    private String tenKmTime;
    private int tenKmRank;
    private String tenKmRankTime;
    /**
     * 半程
     */
    private int bestHalfMarathon;
    private String halfMarathonTime;
    private int halfMarathonRank;
    private String halfMarathonRankTime;
    /**
     * 全程
     */
    private int bestAllMarathon;
    private String allMarathonTime;
    private int allMarathonRank;
    private String allMarathonRankTime;

    public MedalStore() {

    }

    /**
     * Example: with the field at 0 and nothing stored the result is 1000000000; after
     * setBestFiveKm(1500) it is 1500. The stored value is read on each call and never copied into
     * the field.
     */
    public int getBestFiveKm() {
        return bestFiveKm == 0 ? MySharedPreferencesMgr.getInt("medal_best_five_km", 1000000000) : bestFiveKm;
    }

    public void setBestFiveKm(int bestFiveKm) {
        this.bestFiveKm = bestFiveKm;
    }

    public String getFiveKmTime() {
        return fiveKmTime;
    }

    public void setFiveKmTime(String fiveKmTime) {
        this.fiveKmTime = fiveKmTime;
    }

    /**
     * Rank and time fields have no fallback: before any setter they return 0 or null, and after
     * reset 0 or an empty string.
     */
    public int getFiveKmRank() {
        return fiveKmRank;
    }

    public void setFiveKmRank(int fiveKmRank) {
        this.fiveKmRank = fiveKmRank;
    }

    public String getFiveKmRankTime() {
        return fiveKmRankTime;
    }

    public void setFiveKmRankTime(String fiveKmRankTime) {
        this.fiveKmRankTime = fiveKmRankTime;
    }

    /**
     * Same fallback rule as getBestFiveKm, using the ten-km preference key.
     */
    public int getBestTenKm() {
        return bestTenKm == 0 ? MySharedPreferencesMgr.getInt("medal_best_ten_km", 1000000000) : bestTenKm;
    }

    public void setBestTenKm(int bestTenKm) {
        this.bestTenKm = bestTenKm;
    }

    public String getTenKmTime() {
        return tenKmTime;
    }

    public void setTenKmTime(String tenKmTime) {
        this.tenKmTime = tenKmTime;
    }

    public int getTenKmRank() {
        return tenKmRank;
    }

    public void setTenKmRank(int tenKmRank) {
        this.tenKmRank = tenKmRank;
    }

    public String getTenKmRankTime() {
        return tenKmRankTime;
    }

    public void setTenKmRankTime(String tenKmRankTime) {
        this.tenKmRankTime = tenKmRankTime;
    }

    /**
     * Same fallback rule as getBestFiveKm, using the half-marathon preference key.
     */
    public int getBestHalfMarathon() {
        return bestHalfMarathon == 0 ? MySharedPreferencesMgr.getInt("medal_best_half_marathon", 1000000000) : bestHalfMarathon;
    }

    public void setBestHalfMarathon(int bestHalfMarathon) {
        this.bestHalfMarathon = bestHalfMarathon;
    }

    public String getHalfMarathonTime() {
        return halfMarathonTime;
    }

    public void setHalfMarathonTime(String halfMarathonTime) {
        this.halfMarathonTime = halfMarathonTime;
    }

    public int getHalfMarathonRank() {
        return halfMarathonRank;
    }

    public void setHalfMarathonRank(int halfMarathonRank) {
        this.halfMarathonRank = halfMarathonRank;
    }

    public String getHalfMarathonRankTime() {
        return halfMarathonRankTime;
    }

    public void setHalfMarathonRankTime(String halfMarathonRankTime) {
        this.halfMarathonRankTime = halfMarathonRankTime;
    }

    /**
     * Same fallback rule as getBestFiveKm, using the full-marathon preference key.
     */
    public int getBestAllMarathon() {
        return bestAllMarathon == 0 ? MySharedPreferencesMgr.getInt("medal_best_all_marathon", 1000000000) : bestAllMarathon;
    }

    public void setBestAllMarathon(int bestAllMarathon) {
        this.bestAllMarathon = bestAllMarathon;
    }

    public String getAllMarathonTime() {
        return allMarathonTime;
    }

    public void setAllMarathonTime(String allMarathonTime) {
        this.allMarathonTime = allMarathonTime;
    }

    public int getAllMarathonRank() {
        return allMarathonRank;
    }

    public void setAllMarathonRank(int allMarathonRank) {
        this.allMarathonRank = allMarathonRank;
    }

    public String getAllMarathonRankTime() {
        return allMarathonRankTime;
    }

    public void setAllMarathonRankTime(String allMarathonRankTime) {
        this.allMarathonRankTime = allMarathonRankTime;
    }

    /**
     * Strings become empty strings rather than null, so after reset the time getters return ""
     * where before any setter they returned null.
     */
    public void reset() {
        bestFiveKm = 0;
        fiveKmTime = "";
        fiveKmRank = 0;
        fiveKmRankTime = "";
        bestTenKm = 0;
        tenKmTime = "";
        tenKmRank = 0;
        tenKmRankTime = "";
        bestHalfMarathon = 0;
        halfMarathonTime = "";
        halfMarathonRank = 0;
        halfMarathonRankTime = "";
        bestAllMarathon = 0;
        allMarathonTime = "";
        allMarathonRank = 0;
        allMarathonRankTime = "";
    }
}
