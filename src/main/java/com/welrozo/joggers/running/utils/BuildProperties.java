/*
 * Loads the system directory's build.prop into a Properties table, once per instance, and answers
 * lookups with a default supplied by the caller.
 */
package com.welrozo.joggers.running.utils;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 系统build.prop中的属性，供OsJudgeUtils判断厂商系统
 */
public class BuildProperties {

    private final Properties properties = new Properties();

    private BuildProperties() throws IOException {
        // The constructor throws IOException if the file is missing or unreadable. The finally
        // block closes the stream even when load fails.
        InputStream in = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
        try {
            properties.load(in);
        } finally {
            in.close();
        }
    }

    public static BuildProperties newInstance() throws IOException {
        return new BuildProperties();
    }

    public String getProperty(String name, String defaultValue) {
        return properties.getProperty(name, defaultValue);
    }
}
