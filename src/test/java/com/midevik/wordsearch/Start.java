package com.midevik.wordsearch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.midevik.wordsearch.view.SplashActivity;
import com.midevik.wordsearch.view.WordSearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The start of the game on its Robolectric host, not a test: it launches SplashActivity, follows it
 * to the game, and prints the grid and the words to find. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void play() {
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		background.runAll();
		shadowOf(getMainLooper()).idle();
		Intent next = shadowOf(splash).getNextStartedActivity();

		WordSearchActivity game = Robolectric.buildActivity(WordSearchActivity.class, next).setup().get();
		background.runAll();
		shadowOf(getMainLooper()).idle();

		GridView grid = (GridView) game.findViewById(R.id.gridView);
		StringBuilder out = new StringBuilder("Language: " + ((WordSearchApplication) game.getApplication())
				.getWordSearchLanguage() + "\n");
		for (int position = 0; position < grid.getAdapter().getCount(); position++) {
			out.append(grid.getAdapter().getItem(position)).append(
					(position + 1) % WordSearchActivity.nbCols == 0 ? "\n" : " ");
		}
		out.append("Words to find:");
		appendWords((ViewGroup) game.findViewById(R.id.scroll), out);
		System.out.println(out);
	}

	private static void appendWords(ViewGroup group, StringBuilder out) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				out.append(' ').append(((TextView) child).getText().toString().trim());
			} else if (child instanceof ViewGroup) {
				appendWords((ViewGroup) child, out);
			}
		}
	}
}
