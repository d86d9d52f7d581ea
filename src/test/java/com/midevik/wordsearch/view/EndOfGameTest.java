/*
 * Plays whole games through GameHarness and checks what follows the last word. The grid hides, and
 * the congratulation view and record dialog show. The name typed is checked and stored as a score,
 * and the list keeps the ten fastest in order. Clearing empties the list, and a rate dialog
 * follows the third saved record until declined.
 */
package com.midevik.wordsearch.view;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.midevik.wordsearch.GameHarness;
import com.midevik.wordsearch.R;
import com.midevik.wordsearch.database.DataBaseHelper;
import com.midevik.wordsearch.model.Score;
import com.midevik.wordsearch.widget.ClearableEditText;
import com.midevik.wordsearch.widget.NewRecordDialogFragment;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EndOfGameTest extends GameHarness {

	/**
	 * Plays a whole game taking about the given seconds, waits for the grid to fade out and
	 * returns the time that the chronometer shows.
	 */
	private String playToTheEnd(int seconds) {
		// Idling the main looper advances Robolectric's clock, so the chronometer has counted
		// about that many seconds before finishGame drags over the words.
		startGame();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(seconds));
		return finishGame();
	}

	/**
	 * Parses the chronometer's mm:ss text: 01:05 gives 1 * 60 + 5 = 65.
	 */
	private static long seconds(String time) {
		return Integer.parseInt(time.split(":")[0]) * 60 + Integer.parseInt(time.split(":")[1]);
	}

	private NewRecordDialogFragment recordDialog() {
		return (NewRecordDialogFragment) game.getSupportFragmentManager().findFragmentByTag("dialog");
	}

	private ClearableEditText nameField() {
		return (ClearableEditText) recordDialog().getView().findViewById(R.id.field_username);
	}

	/**
	 * Types the name and presses the dialog's positive button, then settles so that queued
	 * background and main-thread work has run before the asserts.
	 */
	private void save(String name) {
		nameField().setText(name);
		recordDialog().getView().findViewById(R.id.button_positive).performClick();
		settle();
	}

	private ArrayList<Score> scores() {
		return DataBaseHelper.getInstance(app).getScores();
	}

	private ListView scoreList() {
		return (ListView) game.findViewById(R.id.listView);
	}

	/**
	 * Builds a fresh row view from the list adapter and joins its rank, name and time texts with
	 * bars, e.g. 1. |Alice|00:05.
	 */
	private String row(int position) {
		View row = scoreList().getAdapter().getView(position, null, scoreList());
		return ((TextView) row.findViewById(R.id.positionScore)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.ownerScore)).getText() + "|"
				+ ((TextView) row.findViewById(R.id.timeScore)).getText();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void lastWordEndsTheGame() {
		String shown = playToTheEnd(65);
		assertEquals(View.GONE, gridView().getVisibility());
		assertEquals(View.VISIBLE, game.findViewById(R.id.layout_congratulation).getVisibility());
		// The player sees the whole relaunch button on the screen.
		View relaunch = game.findViewById(R.id.relaunch_game);
		// The visible rectangle has the button's full height only when neither the screen nor a
		// parent clips it.
		Rect onScreen = new Rect();
		assertTrue(relaunch.getGlobalVisibleRect(onScreen));
		assertTrue(relaunch.getHeight() > 0);
		assertEquals(relaunch.getHeight(), onScreen.height());
		TextView label = (TextView) recordDialog().getView().findViewById(R.id.label_congratulation);
		Matcher time = Pattern.compile("(\\d+) min et (\\d+) sec").matcher(label.getText());
		assertTrue(time.find());
		// The dialog reads the chronometer's last tick, which can fall a frame after its display.
		assertEquals(seconds(shown), Integer.parseInt(time.group(1)) * 60 + Integer.parseInt(time.group(2)), 1);
		// Paused and resumed after the end, the chronometer stays stopped.
		controller.pause().resume();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(shown, ((TextView) game.findViewById(R.id.chronometer)).getText().toString());
	}

	@Test
	public void recordNameIsCheckedThenSavedAndListed() {
		String time = playToTheEnd(5);
		StringBuilder tooLong = new StringBuilder();
		for (int i = 0; i < 256; i++) {
			tooLong.append('a');
		}
		// Each bad name is paired with the error the field must show: empty, two letters, then 256
		// letters; none of them may store a score.
		String[][] bad = { { "", game.getString(R.string.username_empty) },
				{ "ab", game.getString(R.string.username_size_too_small) },
				{ tooLong.toString(), game.getString(R.string.username_size_too_big) } };
		for (String[] name : bad) {
			save(name[0]);
			assertEquals(name[1], nameField().getError().toString());
			assertTrue(scores().isEmpty());
		}

		save("Alice");
		assertEquals(1, scores().size());
		assertEquals("Alice", app.getWordSearchUsername());
		assertNull(recordDialog());
		assertEquals(View.VISIBLE, game.findViewById(R.id.clear_score).getVisibility());
		long seconds = scores().get(0).getTimeScore();
		// The stored seconds may differ by one from the displayed time, for the same tick lag as
		// in the first test.
		assertEquals(seconds(time), seconds, 1);
		// The time column shows stored seconds as mm:ss, e.g. 65 gives 01:05.
		assertEquals(String.format("1. |Alice|%02d:%02d", seconds / 60, seconds % 60), row(0));

		game.showNewRecordDialog();
		settle();
		assertEquals("Alice", nameField().getText().toString());
		// Turned while it shows, the dialog comes back with its text and still saves.
		controller.recreate();
		game = controller.get();
		settle();
		assertEquals("Alice", nameField().getText().toString());
		save("Bob");
		assertNull(recordDialog());
		assertEquals(2, scores().size());
	}

	@Test
	public void bestScoresAreTheTenFastest() {
		DataBaseHelper db = DataBaseHelper.getInstance(app);
		// Eleven scores are stored first. With Carol's time near 60 s, the ten fastest are 7, 12,
		// 21, 33, 45, Carol, 75, 90, 150 and 240, so 300 and 600 drop out and Carol is sixth.
		for (long time : new long[] { 90, 12, 300, 45, 7, 600, 33, 150, 21, 75, 240 }) {
			db.insertScore("Bob", time);
		}
		String time = playToTheEnd(60);
		save("Carol");
		assertEquals(10, scoreList().getAdapter().getCount());
		// scores() comes back fastest first like the list, so index 5 is Carol.
		long carol = scores().get(5).getTimeScore();
		assertEquals(seconds(time), carol, 1);
		long[] expected = { 7, 12, 21, 33, 45, carol, 75, 90, 150, 240 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], ((Score) scoreList().getAdapter().getItem(i)).getTimeScore());
		}
		assertEquals(String.format("6. |Carol|%02d:%02d", carol / 60, carol % 60), row(5));
	}

	@Test
	public void clearRemovesEveryScore() {
		playToTheEnd(5);
		save("Alice");
		View clear = game.findViewById(R.id.clear_score);
		clear.performClick();
		assertTrue(scores().isEmpty());
		// With no scores left, the list has no adapter at all rather than an empty one.
		assertNull(scoreList().getAdapter());
		assertEquals(View.GONE, clear.getVisibility());
	}

	@Test
	public void rateDialogAfterThreeRecordsUntilDeclined() {
		playToTheEnd(5);
		Dialog before = ShadowDialog.getLatestDialog();
		save("Alice");
		for (int record = 2; record <= 3; record++) {
			/**
			 * After the first and second saves, no new dialog may show: the latest is either the
			 * one from before the save or already closed.
			 */
			assertTrue(ShadowDialog.getLatestDialog() == before || !ShadowDialog.getLatestDialog().isShowing());
			game.showNewRecordDialog();
			settle();
			before = ShadowDialog.getLatestDialog();
			save("Alice");
		}
		// After the third save the latest dialog is the rate prompt, and its negative button
		// declines it.
		AlertDialog rate = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(rate.isShowing());
		rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();

		game.showNewRecordDialog();
		settle();
		Dialog record = ShadowDialog.getLatestDialog();
		save("Alice");
		// Once declined, a fourth record must not bring up any new showing dialog.
		assertFalse(ShadowDialog.getLatestDialog() != record && ShadowDialog.getLatestDialog().isShowing());
	}
}
