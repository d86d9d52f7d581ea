/*
 * Runs a word-search game inside one activity. onCreate sizes the grid from the screen and starts
 * GetGrid, whose background step draws random word ids in bands from per-language integer
 * resources, loads those words from the database and lays them out with GeneratorGrid; its UI step
 * then shows the letters through changeTheme and starts the chronometer. foundWord trims a
 * proposed selection to a matching unfound word, marks it, redraws the word bar and calls endGame,
 * which fades the grid once every word is found. The end screen reads scores in the background and
 * opens the record dialog, whose OK button validates the name and stores it with the time. Static
 * fields carry the theme and language choices between the activity and its static dialog
 * fragments, and showElapsedTimeInSeconds holds the clock across pause and resume.
 */
package com.midevik.wordsearch.view;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.GridLayoutAnimationController;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.bugsense.trace.BugSenseHandler;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.google.analytics.tracking.android.EasyTracker;
import com.midevik.wordsearch.R;
import com.midevik.wordsearch.WordSearchApplication;
import com.midevik.wordsearch.controller.GridController;
import com.midevik.wordsearch.database.DataBaseHelper;
import com.midevik.wordsearch.generator.GeneratorGrid;
import com.midevik.wordsearch.model.Score;
import com.midevik.wordsearch.model.Word;
import com.midevik.wordsearch.model.WordComparator;
import com.midevik.wordsearch.tool.GridCellAdapter;
import com.midevik.wordsearch.tool.ListScoreAdapter;
import com.midevik.wordsearch.tool.Typefaces;
import com.midevik.wordsearch.tool.Utils;
import com.midevik.wordsearch.widget.ClearableEditText;
import com.midevik.wordsearch.widget.Grid;
import com.midevik.wordsearch.widget.NewRecordDialogFragment;
import com.midevik.wordsearch.widget.WordSearchGridView;
import com.midevik.wordsearch.widget.WordSearchProgressDialog;
import com.kskkbys.rate.RateThisApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;
import java.util.Random;

/**
 * Implements the record dialog's callback, so doOkConfirmClick receives the typed username and the
 * dialog's input field.
 */
@SuppressWarnings("deprecation")
public class WordSearchActivity extends SherlockFragmentActivity implements
		NewRecordDialogFragment.NewRecordDialogFragmentCompliant {
	/**
	 * Shortest screen side in dp below which the device counts as a smartphone: a 360 dp side
	 * gives a smartphone grid, a 600 dp side gives the tablet grid.
	 */
	private static final int TABLET_MIN_DP_WIDTH = 450;
	/**
	 * Static grid size, -1 until onCreate sets it; generateGrid, the column count of the grid view
	 * and every position conversion read these same values.
	 */
	public static int nbRows = -1;
	public static int nbCols = -1;
	private Context mContext;

	private ActionBar mActionBar;

	private RelativeLayout mBackgroundTheme;
	/**
	 * Static so the static dialog fragments can read and write the current selection without
	 * holding a reference to the activity.
	 */
	static int mLanguageSelected;
	static int mThemeSelected;
	/**
	 * Pending choices made in an open dialog; they are copied into the selected values only when
	 * OK is pressed, so cancelling changes nothing.
	 */
	static int tempLanguageSelected;
	static int tempThemeSelected;
	private static String[] mThemeArray;
	private static String[] mLanguageArray;
	/**
	 * Read by the same index as mLanguageArray: the dialog shows mLanguageArray, while the stored
	 * value comes from mLanguagePrefixArray at that index.
	 */
	private static String[] mLanguagePrefixArray;
	private WordSearchGridView mGridView;

	private GridCellAdapter mAdapterGrid;
	private Chronometer mChronometer;

	// Elapsed seconds while running, negative offset in milliseconds while paused
	private static long showElapsedTimeInSeconds;
	/**
	 * Letters returned by the generator for the current grid; changeTheme hands them to a new
	 * GridCellAdapter.
	 */
	private ArrayList<Character> listLetter;
	private LinearLayout mLinearLayoutButton;
	private LinearLayout mLinearLayoutCongratulation;
	private TextView mTextViewResult;
	private GridLayoutAnimationController animationController;
	private NewRecordDialogFragment mDialogNewRecord;

	/**
	 * Words of the current grid as reported by the generator; foundWord and endGame read and
	 * update their found flags.
	 */
	private ArrayList<Word> listWord;

	private ArrayList<Score> listScore = new ArrayList<Score>();
	private ListView mListViewScore;
	private ListScoreAdapter mAdapterScore;
	private TextView mTextViewTime;
	private TextView mTextViewPlayer;
	private TextView mTextViewRank;
	private Button mButtonClearScore;
	private TextView mTextViewBestScore;
	private Button mButtonRelaunchGame;

	private WordSearchApplication mApplication = null;
	/**
	 * Static because the static validation helpers run this animation on the input field.
	 */
	private static Animation shake;
	private WordSearchProgressDialog progressDialog;
	private Word proposition;
	/**
	 * Together with isStarted, gates pausing and resuming the chronometer: it runs only after a
	 * grid is shown and before the game ends.
	 */
	private boolean isEndGame = false;
	private boolean isStarted = false;
	private AdView adView;
	private HorizontalScrollView mHorizontalScrollView;

	private LinearLayout mLinearLayoutWord;

	@Override
	@SuppressLint("NewApi")
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on during play.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WALLPAPER);
		setContentView(R.layout.main);

		mContext = this;
		mActionBar = getSupportActionBar();
		mActionBar.setTitle(getString(R.string.app_name));
		mApplication = (WordSearchApplication) getApplicationContext();
		// A record dialog that was showing is restored with the activity; saving then dismisses it.
		mDialogNewRecord = (NewRecordDialogFragment) getSupportFragmentManager().findFragmentByTag("dialog");

		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Grid size depends on device class and density; a smartphone at HDPI gets 10 rows by 10
		// columns.
		if (isSmartphone()) {
			// Densities not listed get the smallest grid, as MDPI does.
			switch (metrics.densityDpi) {
				// LDPI
				case DisplayMetrics.DENSITY_LOW:
					nbRows = 9;
					nbCols = 10;
					break;
				// MDPI
				case DisplayMetrics.DENSITY_MEDIUM:
					nbRows = 9;
					nbCols = 10;
					break;
				// HDPI
				case DisplayMetrics.DENSITY_HIGH:
					nbRows = 10;
					nbCols = 10;
					break;
				// XHDPI & XXHDPI
				case DisplayMetrics.DENSITY_XHIGH:
				case DisplayMetrics.DENSITY_XXHIGH:
					nbRows = 13;
					nbCols = 11;
					break;
				default:
					nbRows = 9;
					nbCols = 10;
					break;
			}
			// When no hardware menu key exists on API 14 and above, one row is taken off the grid
			// (for example HDPI 10x10 becomes 9x10); both branches report the device profile to
			// BugSense.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
					&& !ViewConfiguration.get(this).hasPermanentMenuKey()) {
				nbRows--;
				// Virtual key bar, bottom of the screen, Android 4.0
				BugSenseHandler.sendEvent("Smartphone " + Build.MODEL + " v" + Build.VERSION.SDK_INT + " "
						+ metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.densityDpi + " dpi SoftKeyBar");
			} else {
				BugSenseHandler.sendEvent("Smartphone " + Build.MODEL + " v" + Build.VERSION.SDK_INT + " "
						+ metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.densityDpi + " dpi");
			}
		} else {
			BugSenseHandler.sendEvent("Tablette " + Build.MODEL + " v" + Build.VERSION.SDK_INT + " "
					+ metrics.widthPixels + "x" + metrics.heightPixels + " " + metrics.densityDpi + " dpi");
			// Tablets get 16 rows by 12 columns whatever their density.
			nbRows = 16;
			nbCols = 12;
		}

		shake = AnimationUtils.loadAnimation(this, R.anim.shake);

		mBackgroundTheme = (RelativeLayout) findViewById(R.id.background_theme);
		mThemeArray = getResources().getStringArray(R.array.theme);
		mThemeSelected = mApplication.getWordSearchTheme();

		mLanguageArray = getResources().getStringArray(R.array.language);
		mLanguagePrefixArray = getResources().getStringArray(R.array.language_prefix);

		// Must run after mLanguagePrefixArray is loaded, since it searches that array.
		updatePrefix();

		mChronometer = (Chronometer) findViewById(R.id.chronometer);
		mChronometer.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Bold.ttf"));
		mChronometer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

			@Override
			public void onChronometerTick(Chronometer chronometer) {
				// Stores whole elapsed seconds on each tick: with a base of 100000 ms and a
				// current time of 165500 ms it stores 65.
				showElapsedTimeInSeconds = (SystemClock.elapsedRealtime() - chronometer.getBase()) / 1000;
			}

		});

		mLinearLayoutCongratulation = (LinearLayout) findViewById(R.id.layout_congratulation);

		mLinearLayoutButton = (LinearLayout) findViewById(R.id.layout_button);

		mLinearLayoutWord = (LinearLayout) findViewById(R.id.layout_bottom);
		mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.scroll);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);

		final Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		// Cells fade in one after another, each column and row delayed by a fifth of the
		// animation's duration; changeTheme attaches this controller to the grid.
		animationController = new GridLayoutAnimationController(animation, 0.2f, 0.2f);
		mGridView = (WordSearchGridView) findViewById(R.id.gridView);
		// The column count has to be set before the grid arrives so that cell order matches the
		// nbCols used by the generator and by the point conversions.
		mGridView.setNumColumns(nbCols);
		// Builds the first grid off the UI thread; the game and clock start only in its
		// onPostExecute.
		new GetGrid().execute();

		// Best Score
		mListViewScore = (ListView) findViewById(R.id.listView);

		mTextViewBestScore = (TextView) findViewById(R.id.label_best_scores);
		mTextViewBestScore.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));

		mTextViewRank = (TextView) findViewById(R.id.rankScore);
		mTextViewRank.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));

		mTextViewPlayer = (TextView) findViewById(R.id.playerScore);
		mTextViewPlayer.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));

		mTextViewTime = (TextView) findViewById(R.id.timeScore);
		mTextViewTime.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));

		mTextViewBestScore.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));

		mButtonClearScore = (Button) findViewById(R.id.clear_score);
		mButtonClearScore.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));
		mButtonClearScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View view) {
				// Deletes every stored score, then empties the list and hides the clear button.
				DataBaseHelper.getInstance(getApplicationContext()).removeAllScores();
				mListViewScore.setAdapter(null);
				mButtonClearScore.setVisibility(View.GONE);
			}
		});

		// Relaunch game when ended
		mButtonRelaunchGame = (Button) findViewById(R.id.relaunch_game);
		mButtonRelaunchGame.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));
		mButtonRelaunchGame.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				doPositiveNewGameClick();
			}
		});

		// Add Adds here
		adView = (AdView) findViewById(R.id.adView);
		adView.loadAd(new AdRequest());
	}

	/**
	 * Update selected language index from the stored language
	 */
	private void updatePrefix() {
		// Leaves mLanguageSelected at the index of the matching prefix; with no match it ends
		// equal to the array length, which the language dialog maps to 0 for its pending choice.
		final String lang = ((WordSearchApplication) getApplication()).getWordSearchLanguage();
		for (mLanguageSelected = 0; mLanguageSelected < mLanguagePrefixArray.length; mLanguageSelected++) {
			if (lang.compareTo(mLanguagePrefixArray[mLanguageSelected]) == 0) {
				break;
			}
		}
	}

	public void onStart() {
		super.onStart();
		RateThisApp.onStart(this);
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onPause() {
		super.onPause();
		// Saves the clock as a negative millisecond offset; onResume sets a new base from it so
		// time spent paused is not counted.
		stopChronometer();
	}

	protected void onResume() {
		super.onResume();
		startChronometer();
	}

	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public void onDestroy() {
		super.onDestroy();
		// Destroy Ads
		if (adView != null) {
			adView.destroy();
		}

		// Destroy dialog if need
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	public void onBackPressed() {
		// Sends the task to the background instead of finishing, so the grid in progress is kept.
		moveTaskToBack(true);
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Language (id 1) and theme (id 2) go in an overflow submenu, and new game (id 3) goes in
		// the bar when there is room; these ids must match onOptionsItemSelected.
		SubMenu sub = menu.addSubMenu(Menu.NONE, Menu.NONE, 1, "Overflow").setIcon(R.drawable.ic_action_overflow);
		sub.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		sub.add(Menu.NONE, 1, Menu.NONE, getString(R.string.language_title));
		sub.add(Menu.NONE, 2, Menu.NONE, getString(R.string.theme_title));
		MenuItem menuItem = menu.add(Menu.NONE, 3, Menu.NONE, getString(R.string.refresh_title));
		menuItem.setIcon(R.drawable.ic_action_new_game);
		menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		boolean ret = true;

		switch (item.getItemId()) {
			/* New */
			case 3:
				showNewGameDialog();
				break;
			/* Language */
			case 1:
				showLanguageDialog();
				break;
			/* Theme */
			case 2:
				showThemeDialog();
				break;
			// Id 0 (the submenu's own item, added with Menu.NONE) and the home button are consumed
			// without any action.
			case 0:
			case android.R.id.home:
				break;
			default:
				ret = super.onOptionsItemSelected(item);
		}

		return ret;
	}

	/**
	 * Compute Screen (Smartphone / Tablette ?)
	 * 
	 * @return true is Smartphone
	 */
	private boolean isSmartphone() {
		final DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// Shortest side in dp: 720x1280 px at density 2.0 gives 360 dp (smartphone), while
		// 1200x1920 px at density 1.5 gives 800 dp (tablet).
		final int shortestSideDp = (int) (metrics.widthPixels < metrics.heightPixels ? metrics.widthPixels / metrics.density
				: metrics.heightPixels / metrics.density);
		return (shortestSideDp < TABLET_MIN_DP_WIDTH);
	}

	private void stopChronometer() {
		if (!isEndGame && isStarted) {
			// Base minus now is a negative offset in ms: a base of 100000 and a now of 165500
			// store -65500, and startChronometer later sets base = now - 65500 so the clock
			// resumes at 1:05.
			showElapsedTimeInSeconds = mChronometer.getBase() - SystemClock.elapsedRealtime();
			mChronometer.stop();
		}
	}

	private void startChronometer() {
		if (!isEndGame && isStarted) {
			mChronometer.setBase(SystemClock.elapsedRealtime() + showElapsedTimeInSeconds);
			mChronometer.start();
		}
	}

	/**
	 * Mark the proposed word as found if it matches a word still to find
	 * 
	 * @param word
	 */
	public synchronized void foundWord(final Word word) {
		// isValidWord changes and returns the same object, so word and tWord are one instance;
		// when no unfound word matches, the possibly trimmed selection is still kept as the
		// proposition.
		final Word tWord = isValidWord(word);
		for (final Word w : listWord) {
			// Both the proposal and the list entry are marked found, then the word bar is redrawn
			// and endGame checks whether this was the last word.
			if (tWord.getContent().equals(w.getContent()) && !w.isFound()) {
				tWord.setFound(true);
				w.setFound(true);
				setProposition(tWord);
				refreshListWords();
				endGame();
				return;
			}
		}
		setProposition(word);
	}

	/**
	 * Takes the first unfound word in listWord whose content is a prefix of the selection;
	 * prefixes that are already found are skipped and the search goes on.
	 */
	private Word isValidWord(final Word word) {
		for (final Word w : listWord) {
			if (word.getContent().startsWith(w.getContent())) {
				if (!w.isFound()) {
					// The end point is trimmed before the content is shortened, because
					// changePointEndAfterFoundWord measures the overshoot from the selection's
					// current length.
					changePointEndAfterFoundWord(word, w.getContent());
					word.setContent(w.getContent());
					break;
				}
			}
		}
		return word;
	}

	/**
	 * Move the end point of the selection back so it fits the shorter word
	 * 
	 * @param word
	 */
	private void changePointEndAfterFoundWord(final Word word, final String content) {
		// Init point final & point start
		final Point pointStart = Utils.positionToLC(word.getPointStart().getId(), nbCols);
		// Both cell ids are turned into points with nbCols, and the same column count is passed
		// back to lcToPosition when the new end cell is picked.
		final Point pointEnd = Utils.positionToLC(word.getPointEnd().getId(), nbCols);

		final Point delta = word.getDeltas(pointStart, pointEnd);
		final int lengthNew = word.getContent().length();
		final int length = content.length();

		// Overshoot in letters: a selection "CATS" that matches "CAT" gives 1, so the end moves
		// back one step along the selection's direction.
		final int lengthDiff = lengthNew - length;

		if (lengthDiff > 0) {
			final int deltaX = delta.x * lengthDiff;
			final int deltaY = delta.y * lengthDiff;
			// Every branch computes end minus delta times lengthDiff. With delta (1,0), end (7,2)
			// and lengthDiff 2 the new end is (5,2). A delta with no matching branch leaves the
			// end point unchanged, but it is still written back below.
			if (delta.x == 1 && delta.y == 0) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y);
			} else if (delta.x == -1 && delta.y == 0) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y);
			} else if (delta.x == 0 && delta.y == 1) {
				pointEnd.set(pointEnd.x, pointEnd.y - deltaY);
			} else if (delta.x == 0 && delta.y == -1) {
				pointEnd.set(pointEnd.x, pointEnd.y - deltaY);
			} else if (delta.x == 1 && delta.y == 1) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y - deltaY);
			} else if (delta.x == -1 && delta.y == -1) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y - deltaY);
			} else if (delta.x == 1 && delta.y == -1) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y - deltaY);
			} else if (delta.x == -1 && delta.y == 1) {
				pointEnd.set(pointEnd.x - deltaX, pointEnd.y - deltaY);
			}

			// The new end is the grid's child view at the recomputed cell, cast to Grid.
			word.setPointEnd((Grid) mGridView.getChildAt(Utils.lcToPosition(pointEnd, nbCols)));
		}
	}

	/**
	 * Posted to the UI thread. The grid fades out over 3 seconds, and only when the fade ends are
	 * the grid, word bar and clear button hidden, the congratulation and relaunch views shown, and
	 * the result displayed.
	 */
	private void animateEndGame() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				final Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);
				alphaAnimation.setDuration(3000);
				alphaAnimation.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(final Animation animation) {
					}

					@Override
					public void onAnimationRepeat(final Animation animation) {
					}

					@Override
					public void onAnimationEnd(final Animation animation) {
						mButtonClearScore.setVisibility(View.GONE);
						mLinearLayoutWord.setVisibility(View.GONE);
						mGridView.setVisibility(View.GONE);
						mLinearLayoutCongratulation.setVisibility(View.VISIBLE);
						mLinearLayoutButton.setVisibility(View.VISIBLE);
						displayResult();
					}
				});
				mGridView.startAnimation(alphaAnimation);
			}
		});
	}

	/**
	 * Rebuilds the word bar from scratch as two rows stacked vertically. The first row gets the
	 * first half of the unfound words, then the first half of the found words; the second row gets
	 * the rest. With 5 unfound and 3 found words, the first row holds 2 unfound and 1 found, and
	 * the second holds 3 unfound and 2 found.
	 */
	private void refreshListWords() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mHorizontalScrollView.removeAllViews();
				LinearLayout linearLayoutWord = new LinearLayout(WordSearchActivity.this);
				ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				linearLayoutWord.setLayoutParams(params);
				linearLayoutWord.setOrientation(LinearLayout.VERTICAL);

				LinearLayout linearLayoutLeft = new LinearLayout(WordSearchActivity.this);
				ViewGroup.LayoutParams paramsLeft = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				linearLayoutLeft.setLayoutParams(paramsLeft);
				linearLayoutLeft.setOrientation(LinearLayout.HORIZONTAL);

				LinearLayout linearLayoutRight = new LinearLayout(WordSearchActivity.this);
				ViewGroup.LayoutParams paramsRight = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
				linearLayoutRight.setLayoutParams(paramsRight);
				linearLayoutRight.setOrientation(LinearLayout.HORIZONTAL);
				ArrayList<Word> listWordLeft = new ArrayList<Word>();
				ArrayList<Word> listWordRight = new ArrayList<Word>();

				// Sorts the shared listWord in place, so foundWord and isValidWord then walk it in
				// this content order.
				Collections.sort(listWord, WordComparator.ascending(WordComparator
						.getComparator(WordComparator.CONTENT_SORT)));
				ArrayList<Word> listWordFound = new ArrayList<Word>();
				ArrayList<Word> listWordNotFound = new ArrayList<Word>();
				for (final Word w : listWord) {
					if (w.isFound()) {
						listWordFound.add(w);
					} else {
						listWordNotFound.add(w);
					}
				}

				for (int j = 0; j < listWordNotFound.size(); j++) {
					if (j < (listWordNotFound.size() / 2)) {
						listWordLeft.add(listWordNotFound.get(j));
					} else {
						listWordRight.add(listWordNotFound.get(j));
					}
				}

				for (int k = 0; k < listWordFound.size(); k++) {
					if (k < (listWordFound.size() / 2)) {
						listWordLeft.add(listWordFound.get(k));
					} else {
						listWordRight.add(listWordFound.get(k));
					}
				}

				for (int l = 0; l < listWordLeft.size(); l++) {
					TextView textView = new TextView(WordSearchActivity.this);
					textView.setTextSize(16);
					textView.setText(listWordLeft.get(l).getContent() + " ");
					textView.setPadding(15, 0, 0, 0);
					textView.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));
					// Found words are struck through and drawn in the word_found color; unfound
					// words are white.
					if (listWordLeft.get(l).isFound()) {
						textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						textView.setTextColor(getResources().getColor(R.color.word_found));
					} else {
						textView.setTextColor(Color.WHITE);
					}
					linearLayoutLeft.addView(textView);
				}

				for (int m = 0; m < listWordRight.size(); m++) {
					TextView textView = new TextView(WordSearchActivity.this);
					textView.setTextSize(16);
					textView.setText(listWordRight.get(m).getContent() + " ");
					textView.setPadding(15, 0, 0, 0);
					textView.setTypeface(Typefaces.get(mContext, "fonts/Roboto-Regular.ttf"));
					if (listWordRight.get(m).isFound()) {
						textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
						textView.setTextColor(getResources().getColor(R.color.word_found));
					} else {
						textView.setTextColor(Color.WHITE);
					}
					linearLayoutRight.addView(textView);
				}

				linearLayoutWord.addView(linearLayoutLeft);
				linearLayoutWord.addView(linearLayoutRight);
				mHorizontalScrollView.addView(linearLayoutWord);
				// Scrolls back to the start after the rebuild so the bar always opens on its first
				// words.
				mHorizontalScrollView.fullScroll(View.FOCUS_LEFT);
			}

		});
	}

	/**
	 * Returns at the first unfound word; only when all are found does it mark the end, which
	 * blocks later pause and resume from touching the clock, stop the clock and start the fade.
	 */
	public void endGame() {
		for (final Word w : listWord) {
			if (!w.isFound()) {
				return;
			}
		}
		isEndGame = true;
		mChronometer.stop();
		animateEndGame();
	}

	/**
	 * GetScore runs asynchronously, so the record dialog opens before the score list is filled.
	 */
	public void displayResult() {
		runOnUiThread(new Runnable() {

			@Override
			public void run() {
				new GetScore().execute();
				showNewRecordDialog();
			}

		});
	}

	/**
	 * An empty or null result leaves the current adapter in place.
	 */
	private void displayHighScore(final ArrayList<Score> result) {
		if (result != null && result.size() > 0) {
			mAdapterScore = new ListScoreAdapter(this, result);
			mListViewScore.setAdapter(mAdapterScore);
		}
	}

	/**
	 * Rule : Empty not accepted
	 * 
	 * @param editText
	 * @param value
	 * @param message
	 * @return true if enable
	 */
	private static boolean checkNotEmpty(final ClearableEditText editText, final String value, final String message) {
		// Each check shows the message on the field, shakes it and focuses it, then returns false;
		// doOkConfirmClick chains the checks so only the first failure is shown.
		if (value.equals("")) {
			editText.setError(message);
			editText.startAnimation(shake);
			editText.requestFocus();
			return false;
		}
		return true;
	}

	private static boolean checkMaxLength(final ClearableEditText editText, final String value, final int maxLength,
			final String message) {
		if (value.length() > maxLength) {
			editText.setError(message);
			editText.startAnimation(shake);
			editText.requestFocus();
			return false;
		}
		return true;
	}

	private static boolean checkMinLength(final ClearableEditText editText, final String value, final int minLength,
			final String message) {
		if (value.length() < minLength) {
			editText.setError(message);
			editText.startAnimation(shake);
			editText.requestFocus();
			return false;
		}
		return true;
	}

	/**
	 * Get R.integer.xxx_language resource identifier
	 * 
	 * @param id
	 * @return resource identifier depending of language, 0 if not found
	 */
	private int getResourceId(final String id) {
		// Builds a name such as "id_max_en_gb" from the stored language "en_GB"; getIdentifier
		// returns 0 when no integer resource has that name.
		final String nameOfResource = id + "_" + mApplication.getWordSearchLanguage().toLowerCase();
		return getResources().getIdentifier(nameOfResource, "integer", getPackageName());
	}

	private ArrayList<Character> newGame() {
		/*
		 * Check if language is set.
		 */
		if (getResourceId("id_max") == 0) {
			mApplication.setWordSearchLanguage("en_GB");
			updatePrefix();
		}

		// The start values split the id space into consecutive bands: [0, ID_START_9),
		// [ID_START_9, ID_START_8), and so on up to [ID_START_3, ID_MAX); each band width must be
		// positive, because Random.nextInt throws on a bound of zero or less.
		final int ID_MAX = mContext.getResources().getInteger(getResourceId("id_max"));

		final int ID_START_9 = mContext.getResources().getInteger(getResourceId("id_9_start"));
		final int ID_START_8 = mContext.getResources().getInteger(getResourceId("id_8_start"));
		final int ID_START_7 = mContext.getResources().getInteger(getResourceId("id_7_start"));
		final int ID_START_6 = mContext.getResources().getInteger(getResourceId("id_6_start"));
		final int ID_START_5 = mContext.getResources().getInteger(getResourceId("id_5_start"));
		final int ID_START_4 = mContext.getResources().getInteger(getResourceId("id_4_start"));
		final int ID_START_3 = mContext.getResources().getInteger(getResourceId("id_3_start"));

		final Random rand = new Random();
		final ArrayList<Integer> idsRandom = new ArrayList<Integer>();
		final ArrayList<String> words = new ArrayList<String>();

		// Each loop draws ids from one band until the count given by its nb_length resource is
		// reached; idsRandom.contains rejects repeats. For example, drawing 130, 130 and 105 for a
		// count of 2 keeps 130 and 105.
		int i = 0;
		int idRandom;
		do {
			idRandom = rand.nextInt(ID_START_9);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				i++;
			}
		} while (i < mContext.getResources().getInteger(R.integer.nb_length_more_9));

		int j = 0;
		do {
			idRandom = ID_START_9 + rand.nextInt(ID_START_8 - ID_START_9);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				j++;
			}
		} while (j < mContext.getResources().getInteger(R.integer.nb_length_9));

		int k = 0;
		do {
			idRandom = ID_START_8 + rand.nextInt(ID_START_7 - ID_START_8);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				k++;
			}
		} while (k < mContext.getResources().getInteger(R.integer.nb_length_8));

		int l = 0;
		do {
			idRandom = ID_START_7 + rand.nextInt(ID_START_6 - ID_START_7);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				l++;
			}
		} while (l < mContext.getResources().getInteger(R.integer.nb_length_7));

		int m = 0;
		do {
			idRandom = ID_START_6 + rand.nextInt(ID_START_5 - ID_START_6);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				m++;
			}
		} while (m < mContext.getResources().getInteger(R.integer.nb_length_6));

		int n = 0;
		do {
			idRandom = ID_START_5 + rand.nextInt(ID_START_4 - ID_START_5);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				n++;
			}
		} while (n < mContext.getResources().getInteger(R.integer.nb_length_5));

		int o = 0;
		do {
			idRandom = ID_START_4 + rand.nextInt(ID_START_3 - ID_START_4);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				o++;
			}
		} while (o < mContext.getResources().getInteger(R.integer.nb_length_4));

		int p = 0;
		do {
			idRandom = ID_START_3 + rand.nextInt(ID_MAX - ID_START_3);
			if (!idsRandom.contains(idRandom)) {
				idsRandom.add(idRandom);
				p++;
			}
		} while (p < mContext.getResources().getInteger(R.integer.nb_length_3));

		// Every selected id is fetched in one query, and the words are sorted by length, longest
		// first, before placement.
		ArrayList<Word> listWord = DataBaseHelper.getInstance(getApplicationContext()).getWords(idsRandom);

		Collections.sort(listWord,
				WordComparator.descending(WordComparator.getComparator(WordComparator.LENGTH_SORT)));

		return generateGrid(listWord);
	}

	/**
	 * A first pass tries the words at indices 1, 4, 7 and so on with GeneratorGrid.HARDNESS and
	 * the nb_diagonale limit (for 10 words, indices 1, 4 and 7). Words the grid reports as placed
	 * are removed, and the rest are fitted in a second pass.
	 */
	private ArrayList<Character> generateGrid(final ArrayList<Word> listWord) {
		final GeneratorGrid grid = new GeneratorGrid(nbRows, nbCols);
		for (int i = 0; i < listWord.size(); i++) {
			if (i % 3 == 1) {
				grid.fit(listWord.get(i).getContent(), GeneratorGrid.HARDNESS, getResources().getInteger(R.integer.nb_diagonale));
			}
		}

		final ArrayList<Word> listWithoutWordDiagonale = removeWords(grid.getWords(), listWord);

		for (int j = 0; j < listWithoutWordDiagonale.size(); j++) {
			grid.fit(listWithoutWordDiagonale.get(j).getContent(), 3, listWithoutWordDiagonale.size());
		}
		// The game's word list is whatever the generator reports as placed, not the list fetched
		// from the database.
		this.listWord = grid.getWords();
		// garbage() runs before the letters are read back with resultGrid().
		grid.garbage();
		return grid.resultGrid();
	}

	/**
	 * output is the same list as allWords, so the caller's list is changed in place and returned;
	 * matching depends on Word.equals.
	 */
	private ArrayList<Word> removeWords(final ArrayList<Word> wordsToRemove, final ArrayList<Word> allWords) {
		ArrayList<Word> output = allWords;
		Word word;
		for (int i = 0; i < wordsToRemove.size(); i++) {
			word = wordsToRemove.get(i);
			if (allWords.contains(word)) {
				output.remove(word);
			}
		}
		return output;
	}

	public int getNbCols() {
		return nbCols;
	}

	/**
	 * Theme 0 gives the light background and theme 1 the dark one; any other value keeps the
	 * current background. The theme is saved, and the grid gets a fresh touch controller and
	 * adapter, so this is also the step that shows the letters of each new grid.
	 */
	private void changeTheme() {
		if (mThemeSelected == 0) {
			mBackgroundTheme.setBackgroundColor(getResources().getColor(R.color.background_light));
		}
		if (mThemeSelected == 1) {
			mBackgroundTheme.setBackgroundColor(getResources().getColor(R.color.background_dark));
		}

		mApplication.setWordSearchTheme(mThemeSelected);

		mGridView.setLayoutAnimation(animationController);
		mGridView.setOnTouchListener(new GridController(this, mGridView));
		mAdapterGrid = new GridCellAdapter(this, listLetter, mThemeSelected);
		// The layout animation starts before the adapter is set, so the new cells fade in as they
		// are laid out.
		mGridView.getLayoutAnimation().start();
		mGridView.setAdapter(mAdapterGrid);
	}

	/**
	 * Formats the time from the last clock tick: 125 seconds reads "2 min et 5 sec"; the stored
	 * username pre-fills the dialog.
	 */
	void showNewRecordDialog() {
		mDialogNewRecord = new NewRecordDialogFragment(this, getString(R.string.dialog_new_record) + " <big><b>"
				+ showElapsedTimeInSeconds / 60 + " min et " + showElapsedTimeInSeconds % 60 + " sec</b></big>.<br/>"
				+ getString(R.string.dialog_new_record_2), mApplication.getWordSearchUsername());
		// The tag "dialog" matches the lookup in onCreate that recovers this dialog after the
		// activity is recreated.
		mDialogNewRecord.show(getSupportFragmentManager(), "dialog");
	}

	void showNewGameDialog() {
		final DialogFragment newFragment = DialogNewGameFragment.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog0");
	}

	void showThemeDialog() {
		final DialogFragment newFragment = DialogThemeFragment.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog1");
	}

	void showLanguageDialog() {
		final DialogFragment newFragment = DialogLanguageFragment.newInstance();
		newFragment.show(getSupportFragmentManager(), "dialog2");
	}

	/**
	 * Called only after validation: it saves the username, stores the score in seconds, dismisses
	 * the record dialog, may show the rating prompt, then reloads the scores.
	 */
	private void doPositiveNewRecordClick(final String username) {
		mApplication.setWordSearchUsername(username);
		DataBaseHelper.getInstance(getApplicationContext()).insertScore(username, showElapsedTimeInSeconds);
		mDialogNewRecord.dismiss();

		RateThisApp.incrementeOptionalTimes(this);
		RateThisApp.showRateDialogIfNeeded(this);

		new GetScore().execute();
	}

	/**
	 * Clears the grid view's propositions, sets the clock to zero and keeps it stopped until
	 * GetGrid has a grid, restores the play views and starts a new grid.
	 */
	final void doPositiveNewGameClick() {
		mGridView.getListProposition().clear();
		mGridView.setCurrentProposition(null);
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.stop();
		mLinearLayoutButton.setVisibility(View.GONE);
		mLinearLayoutCongratulation.setVisibility(View.GONE);
		mGridView.setVisibility(View.VISIBLE);
		mLinearLayoutWord.setVisibility(View.VISIBLE);
		new GetGrid().execute();
	}

	final void doPositiveThemeClick() {
		if (mThemeSelected != -1) {
			changeTheme();
		}
	}

	/**
	 * Only stores the language; the current grid is unchanged, and the new language applies at the
	 * next newGame through getResourceId.
	 */
	final void doPositiveLanguageClick() {
		if (mLanguageSelected != -1) {
			BugSenseHandler.sendEvent("Changement Langue " + Locale.getDefault().getLanguage() + " (Systeme) "
					+ mLanguagePrefixArray[mLanguageSelected] + " (S\u00e9lectionnee)");
			// Store preferences locally
			mApplication.setWordSearchLanguage(mLanguagePrefixArray[mLanguageSelected]);
		}
	}

	public TextView getTextViewResult() {
		return mTextViewResult;
	}

	public Word getProposition() {
		return proposition;
	}

	public void setProposition(final Word proposition) {
		this.proposition = proposition;
	}

	/**
	 * Accepts a username of 3 to 255 characters; the checks short-circuit in order, so an empty
	 * name reports only the empty error.
	 */
	@Override
	public void doOkConfirmClick(final ClearableEditText input, final String username) {
		if (checkNotEmpty(input, username, getString(R.string.username_empty))
				&& checkMinLength(input, username, 3, getString(R.string.username_size_too_small))
				&& checkMaxLength(input, username, 255, getString(R.string.username_size_too_big))) {
			doPositiveNewRecordClick(username);
		}
	}

	/** THEME **/
	public static class DialogThemeFragment extends SherlockDialogFragment {
		public static DialogThemeFragment newInstance() {
			return new DialogThemeFragment();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			// Keep the current theme if OK is pressed without a new choice
			tempThemeSelected = mThemeSelected;
			final AlertDialog.Builder buildTheme = new AlertDialog.Builder(getActivity());
			buildTheme.setCancelable(true);
			// Ticking an item only updates the pending value; the static selection changes only on
			// OK.
			buildTheme.setSingleChoiceItems(mThemeArray, mThemeSelected, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					tempThemeSelected = which;
				}
			});
			buildTheme.setPositiveButton(getString(android.R.string.ok), new DialogInterface.OnClickListener() {

				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					// Copies the pending theme into the shared selection before the activity
					// applies it through doPositiveThemeClick.
					mThemeSelected = tempThemeSelected;
					((WordSearchActivity) getActivity()).doPositiveThemeClick();
				}
			});
			return buildTheme.create();
		}
	}

	/** NEW GAME **/
	public static class DialogNewGameFragment extends SherlockDialogFragment {

		public static DialogNewGameFragment newInstance() {
			return new DialogNewGameFragment();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			final AlertDialog.Builder buildNewGame = new AlertDialog.Builder(getActivity());
			buildNewGame.setCancelable(true);
			buildNewGame.setMessage(getString(R.string.dialog_new_game));
			buildNewGame.setPositiveButton(getString(android.R.string.yes),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							((WordSearchActivity) getActivity()).doPositiveNewGameClick();
						}

					});
			buildNewGame.setNegativeButton(getString(android.R.string.no),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// Cancel
						}
					});
			return buildNewGame.create();
		}
	}

	/** LANGUAGE **/
	public static class DialogLanguageFragment extends SherlockDialogFragment {

		public static DialogLanguageFragment newInstance() {
			return new DialogLanguageFragment();
		}

		@Override
		public Dialog onCreateDialog(final Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);
			// Keep the current language if OK is pressed without a new choice
			tempLanguageSelected = mLanguageSelected < mLanguagePrefixArray.length ? mLanguageSelected : 0;
			final AlertDialog.Builder buildLanguage = new AlertDialog.Builder(getActivity());
			buildLanguage.setCancelable(true);
			// The checked item comes from mLanguageSelected, the index that updatePrefix found.
			buildLanguage.setSingleChoiceItems(mLanguageArray, mLanguageSelected,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							tempLanguageSelected = which;
						}
					});
			buildLanguage.setPositiveButton(getString(android.R.string.ok),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							// Copies the pending language before the activity stores its prefix
							// through doPositiveLanguageClick.
							mLanguageSelected = tempLanguageSelected;
							((WordSearchActivity) getActivity()).doPositiveLanguageClick();
						}
					});
			return buildLanguage.create();
		}
	}

	// generate new list grid
	private class GetGrid extends AsyncTask<Void, Void, ArrayList<Character>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing both flags stops pause and resume from moving the clock while a grid is
			// being built.
			isStarted = false;
			isEndGame = false;
			progressDialog = WordSearchProgressDialog.show(WordSearchActivity.this, null, null, false, false, null);
		}

		@Override
		protected ArrayList<Character> doInBackground(final Void... arg0) {
			// newGame reads resources, queries the database and runs the generator here, off the
			// UI thread; it also sets listWord through generateGrid.
			listLetter = newGame();
			return listLetter;
		}

		@Override
		protected void onPostExecute(final ArrayList<Character> result) {
			super.onPostExecute(result);
			// Only a non-empty letter list starts play: word bar, then the adapter through
			// changeTheme, then the clock from zero. The progress dialog is dismissed in every
			// case.
			if (result != null && result.size() > 0) {
				isStarted = true;
                refreshListWords();
				changeTheme();
                mChronometer.setBase(SystemClock.elapsedRealtime());
                mChronometer.start();
			}

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	}

	// Get best score
	private class GetScore extends AsyncTask<Void, Void, ArrayList<Score>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ArrayList<Score> doInBackground(final Void... arg0) {
			// Loads every stored score into listScore; onPostExecute shows the list and the clear
			// button only when there is at least one score.
			listScore = DataBaseHelper.getInstance(getApplicationContext()).getScores();
			return listScore;
		}

		@Override
		protected void onPostExecute(final ArrayList<Score> result) {
			super.onPostExecute(result);
			if (result != null && result.size() > 0) {
				mButtonClearScore.setVisibility(View.VISIBLE);
				displayHighScore(result);
			}
		}
	}
}
