/*
 * Holds a static reference to the running application and reads and writes three settings in the
 * default shared preferences: language, theme and username. onCreate must run before any getter or
 * setter, because it fills the preferences and editor fields. On every start it also overwrites
 * the stored language with one taken from the device locale.
 */
package com.midevik.wordsearch;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Locale;

public class WordSearchApplication extends Application {
	private static WordSearchApplication singleton;
	private SharedPreferences mPrefs;
	private SharedPreferences.Editor mEditor;

	/**
	 * Returns the static reference, which is null until onCreate has run.
	 */
	public WordSearchApplication getInstance() {
		return singleton;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		singleton = this;
		mPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		mEditor = mPrefs.edit();
		// Gestion de la langue
		String language = Locale.getDefault().getLanguage();
		// Example: a locale language "fr" is stored as "fr", and "en" with country "US" as
		// "en_US". An empty language is stored as "en".
		if (language.isEmpty()) {
			language = "en";
		} else if (language.equals("en")) {
			language += "_" + Locale.getDefault().getCountry();
		}
		setWordSearchLanguage(language);

	}

	public static Context getAppContext() {
		return singleton;
	}

	public String getWordSearchLanguage() {
		return mPrefs.getString("language", null);
	}

	public void setWordSearchLanguage(String pLang) {
		mEditor.putString("language", pLang);
		// commit writes to disk before returning, so each setter persists its value at once.
		mEditor.commit();
	}

	public int getWordSearchTheme() {
		// Returns 0 when no theme has been stored.
		return mPrefs.getInt("theme", 0);
	}

	public void setWordSearchTheme(int pTheme) {
		mEditor.putInt("theme", pTheme);
		mEditor.commit();
	}

	public String getWordSearchUsername() {
		return mPrefs.getString("username", null);
	}

	public void setWordSearchUsername(String pUserName) {
		mEditor.putString("username", pUserName);
		mEditor.commit();
	}
}
