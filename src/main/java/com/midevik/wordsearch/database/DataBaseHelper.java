/*
 * Manages a prebuilt SQLite file bundled in the assets. The file is copied once to external
 * storage when that is mounted, otherwise to internal storage, and is opened directly with
 * SQLiteDatabase.openDatabase. SQLiteOpenHelper's own create and upgrade hooks stay empty. The
 * query methods are synchronized and each follows the same cycle: open, run one query or delete
 * against t_score or the word table of the stored language, then close in finally. Because of that
 * cycle, no connection stays open between calls. When an IllegalStateException occurs, it is
 * printed and the method returns its default: -1, 0 or an empty list.
 */
package com.midevik.wordsearch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;

import com.midevik.wordsearch.WordSearchApplication;
import com.midevik.wordsearch.model.Score;
import com.midevik.wordsearch.model.Word;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class DataBaseHelper extends SQLiteOpenHelper {

	/**
	 * One name serves both as the asset to copy and as the file name on disk.
	 */
	private static final String DB_NAME = "wordsearch.sql";
	private static final int DB_VERSION = 1;

	/**
	 * Process-wide instance handed out by getInstance.
	 */
	private static DataBaseHelper instance = null;

	/**
	 * Database Path (external memory)
	 */
	private static final String DB_EXTERNAL_PATH = Environment.getExternalStorageDirectory()
			+ "/Android/data/com.midevik.wordsearch/databases/";

	/**
	 * Path used (can be internal memory or external memory)
	 */
	private String mPathDatabase = null;

	/**
	 * Database path (internal memory)
	 */
	private static final String DB_INTERNAL_PATH = "/data/data/com.midevik.wordsearch/databases/";

	/**
	 * Opened database
	 */
	private SQLiteDatabase myDataBase;

	/**
	 * Context of the application
	 */
	private final Context myContext;

	/**
	 * Table Names
	 */
	static final String DATABASE_TABLE_SCORE = "t_score";
	/**
	 * The stored language is appended to this prefix, giving for example "t_lang_fr" or
	 * "t_lang_en_US".
	 */
	static final String DATABASE_TABLE_LANG_PREFIX = "t_lang_";

	/**
	 * Field names
	 */
	public static final String KEY_LANG_ID = "_lang_id";
	/**
	 * Word text column, read by getWords.
	 */
	public static final String KEY_LANG_WORD = "lang_word";
	/**
	 * Word length column, used as the filter in the getFirstWordWith* queries.
	 */
	public static final String KEY_LANG_WORD_LENGTH = "lang_word_length";

	public static final String KEY_SCORE_ID = "_score_id";
	/**
	 * Name stored with each score, filled by insertScore.
	 */
	public static final String KEY_SCORE_OWNER = "score_owner";
	public static final String KEY_SCORE_TIME = "score_time";

	/**
	 * Columns from score table
	 */
	public static final int SCORE_ID = 0;
	/**
	 * Cursor indexes in getScores; they match the order of the three columns in its projection.
	 */
	public static final int SCORE_OWNER = 1;
	public static final int SCORE_TIME = 2;

	/**
	 * Columns from fra table
	 */
	public static final int LANG_FRA_ID = 0;
	public static final int LANG_FRA_WORD = 1;
	public static final int LANG_FRA_WORD_LENGTH = 2;

	public DataBaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.myContext = context;
	}

	/**
	 * Stores the application context. The queries cast it to WordSearchApplication, so that class
	 * must be the app's Application.
	 */
	public static synchronized DataBaseHelper getInstance(Context ctx) {
		if (instance == null) {
			instance = new DataBaseHelper(ctx.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Copies the bundled database from the assets, preferably to external memory.
	 * */
	public void createDataBase() throws IOException {
		// Stored at createDataBase time: a copy made while external storage is mounted lands on
		// external storage, and other cases fall through to internal memory.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// First check if exists data file with external memory
			if (!checkDataBase(DB_EXTERNAL_PATH)) {
				try {
					copyDataBase(DB_EXTERNAL_PATH);
					// Need to remove old DB created on internal memory
					File old = new File(DB_INTERNAL_PATH + DB_NAME);
					// After a successful external copy, any internal copy is deleted so that only
					// one file remains.
					old.delete();
				} catch (IOException e) {
					// In case of disk error we use internal memory, and drop the partial copy
					File partial = new File(DB_EXTERNAL_PATH + DB_NAME);
					// A failed external copy may leave a truncated file, which checkDataBase would
					// accept as present later. Deleting it avoids that before falling back to
					// internal memory.
					partial.delete();
					createDataBaseInternal();
					return;
				}
			}
			// Reached both after a fresh copy and when the external file already existed.
			mPathDatabase = DB_EXTERNAL_PATH + DB_NAME;
		} else {
			// Else check if exists data file with internal memory
			createDataBaseInternal();
		}
	}

	/**
	 * Copies the bundled database from the assets to internal memory.
	 * */
	private void createDataBaseInternal() throws IOException {
		// The partial file is deleted and the IOException rethrown. When called from open, it
		// surfaces as an SQLException.
		if (!checkDataBase(DB_INTERNAL_PATH)) {
			try {
				copyDataBase(DB_INTERNAL_PATH);
				// Need to remove old DB created on external memory
				File old = new File(DB_EXTERNAL_PATH + DB_NAME);
				old.delete();
			} catch (IOException e) {
				// Case where the memory is full
				File old = new File(DB_INTERNAL_PATH + DB_NAME);
				old.delete();
				throw e;
			}
		}
		mPathDatabase = DB_INTERNAL_PATH + DB_NAME;
	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the
	 * application.
	 * 
	 * @return true if it exists, false if it doesn't
	 */
	private boolean checkDataBase(String path) {
		// Checks existence only, not size or contents.
		File databaseFile = new File(path + DB_NAME);
		return databaseFile.exists();
	}

	/**
	 * Copies your database from your local assets-folder to the given path
	 * 
	 */
	private void copyDataBase(String path) throws IOException, FileNotFoundException {
		// Open your local db as the input stream
		InputStream myInput = myContext.getResources().getAssets().open(DB_NAME);
		OutputStream myOutput = null;
		try {
			// Create the directory
			File folder = new File(path);
			// The result of mkdirs is not checked. If the folder is still missing,
			// FileOutputStream throws FileNotFoundException, an IOException that triggers the
			// callers' fallback or cleanup.
			folder.mkdirs();
			// Open the empty db as the output stream
			myOutput = new FileOutputStream(path + DB_NAME);
			// Transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the copy.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
		} finally {
			// Close the streams, also when the copy fails
			if (myOutput != null) {
				myOutput.close();
			}
			// The asset stream is closed even when opening or writing the output fails.
			myInput.close();
		}
	}

	/**
	 * mPathDatabase must already be set by createDataBase or open.
	 */
	public void openDataBase() throws SQLException {
		myDataBase = SQLiteDatabase.openDatabase(mPathDatabase, null, SQLiteDatabase.OPEN_READWRITE);
	}

	@Override
	public synchronized void close() {
		if (myDataBase != null) {
			myDataBase.close();
			super.close();
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Counts the rows of the current language's word table. It returns -1 if an
	 * IllegalStateException occurs.
	 */
	public synchronized int getNumberOfResult() {
		// Initialization
		Cursor cursor = null;
		int nbResult = -1;
		open();
		try {
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, null, null, null, null, null);
			nbResult = cursor.getCount();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}
		return nbResult;
	}

	/**
	 * Returns the id of the first row the query yields with a word length of 9, or -1 if no row
	 * matches. No ORDER BY is given, so "first" is whatever order SQLite returns the rows in.
	 */
	public synchronized int getFirstWordWithNineCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 9";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same as the nine-letter lookup, with length 8.
	 */
	public synchronized int getFirstWordWithEightCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 8";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same lookup, with length 7.
	 */
	public synchronized int getFirstWordWithSevenCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 7";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same lookup, with length 6.
	 */
	public synchronized int getFirstWordWithSixCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 6";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same lookup, with length 5.
	 */
	public synchronized int getFirstWordWithFiveCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 5";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same lookup, with length 4.
	 */
	public synchronized int getFirstWordWithFourCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 4";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * Same lookup, with length 3; the seven lookups differ only in the length literal.
	 */
	public synchronized int getFirstWordWithThreeCharacters() {
		// Initialization
		Cursor cursor = null;
		int idResult = -1;
		open();

		try {
			String selection = DataBaseHelper.KEY_LANG_WORD_LENGTH + " = 3";
			cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
					+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
					new String[] { KEY_LANG_ID }, selection, null, null, null, null);
			if (cursor.moveToFirst()) {
				idResult = cursor.getInt(0);
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return idResult;
	}

	/**
	 * @param listId
	 *            Ids of the words to load
	 * @return the words found for the given ids
	 */
	public synchronized ArrayList<Word> getWords(ArrayList<Integer> listId) {
		// Initialization
		Cursor cursor = null;
		ArrayList<Word> listWord = new ArrayList<Word>();
		open();

		try {
			for (int i = 0; i < listId.size(); i++) {
				// The id is passed as a bound argument rather than pasted into the SQL.
				String selection = DataBaseHelper.KEY_LANG_ID + " = ? ";
				cursor = myDataBase.query(DATABASE_TABLE_LANG_PREFIX
						+ ((WordSearchApplication) myContext).getWordSearchLanguage(),
						new String[] { KEY_LANG_WORD }, selection, new String[] { String
								.valueOf(listId.get(i)) }, null, null, null);
				if (cursor.moveToFirst()) {
					listWord.add(new Word(cursor.getString(0)));
				}
				// Each cursor is closed before the next query replaces it. The finally block
				// handles a cursor left open by an iteration that threw.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return listWord;
	}

	/**
	 * Returns at most ten scores, each built from one row in query order.
	 */
	public synchronized ArrayList<Score> getScores() {
		// Initialization
		Cursor cursor = null;
		ArrayList<Score> scores = new ArrayList<Score>();
		open();

		try {
			cursor = myDataBase.query(DataBaseHelper.DATABASE_TABLE_SCORE, new String[] {
					DataBaseHelper.KEY_SCORE_ID, DataBaseHelper.KEY_SCORE_OWNER,
					DataBaseHelper.KEY_SCORE_TIME }, null, null, null, null, KEY_SCORE_TIME + " ASC",
					"10");
			// The query keeps the ten lowest times, fastest first, e.g. 3, 5, 9.
			if (cursor.moveToFirst()) {
				do {
					Score score = new Score(cursor.getInt(SCORE_ID), cursor.getString(SCORE_OWNER),
							cursor.getLong(SCORE_TIME));
					scores.add(score);
				} while (cursor.moveToNext());
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}
			close();
		}

		return scores;
	}

	/**
	 * A null where clause deletes every row, and the deleted-row count is returned.
	 */
	public synchronized int removeAllScores() {
		// Initialization
		int result = 0;
		open();

		try {
			result = myDataBase.delete(DataBaseHelper.DATABASE_TABLE_SCORE, null, null);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return result;
	}

	/**
	 * Returns the number of rows deleted, so 0 when no score has this id.
	 */
	public synchronized int removeScore(int id) {
		// Initialization
		int result = 0;
		open();

		try {
			String whereClause = DataBaseHelper.KEY_SCORE_ID + " = '" + id + "'";
			result = myDataBase.delete(DataBaseHelper.DATABASE_TABLE_SCORE, whereClause, null);

		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			close();
		}

		return result;
	}

	/**
	 * @param pUser
	 *            Owner of the score
	 * @param pTime
	 *            Time of the score
	 */
	public synchronized void insertScore(String pUser, long pTime) {
		// Initialization
		open();

		try {
			ContentValues newScoreValues = createScoreValues(pUser, pTime);
			myDataBase.insert(DATABASE_TABLE_SCORE, null, newScoreValues);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} finally {
			close();
		}
	}

	/**
	 * The time is stored as its decimal string, for example 4250 becomes "4250".
	 */
	private synchronized ContentValues createScoreValues(String pUser, long pTime) {
		ContentValues newScoreValues = new ContentValues();
		newScoreValues.put(KEY_SCORE_OWNER, pUser);
		newScoreValues.put(KEY_SCORE_TIME, String.valueOf(pTime));
		return newScoreValues;
	}

	/**
	 * Resolves the path only once. It prefers an existing external file, then an existing internal
	 * file, and otherwise copies the asset through createDataBase, which sets the path or throws.
	 * Later calls reuse the stored path.
	 */
	public synchronized void open() {
		try {
			if (mPathDatabase == null) {
				File externalFile = new File(DB_EXTERNAL_PATH + DB_NAME);
				if (externalFile.exists()) {
					mPathDatabase = DB_EXTERNAL_PATH + DB_NAME;
				} else {
					File internalFile = new File(DB_INTERNAL_PATH + DB_NAME);
					if (internalFile.exists()) {
						mPathDatabase = DB_INTERNAL_PATH + DB_NAME;
					} else {
						createDataBase();
					}
				}
			}
			// If opening read-write throws SQLiteException, the same file is reopened read-only,
			// so write methods may then fail.
			myDataBase = SQLiteDatabase.openDatabase(mPathDatabase, null,
					SQLiteDatabase.OPEN_READWRITE);
		} catch (SQLiteException e) {
			// Fall back to read-only access
			myDataBase = SQLiteDatabase.openDatabase(mPathDatabase, null,
					SQLiteDatabase.OPEN_READONLY);
		} catch (IOException ioe) {
			// IOException is checked, so it is wrapped in the unchecked
			// android.database.SQLException, which the query methods do not catch.
			throw new SQLException(ioe.toString());
		}
	}
}
