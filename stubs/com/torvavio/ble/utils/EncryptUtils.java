// Stand-in for the body-fat scale Bluetooth SDK: its server's replies come unencrypted here.
package com.torvavio.ble.utils;

public class EncryptUtils {

    public static String decrypt(String text) {
        return text;
    }
}
