package com.midevik.wordsearch;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.midevik.wordsearch.database.DataBaseHelper;
import com.midevik.wordsearch.view.WordSearchActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the game as the program does and plays it as a player would: drags over the grid and
 * reads the words to find.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {

	/** Where DataBaseHelper copies the asset when no external storage is mounted. */
	protected static final File DB_COPY = new File("/data/data/com.midevik.wordsearch/databases/wordsearch.sql");

	protected PausedExecutorService background;
	protected WordSearchApplication app;
	protected ActivityController<WordSearchActivity> controller;
	protected WordSearchActivity game;

	@Before
	public void freshDatabaseAndTasks() throws Exception {
		DB_COPY.delete();
		Field instance = DataBaseHelper.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		app = (WordSearchApplication) RuntimeEnvironment.getApplication();
	}

	/** Runs background tasks and main-thread work until neither has any left. */
	protected void settle() {
		do {
			shadowOf(getMainLooper()).idle();
		} while (background.runAll() > 0);
		shadowOf(getMainLooper()).idle();
	}

	protected WordSearchActivity startGame() {
		controller = Robolectric.buildActivity(WordSearchActivity.class).setup();
		game = controller.get();
		// The window manager tells a phone's window that it shows; Robolectric does not, and a
		// chronometer only ticks in a window that shows.
		game.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
		settle();
		return game;
	}

	protected GridView gridView() {
		return (GridView) game.findViewById(R.id.gridView);
	}

	protected String letters() {
		StringBuilder letters = new StringBuilder();
		for (int i = 0; i < gridView().getAdapter().getCount(); i++) {
			letters.append(gridView().getAdapter().getItem(i));
		}
		return letters.toString();
	}

	/** Start and end positions of the word read in a straight line in the grid, or null. */
	protected int[] locate(String word) {
		String letters = letters();
		int cols = WordSearchActivity.nbCols;
		int rows = letters.length() / cols;
		for (int start = 0; start < letters.length(); start++) {
			for (int dx = -1; dx <= 1; dx++) {
				for (int dy = -1; dy <= 1; dy++) {
					int x = start % cols, y = start / cols, k = 0;
					while ((dx != 0 || dy != 0) && k < word.length() && x >= 0 && x < cols && y >= 0 && y < rows
							&& letters.charAt(y * cols + x) == word.charAt(k)) {
						if (++k < word.length()) {
							x += dx;
							y += dy;
						}
					}
					if (k == word.length()) {
						return new int[] { start, y * cols + x, dx, dy };
					}
				}
			}
		}
		return null;
	}

	/** Presses on one cell, moves to the other and lifts there. */
	protected void drag(int from, int to) {
		touch(MotionEvent.ACTION_DOWN, from);
		touch(MotionEvent.ACTION_MOVE, to);
		touch(MotionEvent.ACTION_UP, to);
		settle();
	}

	private void touch(int action, int position) {
		View cell = gridView().getChildAt(position);
		MotionEvent event = MotionEvent.obtain(0, 0, action, cell.getLeft() + cell.getWidth() / 2f,
				cell.getTop() + cell.getHeight() / 2f, 0);
		gridView().dispatchTouchEvent(event);
		event.recycle();
	}

	/** The word list under the grid, as TextViews. */
	protected List<TextView> wordViews() {
		List<TextView> views = new ArrayList<TextView>();
		collect((ViewGroup) game.findViewById(R.id.scroll), views);
		return views;
	}

	private static void collect(ViewGroup group, List<TextView> views) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (child instanceof TextView) {
				views.add((TextView) child);
			} else if (child instanceof ViewGroup) {
				collect((ViewGroup) child, views);
			}
		}
	}

	protected List<String> wordsToFind() {
		List<String> words = new ArrayList<String>();
		for (TextView view : wordViews()) {
			words.add(view.getText().toString().trim());
		}
		return words;
	}

	protected boolean isStruck(String word) {
		for (TextView view : wordViews()) {
			if (view.getText().toString().trim().equals(word)) {
				return (view.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0;
			}
		}
		throw new AssertionError(word + " is not in the list");
	}

	/**
	 * Finds every word, waits for the grid to fade out and returns the time that the chronometer
	 * shows.
	 */
	protected String finishGame() {
		findAllWords();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(4));
		settle();
		return ((TextView) game.findViewById(R.id.chronometer)).getText().toString();
	}

	/** Drags over every word, shorter ones first, until the list has none left to find. */
	protected void findAllWords() {
		for (int round = 0; round < 3; round++) {
			List<String> words = wordsToFind();
			words.sort((a, b) -> a.length() - b.length());
			for (String word : words) {
				if (!isStruck(word)) {
					int[] line = locate(word);
					drag(line[0], line[1]);
				}
			}
		}
	}
}
