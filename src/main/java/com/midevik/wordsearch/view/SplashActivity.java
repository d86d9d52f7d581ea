/*
 * Shows a splash image chosen by device language while a background task creates and opens the
 * database, keeps the splash up for at least half a second, then either starts WordSearchActivity
 * and finishes or shows an error dialog whose button finishes. onCreate starts the ForwardAction
 * task, whose result string is null on success and holds the error message on failure. The
 * database helper is fetched on the worker thread and closed in onPostExecute and again in
 * onDestroy.
 */
package com.midevik.wordsearch.view;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.SQLException;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bugsense.trace.BugSenseHandler;
import com.midevik.wordsearch.R;
import com.midevik.wordsearch.database.DataBaseHelper;

import java.io.IOException;
import java.util.Locale;

public class SplashActivity extends SherlockFragmentActivity {

    /**
     * Assigned in doInBackground on the worker thread and null until then, which is why both close
     * calls check for null.
     */
    private DataBaseHelper myDbHelper;

    private ImageView mImageViewSplashscreen;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BugSenseHandler.initAndStartSession(this, "YOUR_BUGSENSE_API_KEY");
        
        // an existing task was only brought to the front: skip the splash screen
        if ((this.getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        }
        else {
            setContentView(R.layout.splash);
            this.getSupportActionBar().hide();
            
            mImageViewSplashscreen = (ImageView) findViewById(R.id.imageSplash);

            // Any language without its own splash image falls back to the English one.
            String lang = Locale.getDefault().getLanguage();
            if(lang.equals("fr")) {
                mImageViewSplashscreen.setBackgroundResource(R.drawable.splash_fr);
            }
            else if(lang.equals("de")) {
                mImageViewSplashscreen.setBackgroundResource(R.drawable.splash_de);
            }
            else if(lang.equals("es")) {
                mImageViewSplashscreen.setBackgroundResource(R.drawable.splash_es);
            }
            else {
                mImageViewSplashscreen.setBackgroundResource(R.drawable.splash_en);
            }
            new ForwardAction().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(myDbHelper != null) {
            myDbHelper.close();
        }
    }

    private class ForwardAction extends AsyncTask<Void, Void, String> {
        static final long SPLASH_MIN_MILLIS = 500;
        /**
         * Start time taken on the UI thread in onPreExecute, before the database work begins.
         */
        long time;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            time = System.currentTimeMillis();
        }

        @Override
        protected String doInBackground(Void... args) {
            myDbHelper = DataBaseHelper.getInstance(SplashActivity.this);
            try {
                myDbHelper.createDataBase();
            } catch (IOException ioe) {
                BugSenseHandler.sendException(ioe);
                // Returning a message ends the task here; both failures report the same space
                // message.
                return getString(R.string.dialog_error_space_message);
            }

            try {
                myDbHelper.openDataBase();
            } catch (SQLException sqle) {
                BugSenseHandler.sendException(sqle);
                return getString(R.string.dialog_error_space_message);
            }

            // Pads the splash to SPLASH_MIN_MILLIS: if setup took 120 ms the thread sleeps 380 ms
            // more; setup of 500 ms or longer adds no wait.
            long diffTime = System.currentTimeMillis() - time;
            if (diffTime < SPLASH_MIN_MILLIS) {
                try {
                    Thread.sleep(SPLASH_MIN_MILLIS - diffTime);
                } catch (InterruptedException e) {
                    // An interrupted sleep is only logged, and the task still reports success.
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            if(myDbHelper != null) {
                myDbHelper.close();
            }

            if (result == null) {
                Intent intent = new Intent(SplashActivity.this, WordSearchActivity.class);
                startActivity(intent);
                finish();
            } else if (!isFinishing()) {
                new AlertDialog.Builder(SplashActivity.this).setTitle(getString(R.string.dialog_error_space_title)).setMessage(result)
                .setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        finish();
                    }
                }).create().show();
            }
        }
    }
}
