/*
 * Mutable record keyed by a long runId. It holds time strings, a double distance, map URLs, city,
 * and int upload, did, cal and photoCount values. It also holds targetForRun, a float percentage,
 * and peiSu, mood, expressionId and maxLatLng strings. Every field has a matching getter and
 * setter, and no method derives or checks values, so range or unit rules belong to the code that
 * fills it.
 */
package com.jalrabex.domain;

public class HistoryInfoDB {
    /**
     * A long here, while LocationInfoDB and KMLocationInfoDB store runId as an int. Moving a value
     * above 2,147,483,647 between them needs a narrowing cast that changes it.
     */
    private long runId;
    /**
     * runTime and userTime are strings, so ordering by them compares text, not numbers.
     */
    private String runTime;
    private String userTime;
    private double distance;
    private String mapUrl;
    private String city;
    private int upload;
    private int did;
    private String mapBigUrl;
    private int cal;
    private int photoCount;
    private String targetForRun;
    /**
     * A float, unlike the double distance, so it holds about seven significant digits.
     */
    private float percentage;
    private String peiSu;
    private String mood;
    private String expressionId;
    private String maxLatLng;

    public long getRunId() {
        return runId;
    }

    public void setRunId(long runId) {
        this.runId = runId;
    }

    public String getRunTime() {
        return runTime;
    }

    public void setRunTime(String runTime) {
        this.runTime = runTime;
    }

    public String getUserTime() {
        return userTime;
    }

    public void setUserTime(String userTime) {
        this.userTime = userTime;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public int getUpload() {
        return upload;
    }

    public void setUpload(int upload) {
        this.upload = upload;
    }

    public int getDid() {
        return did;
    }

    public void setDid(int did) {
        this.did = did;
    }

    public String getMapBigUrl() {
        return mapBigUrl;
    }

    public void setMapBigUrl(String mapBigUrl) {
        this.mapBigUrl = mapBigUrl;
    }

    public int getCal() {
        return cal;
    }

    public void setCal(int cal) {
        this.cal = cal;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    public String getTargetForRun() {
        return targetForRun;
    }

    public void setTargetForRun(String targetForRun) {
        this.targetForRun = targetForRun;
    }

    public float getPercentage() {
        return percentage;
    }

    public void setPercentage(float percentage) {
        this.percentage = percentage;
    }

    public String getPeiSu() {
        return peiSu;
    }

    public void setPeiSu(String peiSu) {
        this.peiSu = peiSu;
    }

    public String getMood() {
        return mood;
    }

    public void setMood(String mood) {
        this.mood = mood;
    }

    public String getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public String getMaxLatLng() {
        return maxLatLng;
    }

    public void setMaxLatLng(String maxLatLng) {
        this.maxLatLng = maxLatLng;
    }
}
