/*
 * Launches SplashActivity after the harness has deleted the database copy. Checks the French
 * splash image, the database copy, a wait of at least half a second before the game opens, and an
 * immediate finish when brought to front. Also checks the fallback to internal storage when the
 * external copy fails, and the error dialog when no copy can be made.
 */
package com.midevik.wordsearch.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;

import com.midevik.wordsearch.GameHarness;
import com.midevik.wordsearch.R;
import com.midevik.wordsearch.database.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

public class SplashActivityTest extends GameHarness {

	/**
	 * Builds the activity with the given intent (null for none) and settles so that the copy and
	 * the delayed start have run.
	 */
	private SplashActivity launch(Intent intent) {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		settle();
		return splash;
	}

	@Test
	@Config(qualifiers = "fr")
	public void copiesDatabaseThenOpensGame() {
		long start = System.currentTimeMillis();
		SplashActivity splash = launch(null);
		assertEquals(R.drawable.splash_fr,
				shadowOf(splash.findViewById(R.id.imageSplash).getBackground()).getCreatedFromResId());
		assertTrue(DB_COPY.length() > 0);
		assertTrue(System.currentTimeMillis() - start >= 500);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(WordSearchActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void broughtToFrontFinishesAtOnce() {
		SplashActivity splash = launch(new Intent().addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT));
		assertTrue(splash.isFinishing());
		assertNull(shadowOf(splash).getNextStartedActivity());
		// Brought to front, the splash never copies the database.
		assertTrue(!DB_COPY.exists());
	}

	@Test
	public void externalCopyThatFailsFallsBackToInternalStorage() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// A plain file is put where the external database folder would go, so the external copy
		// cannot be made there.
		Field path = DataBaseHelper.class.getDeclaredField("DB_EXTERNAL_PATH");
		path.setAccessible(true);
		File folder = new File((String) path.get(null));
		folder.getParentFile().mkdirs();
		assertTrue(folder.createNewFile());
		try {
			SplashActivity splash = launch(null);
			assertTrue(DB_COPY.length() > 0);
			assertEquals(WordSearchActivity.class.getName(),
					shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		} finally {
			folder.delete();
		}
	}

	@Test
	public void databaseThatCannotBeMadeShowsError() throws Exception {
		// Replacing the internal databases folder with a file makes that copy fail as well; the
		// test expects the space error title and no game start.
		File folder = DB_COPY.getParentFile();
		folder.delete();
		assertTrue(folder.createNewFile());
		try {
			SplashActivity splash = launch(null);
			AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
			assertEquals(splash.getString(R.string.dialog_error_space_title), shadowOf(error).getTitle());
			assertNull(shadowOf(splash).getNextStartedActivity());
		} finally {
			folder.delete();
		}
	}
}
