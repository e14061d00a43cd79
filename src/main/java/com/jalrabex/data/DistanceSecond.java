/*
 * Pairs a float distance with an int second count, both set by the constructor.
 */
package com.jalrabex.data;

public class DistanceSecond {
    public float distance;//公里数
    public int second;//秒数

    public DistanceSecond(float distance, int second) {
        this.distance = distance;
        this.second = second;
    }
}
