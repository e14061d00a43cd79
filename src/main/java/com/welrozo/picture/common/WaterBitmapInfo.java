/*
 * Carries the settings of one edited picture: source, watermark and output paths, watermark and
 * filter ids, background type and rotation. It is Serializable so it can be passed between
 * components, and since android.graphics.Matrix is not serializable the two transforms are held as
 * nine-float arrays, filled by the matrix setters and rebuilt into a Matrix by the getters.
 */
package com.welrozo.picture.common;

import android.graphics.Matrix;

import java.io.Serializable;

public class WaterBitmapInfo implements Serializable {

    private String newPath; //生成新图的路径
    private String path; //原图
    private String waterPath; //水印
    private float[] waterMatrix_f;//水印图像 变化 //matrix转成了float数组，方便传递
    private float[] bgMatrix_f;//底图 变化

    private int waterType; //水印类型 主类型
    private int waterID; //水印ID  子类型
    private String waterDesc;//水印描述

    private int filterID;//滤镜  子类型
    private int bgType; //背景
    private int rotate; //旋转

    public WaterBitmapInfo() {

    }

    public String getNewPath() {
        return newPath;
    }

    public void setNewPath(String newPath) {
        this.newPath = newPath;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getWaterPath() {
        return waterPath;
    }

    public void setWaterPath(String waterPath) {
        this.waterPath = waterPath;
    }

    /**
     * Builds a new Matrix on each call, so changing it does not alter the stored values;
     * setWaterMatrix must have filled the array first.
     */
    public Matrix getWaterMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(waterMatrix_f);
        return matrix;
    }

    /**
     * A null matrix keeps the previously stored array; otherwise the nine values are copied in the
     * order Matrix.getValues defines.
     */
    public void setWaterMatrix(Matrix waterMatrix) {
        if (waterMatrix != null) {
            waterMatrix_f = new float[9];
            waterMatrix.getValues(waterMatrix_f);
        }
    }

    public int getWaterType() {
        return waterType;
    }

    public void setWaterType(int waterType) {
        this.waterType = waterType;
    }

    public int getFilterID() {
        return filterID;
    }

    public void setFilterID(int filterID) {
        this.filterID = filterID;
    }

    public Matrix getBgMatrix() {
        Matrix matrix = new Matrix();
        matrix.setValues(bgMatrix_f);
        return matrix;
    }

    public void setBgMatrix(Matrix bgMatrix) {
        if (bgMatrix != null) {
            bgMatrix_f = new float[9];
            bgMatrix.getValues(bgMatrix_f);
        }
    }


    public int getRotate() {
        return rotate;
    }

    public void setRotate(int rotate) {
        this.rotate = rotate;
    }

    public int getBgType() {
        return bgType;
    }

    public void setBgType(int bgType) {
        this.bgType = bgType;
    }

    public String getWaterDesc() {
        return waterDesc;
    }

    public int getWaterID() {
        return waterID;
    }

    public void setWaterID(int waterID) {
        this.waterID = waterID;
    }

    public void setWaterDesc(String waterDesc) {
        this.waterDesc = waterDesc;
    }

    /**
     * Returns the stored array itself, so writing into it changes what getWaterMatrix rebuilds.
     */
    public float[] getWaterMatrix_f() {
        return waterMatrix_f;
    }

    public float[] getBgMatrix_f() {
        return bgMatrix_f;
    }

}
