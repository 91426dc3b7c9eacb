/*
 * Wraps one private SharedPreferences file, chosen by name, with typed getters and setters. An
 * absent key reads as "", 0 or false, so it cannot be told apart from a stored default.
 */
package cn.brarivel.libs.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class SPManager {
    private final SharedPreferences sp;

    public SPManager(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void setString(String key, String value) {
        // apply updates memory at once and writes to disk later, so a get right after a set
        // already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void setInteger(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void setBool(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        return sp.getString(key, "");
    }

    public int getInteger(String key) {
        return sp.getInt(key, 0);
    }

    public boolean getBool(String key) {
        return sp.getBoolean(key, false);
    }
}
