/*
 * Each read or write names both a preferences file and a key. The file is opened in private mode
 * on every call, and writes are saved with apply.
 */
package com.qr.yiai.tools;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写: 每个方法指定文件名和键
 */
public class SharedPreferencesBase {
    private Context context;

    public SharedPreferencesBase(Context context) {
        // Keeps only the application context, so the helper never holds on to an Activity.
        this.context = context.getApplicationContext();
    }

    private SharedPreferences getPreferences(String name) {
        // The framework returns the same cached SharedPreferences object for a given name, so
        // reopening it on each call is cheap and consistent.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public void writeStringPreferences(String name, String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a read straight
        // afterwards sees the new value.
        getPreferences(name).edit().putString(key, value).apply();
    }

    /**
     * 没有保存过时返回""
     */
    public String readStringPreferences(String name, String key) {
        // If a value of another type is stored under this key, getString throws ClassCastException
        // instead of returning the default.
        return getPreferences(name).getString(key, "");
    }

    public void writeBooleanPreferences(String name, String key, boolean value) {
        getPreferences(name).edit().putBoolean(key, value).apply();
    }

    /**
     * 没有保存过时返回false
     */
    public boolean readBooleanPreferences(String name, String key) {
        return getPreferences(name).getBoolean(key, false);
    }

    public void writeIntPreferences(String name, String key, int value) {
        getPreferences(name).edit().putInt(key, value).apply();
    }

    /**
     * 没有保存过时返回0
     */
    public int readIntPreferences(String name, String key) {
        return getPreferences(name).getInt(key, 0);
    }

    /**
     * 删除一个键
     */
    public void clearPreferences(String name, String key) {
        // Removing a key that does not exist changes nothing.
        getPreferences(name).edit().remove(key).apply();
    }
}
