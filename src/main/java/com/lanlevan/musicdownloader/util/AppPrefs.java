/*
 * One shared instance reads and writes the app_prefs SharedPreferences of the running App,
 * choosing the typed getter from the requested class and the typed putter from the value's runtime
 * type.
 */
package com.lanlevan.musicdownloader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanlevan.musicdownloader.App;

/**
 * The app's preferences. An unset key reads as false, 0 or "".
 */
public class AppPrefs {

    private static final String PREFS_NAME = "app_prefs";
    private static final AppPrefs instance = new AppPrefs();

    private AppPrefs() {
    }

    public static AppPrefs getInstance() {
        return instance;
    }

    private SharedPreferences getPrefs() {
        // Needs App.onCreate to have run, since App.getInstance is null until then.
        return App.getInstance().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> type) {
        SharedPreferences prefs = getPrefs();
        if (type == Boolean.class) {
            return (T) Boolean.valueOf(prefs.getBoolean(key, false));
        } else if (type == Integer.class) {
            return (T) Integer.valueOf(prefs.getInt(key, 0));
        }
        // Any class other than Boolean or Integer is read as a string, so a caller expecting
        // another type fails at its own cast.
        return (T) prefs.getString(key, "");
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Other values, Long included, are stored as their string form and must be read back
            // with String.class.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }
}
