/*
 * Drives whole games through GameHarness. In each language, a new grid lists words from that
 * language's table, each readable in the grid, with every cell filled. Further tests cover a grid
 * sized for an unlisted density, fallback from a language without words, dragging over words, the
 * new-game menu and relaunch button, the language and theme dialogs, and the chronometer across a
 * pause.
 */
package com.midevik.wordsearch.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.widget.Chronometer;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.midevik.wordsearch.GameHarness;
import com.midevik.wordsearch.R;
import com.midevik.wordsearch.widget.WordSearchGridView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

public class GamePlayTest extends GameHarness {

	/**
	 * Opens the copied database read-only and checks that the word is in table t_lang_<language>
	 * with a stored length equal to its letter count.
	 */
	private boolean inTable(String language, String word) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(DB_COPY.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		try (Cursor cursor = db.rawQuery("SELECT lang_word_length FROM t_lang_" + language + " WHERE lang_word = ?",
				new String[] { word })) {
			return cursor.moveToFirst() && cursor.getInt(0) == word.length();
		} finally {
			db.close();
		}
	}

	/**
	 * A game passes when it lists at least five words, each in the language's table and readable
	 * on a straight line of the grid, and no dot is left; RulesTest shows a dot marks a cell not
	 * yet filled.
	 */
	private void assertGameOf(String language) {
		List<String> words = wordsToFind();
		assertTrue(words.size() >= 5);
		for (String word : words) {
			assertTrue(word + " in " + language, inTable(language, word));
			assertNotNull(word + " stands in the grid", locate(word));
		}
		assertFalse(letters().contains("."));
	}

	/**
	 * Menu items are plain numbers here: 1 opens the language dialog, 2 the theme dialog and 3 the
	 * new-game confirmation.
	 */
	private AlertDialog menu(int itemId) {
		shadowOf(game).clickMenuItem(itemId);
		shadowOf(getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/**
	 * Picks the item at that index, confirms with the positive button and lets queued work finish.
	 */
	private void choose(AlertDialog dialog, int item) {
		shadowOf(dialog).clickOnItem(item);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void newGameInEachLanguagePlacesItsWords() {
		for (String language : new String[] { "en_GB", "en_US", "fr", "de", "es" }) {
			app.setWordSearchLanguage(language);
			startGame();
			assertGameOf(language);
		}
	}

	@Test
	@Config(qualifiers = "420dpi")
	public void firstGameOnUnlistedDensityGetsWholeGrid() {
		// Negative sizes make the first game compute rows and columns afresh for this density.
		WordSearchActivity.nbRows = -1;
		WordSearchActivity.nbCols = -1;
		startGame();
		assertTrue(WordSearchActivity.nbRows > 0);
		assertEquals(WordSearchActivity.nbRows * WordSearchActivity.nbCols, letters().length());
		assertGameOf("en_US");
	}

	@Test
	public void languageWithoutWordsFallsBackToBritishEnglish() {
		app.setWordSearchLanguage("it");
		startGame();
		// Italian has no words, so the stored language is replaced by en_GB.
		assertEquals("en_GB", app.getWordSearchLanguage());
		assertGameOf("en_GB");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void dragOverWordFindsItAndOtherDragsDoNot() {
		startGame();
		List<String> words = wordsToFind();
		// Both rows of words to find can be read under the grid.
		List<TextView> shown = wordViews();
		for (TextView view : shown) {
			assertEquals(view.getText().toString(), shown.get(0).getHeight(), view.getHeight());
		}
		// Picks a word whose line goes on one more cell inside the grid and that starts with no
		// other listed word, so a drag one cell too far can only be cut back to it. locate gives
		// start, end, dx and dy; end plus the step is the next cell, which must lie within columns
		// and rows.
		String word = null;
		int[] line = null;
		for (String candidate : words) {
			int[] where = locate(candidate);
			int cols = WordSearchActivity.nbCols, rows = letters().length() / cols;
			int x = where[1] % cols + where[2], y = where[1] / cols + where[3];
			boolean prefixed = false;
			for (String other : words) {
				prefixed |= !other.equals(candidate) && candidate.startsWith(other);
			}
			if (!prefixed && x >= 0 && x < cols && y >= 0 && y < rows) {
				word = candidate;
				line = where;
			}
		}
		assertNotNull("a word with a cell after its end", word);

		// Two cells spell no word.
		int next = line[0] + line[2] + line[3] * WordSearchActivity.nbCols;
		drag(line[0], next);
		for (String w : words) {
			assertFalse(isStruck(w));
		}

		// One cell past the end is cut back to the word.
		int past = line[1] + line[2] + line[3] * WordSearchActivity.nbCols;
		drag(line[0], past);
		assertTrue(isStruck(word));
		assertEquals(1, words.stream().filter(this::isStruck).count());
		// Drawn again and again, the found word keeps a single line.
		WordSearchGridView grid = (WordSearchGridView) gridView();
		// Draws three frames onto a native bitmap, then counts the propositions.
		Canvas canvas = new Canvas(Bitmap.createBitmap(grid.getWidth(), grid.getHeight(), Bitmap.Config.ARGB_8888));
		for (int frame = 0; frame < 3; frame++) {
			grid.draw(canvas);
		}
		assertEquals(1, grid.getListProposition().size());

		// From its first letter to its last.
		String other = words.stream().filter(w -> !isStruck(w)
				&& words.stream().noneMatch(v -> !v.equals(w) && !isStruck(v) && w.startsWith(v))).findFirst().get();
		int[] otherLine = locate(other);
		drag(otherLine[0], otherLine[1]);
		assertTrue(isStruck(other));
	}

	@Test
	public void newGameFromMenuAndRelaunchButtonGiveNewGrid() {
		startGame();
		ListAdapter first = gridView().getAdapter();
		// Item 3 asks for confirmation, and its positive button replaces the adapter with a new
		// grid.
		AlertDialog confirm = menu(3);
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		ListAdapter second = gridView().getAdapter();
		assertNotSame(first, second);
		assertGameOf("en_US");

		// After the game ends, the relaunch button must bring back a visible grid with no word
		// struck.
		finishGame();
		game.findViewById(R.id.relaunch_game).performClick();
		settle();
		assertNotSame(second, gridView().getAdapter());
		assertEquals(android.view.View.VISIBLE, gridView().getVisibility());
		assertTrue(wordsToFind().stream().noneMatch(this::isStruck));
	}

	@Test
	public void languageDialogStoresPrefixForNextGame() {
		startGame();
		choose(menu(1), 2);
		assertEquals("fr", app.getWordSearchLanguage());
		menu(3).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertGameOf("fr");
	}

	@Test
	public void themeDialogSwitchesToDark() {
		startGame();
		// Index 1 of the theme dialog is the dark theme: dark background and white cell text.
		choose(menu(2), 1);
		assertEquals(1, app.getWordSearchTheme());
		int dark = game.getResources().getColor(R.color.background_dark);
		assertEquals(dark, ((ColorDrawable) game.findViewById(R.id.background_theme).getBackground()).getColor());
		assertEquals(game.getResources().getColor(R.color.white),
				((TextView) gridView().getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void pauseKeepsChronometerTime() {
		startGame();
		Chronometer chronometer = (Chronometer) game.findViewById(R.id.chronometer);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5));
		// Elapsed time is the clock minus the chronometer base. After 30 s paused it must grow by
		// less than a second, so resume moves the base on by the paused time.
		long before = SystemClock.elapsedRealtime() - chronometer.getBase();
		controller.pause();
		ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
		controller.resume();
		long after = SystemClock.elapsedRealtime() - chronometer.getBase();
		assertTrue(before >= 5000 && after - before < 1000);

		// Back must leave the game activity running.
		game.onBackPressed();
		assertFalse(game.isFinishing());
	}
}
