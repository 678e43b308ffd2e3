/*
 * Keeps boolean flags, such as the one stored under INIT_KEY, in the private SharedPreferences
 * file "stickermaker", reached through one lazily created shared instance.
 */
package com.lw.textstickermaker.sticker;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPrefs {
    static AppPrefs instance;

    private SharedPreferences prefs;


    public static String INIT_KEY = "key_sticker_init";

    public AppPrefs(Context context, String prfsName, int permission) {
        prefs = context.getSharedPreferences(prfsName, permission);
    }

    /**
     * The first Context passed creates the instance; later calls return that same object and
     * ignore their argument.
     */
    public static AppPrefs getInstance(Context context) {
        if (instance == null) {
            instance = new AppPrefs(context, "stickermaker", Context.MODE_PRIVATE);
        }
        return instance;
    }



    public boolean getBoolean(String key, boolean defalutValue) {
        return prefs.getBoolean(key, defalutValue);
    }

    public int putBoolean(String key, boolean value) {
        SharedPreferences.Editor editPrefs = prefs.edit();
        editPrefs.putBoolean(key, value);
        // commit writes synchronously; the method returns 0 whatever commit reports.
        editPrefs.commit();
        return 0;
    }
}
