package com.midevik.wordsearch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.midevik.wordsearch.view.SplashActivity;
import com.midevik.wordsearch.view.WordSearchActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start of the game on its Robolectric host, not a test: it launches SplashActivity, follows it
 * to the game, and prints the grid and the words to find. Run it with the README's start command.
 */
public class Start extends GameHarness {

	@Test
	public void play() {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		settle();
		Intent next = shadowOf(splash).getNextStartedActivity();
		game = Robolectric.buildActivity(WordSearchActivity.class, next).setup().get();
		settle();

		StringBuilder out = new StringBuilder("Language: " + app.getWordSearchLanguage() + "\n");
		String letters = letters();
		for (int row = 0; row < letters.length(); row += WordSearchActivity.nbCols) {
			out.append(letters.substring(row, row + WordSearchActivity.nbCols).replace("", " ").trim()).append('\n');
		}
		out.append("Words to find: ").append(String.join(" ", wordsToFind()));
		System.out.println(out);
	}
}
