/*
 * Checks how the application turns the device locale into the game language, and that the theme
 * and username setters write to the default shared preferences under the keys theme and username.
 */
package com.midevik.wordsearch;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class WordSearchApplicationTest {

	private WordSearchApplication app() {
		return (WordSearchApplication) RuntimeEnvironment.getApplication();
	}

	@Test
	@Config(qualifiers = "en-rUS")
	public void englishKeepsItsCountryAndSettingsAreStored() {
		assertEquals("en_US", app().getWordSearchLanguage());
		app().setWordSearchTheme(1);
		app().setWordSearchUsername("Alice");
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(app()).getInt("theme", 0));
		assertEquals("Alice", PreferenceManager.getDefaultSharedPreferences(app()).getString("username", null));
	}

	@Test
	@Config(qualifiers = "fr-rCA")
	public void otherLanguagesStayBare() {
		// A French locale with a Canadian region gives just fr, while en-US above keeps its
		// country as en_US.
		assertEquals("fr", app().getWordSearchLanguage());
	}
}
