package cn.brarivel.util;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesUtil {
    private static final String TAG = "PropertiesUtil";

    /**
     * The key's value in the properties file of that name in the app's assets; null when the file
     * or the key is missing.
     */
    public static String getString(Context context, String fileName, String key) {
        try (InputStream in = context.getAssets().open(fileName)) {
            Properties properties = new Properties();
            properties.load(in);
            String value = properties.getProperty(key);
            if (value == null) {
                Log.e(TAG, "getString: no " + key + " in " + fileName);
            }
            return value;
        } catch (IOException e) {
            Log.e(TAG, "getString: " + fileName + ": " + e.getMessage());
            return null;
        }
    }
}
