/*
 * Stores objects by Java serialization, and text as UTF-8 bytes, under plain names in the app's
 * private files folder. The object methods take a context, while the text methods use the context
 * JalraBexApp.getInstance() returns. Read and write failures are printed and come back as false,
 * null or nothing, never as an exception.
 */
package com.jalrabex.utils;

import android.content.Context;

import com.jalrabex.JalraBexApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/** Objects and texts kept as files in the app's own files folder. */
public class FileObjectUtils {

    public static File getFile(Context context, String name) {
        return new File(context.getFilesDir(), name);
    }

    public static boolean isFileExits(Context context, String name) {
        return getFile(context, name).exists();
    }

    public static boolean deleteFile(Context context, String name) {
        return getFile(context, name).delete();
    }

    /**
     * Replaces any file of that name. An object that is not Serializable fails the cast, and the
     * catch turns that into false.
     */
    public static boolean writeObjectFile(Context context, String name, Object object) {
        try {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile(context, name)))) {
                out.writeObject((Serializable) object);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /** The object kept under the name, or null when there is none or it can't be read. */
    public static Object readObjectFromFile(Context context, String name) {
        File file = getFile(context, name);
        if (!file.exists()) {
            return null;
        }
        try {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                // Returns whatever was written. A class that has changed or gone since then makes
                // readObject throw, and the method then returns null.
                return in.readObject();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveDataToFile(String text, String name) {
        try {
            try (FileOutputStream out = new FileOutputStream(getFile(JalraBexApp.getInstance(), name))) {
                // Overwrites the whole file, and the caller gets no sign of a failure.
                out.write(text.getBytes("UTF-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The text kept under the name, or null. */
    public static String readDataFromFile(String name) {
        File file = getFile(JalraBexApp.getInstance(), name);
        if (!file.exists()) {
            return null;
        }
        try {
            // The buffer is sized from the file length up front. The loop keeps reading because
            // one read may return fewer bytes, and off, not the buffer size, bounds the decoded
            // text if the file came up short.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            try (FileInputStream in = new FileInputStream(file)) {
                int n;
                while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                    off += n;
                }
            }
            return new String(data, 0, off, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
