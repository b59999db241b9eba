/*
 * Wraps the default shared preferences to store booleans and string lists. A list is saved as one
 * string joined with a fixed three-character separator and split on that same separator when read,
 * so an element containing the separator comes back as several elements. Writes use apply, which
 * updates the in-memory values at once and saves them asynchronously.
 */
package com.valnovex.consultaemprestimos;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * A helper class for reading and writing settings in the default shared preferences.
 */
public class SettingsStore {

    private SharedPreferences preferences;
    public SettingsStore(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public void checkKey(String key) {
        // Throwing null raises a NullPointerException, so a null key stops a write before the
        // editor is opened.
        if (key == null) throw null;
    }

    //Recupera valores do armazenamento
    public boolean getBooleanPref(String k) {
        return preferences.getBoolean(k, false);
    }
    public ArrayList<String> getStringList(String inputKey) {
        // A missing key reads as an empty string; copying into a new ArrayList gives callers a
        // list they can add to and remove from.
        String joined = preferences.getString(inputKey, "");
        return new ArrayList<>(Arrays.asList(TextUtils.split(joined, "\u201a\u2017\u201a")));
    }

    //Armazena valores para persistencia
    public void putBooleanPref(String k, boolean v) {
        checkKey(k);
        preferences.edit().putBoolean(k, v).apply();
    }
    public void putStringList(String inputKey, ArrayList<String> stringList) {
        checkKey(inputKey);
        // Sizing the array to the list's length lets toArray fill it directly instead of
        // allocating another one.
        String[] values = stringList.toArray(new String[stringList.size()]);
        preferences.edit()
                .putString(inputKey, TextUtils.join("\u201a\u2017\u201a", values))
                .apply();
    }
}
