/*
 * Keeps the chosen language code in the private "AppLang" preferences under "language". It returns
 * "en" until a value is set. apply() updates memory at once and writes to disk in the background.
 */
package com.lorvono.matka_ling;

import android.content.Context;
import android.content.SharedPreferences;

public class AppLangSessionManager {
    private final SharedPreferences pref;

    public AppLangSessionManager(Context context) {
        pref = context.getSharedPreferences("AppLang", Context.MODE_PRIVATE);
    }

    public String getLanguage() {
        return pref.getString("language", "en");
    }

    public void setLanguage(String language) {
        pref.edit().putString("language", language).apply();
    }
}
