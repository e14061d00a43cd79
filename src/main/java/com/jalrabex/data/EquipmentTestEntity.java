/*
 * Stores device settings as ints: a sync flag, gender, height, weight, sick, environment, type and
 * stride, each with a getter and setter. Fields start at -1 or 0, except sync, which starts at 1.
 * clean puts them back to those starting values.
 */
package com.jalrabex.data;

import java.io.Serializable;

/** 设备实体类**/
public class EquipmentTestEntity implements Serializable {


    private int sync = 1;// 同步  默认同步
    private int gender = -1; // 性别
    private int height = 0;// 身高
    private int weight = 0;// 体重
    private int sick = -1;// 疾病
    private int enviroment = -1;// 跑步环境
    /**
     * Shares the -1 starting value with gender, sick, enviroment and instep.
     */
    private int type = -1;
    private int instep = -1;// 步幅

    /**
     * Resets every field to its declared starting value except sync, which becomes 0 rather than
     * its initial 1. A freshly built instance and a cleaned one therefore differ in getSync.
     */
    public void clean() {
        gender = -1;
        height = 0;
        weight = 0;
        sick = -1;
        enviroment = -1;
        instep = -1;
        type = -1;
        sync = 0;
    }



    public int getSync() {
        return sync;
    }

    public void setSync(int sync) {
        this.sync = sync;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWeight() {
        return weight;
    }

    public void setWeight(int weight) {
        this.weight = weight;
    }

    public int getSick() {
        return sick;
    }

    public void setSick(int sick) {
        this.sick = sick;
    }

    public int getEnviroment() {
        return enviroment;
    }

    public void setEnviroment(int enviroment) {
        this.enviroment = enviroment;
    }

    public int getInstep() {
        return instep;
    }

    public void setInstep(int instep) {
        this.instep = instep;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

}
