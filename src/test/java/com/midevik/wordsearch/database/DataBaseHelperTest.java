/*
 * Runs DataBaseHelper against the database copy that GameHarness deletes before each test. For
 * each language, the word count and the first id for each word length must match integer resources
 * named after that language. Deleting one score by id must leave the other scores in time order.
 */
package com.midevik.wordsearch.database;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import com.midevik.wordsearch.GameHarness;
import com.midevik.wordsearch.model.Score;

import org.junit.Test;

import java.util.ArrayList;

public class DataBaseHelperTest extends GameHarness {

	/**
	 * Looks up an integer resource by a name built at run time.
	 */
	private int integer(String name) {
		Resources res = app.getResources();
		return res.getInteger(res.getIdentifier(name, "integer", app.getPackageName()));
	}

	@Test
	public void wordCountsAndFirstIdsAgreeWithResources() {
		DataBaseHelper db = DataBaseHelper.getInstance(app);
		for (String language : new String[] { "en_GB", "en_US", "fr", "de", "es" }) {
			app.setWordSearchLanguage(language);
			// Resource names use the lower-cased language, so en_GB gives names such as
			// id_max_en_gb.
			String suffix = "_" + language.toLowerCase();
			assertEquals(language, integer("id_max" + suffix), db.getNumberOfResult());
			assertEquals(language, integer("id_9_start" + suffix), db.getFirstWordWithNineCharacters());
			assertEquals(language, integer("id_8_start" + suffix), db.getFirstWordWithEightCharacters());
			assertEquals(language, integer("id_7_start" + suffix), db.getFirstWordWithSevenCharacters());
			assertEquals(language, integer("id_6_start" + suffix), db.getFirstWordWithSixCharacters());
			assertEquals(language, integer("id_5_start" + suffix), db.getFirstWordWithFiveCharacters());
			assertEquals(language, integer("id_4_start" + suffix), db.getFirstWordWithFourCharacters());
			assertEquals(language, integer("id_3_start" + suffix), db.getFirstWordWithThreeCharacters());
		}
	}

	@Test
	public void removeScoreRemovesThatScoreAlone() {
		DataBaseHelper db = DataBaseHelper.getInstance(app);
		db.insertScore("Ann", 30);
		db.insertScore("Ben", 20);
		db.insertScore("Cat", 10);
		// The test expects id 2 to be Ben's row, the second inserted into the new table, and one
		// deleted row to be reported; getScores then lists Cat at 10 s before Ann at 30 s.
		assertEquals(1, db.removeScore(2));
		ArrayList<Score> scores = db.getScores();
		assertEquals(2, scores.size());
		assertEquals("Cat", scores.get(0).getPlayer());
		assertEquals("Ann", scores.get(1).getPlayer());
	}
}
