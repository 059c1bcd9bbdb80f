/*
 * Lets the user edit and post a tweet. onCreate prefills the message, from the current match in
 * SelMgr when msgType is 1, then appends a link and, when there is room, hashtags, and shows the
 * characters left out of 140. Tapping send disables the button, registers the activity as a
 * pending connection action and runs TwitterAuthAsync. That task checks the stored credentials in
 * the background, then, on the UI thread, either sends the tweet on a new thread or opens
 * AuthTwitter with the text. Each of those paths re-enables the button and removes the connection
 * action, and connection events toggle a loading spinner while the activity is resumed.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.sportmatelib.listener.ConnectionProcessor;
import net.cyvotia.sportmatelib.utils.TwitterUtils;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.twitter.AuthTwitter;

public class TweetFragmentActivity extends SherlockActivity implements ConnectionProcessor, ConnectionListener {
    private SharedPreferences prefs;
    /**
     * Its text is both the tweet body and the source of the character count.
     */
    EditText message;
    TextView charCount;
    Button sendBtn;
    private OnClickListener sendBtnListener = new View.OnClickListener() {
        public void onClick(View v) {
            // Disabled to stop repeat sends. It is re-enabled when sign-in is needed, and on the
            // success and failure paths in sendTweet().
            sendBtn.setEnabled(false);
            // This is paired with removeConnectionAction on each of those paths.
            ConnectionStateController.getInstance().addConnectionAction(TweetFragmentActivity.this);
            new TwitterAuthAsync().execute();
        }
    };
    /** Watches character changes in the message. */
    private TextWatcher msgWatcher = new TextWatcher() {
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Recomputed on every change, so typing, deleting or pasting all update the counter.
            updateTextCount();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
        }
    };

    /*
     * ###############################################################################
     * ACTIVITY OVERRIDES
     * ###############################################################################
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.twit_post);
        message = (EditText) findViewById(R.id.tweetText);
        sendBtn = (Button) findViewById(R.id.tweetSend);
        charCount = (TextView) findViewById(R.id.tweetCounter);
        // Set up the action bar.
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Create Twitter message
        if (SelMgr.getInstance().msgType == 1) {
            this.parseMatchMessage();
        }

        message.getText().append(" ");
        message.getText().append("http://m.matchapp.example");
        // The hashtag suffix is added only while the text is at most 127 characters long; longer
        // text keeps just the link.
        if (message.getText().length() <= 127) {
            message.getText().append(" #SPORTMATE #football #soccer");
        }
        // Holds the stored credentials that TwitterUtils reads in both the authentication check
        // and the send.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        message.addTextChangedListener(msgWatcher);
        sendBtn.setOnClickListener(sendBtnListener);
        // Called once by hand, because the watcher was attached after the text was built and so
        // saw none of those edits.
        updateTextCount();
        // Puts the cursor at the end of the prefilled text.
        this.message.setSelection(message.getText().length());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Register to receive connection state events.
        ConnectionStateController.getInstance().addListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stop listening for connection events.
        ConnectionStateController.getInstance().removeListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stop listening for connection events.
        ConnectionStateController.getInstance().removeListener(this);
    }

    /*
     * ###############################################################################
     * OPTIONS MENU
     * ###############################################################################
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                super.onBackPressed();
                break;
            default:
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    /*
     * ###############################################################################
     * ASYNTASK
     * ###############################################################################
     */
    private class TwitterAuthAsync extends AsyncTask<Void, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order
         * and makes the value visible to the UI thread.
         */
        boolean authenticated = false;

        @Override
        protected Void doInBackground(Void... params) {
            // Check for authentication
            authenticated = TwitterUtils.isAuthenticated(prefs);
            return null;
        }

        /**
         * Runs on the UI thread once the authentication check is done.
         * @param result call method result
         */
        @Override
        protected void onPostExecute(Void result) {
            // Send tweet
            sendTweet(authenticated);
        }
    }

    /*
     * ###############################################################################
     * HELPER CLASS METHODS
     * ###############################################################################
     */
    private void sendTweet(boolean authenticated) {
        if (authenticated) {
            // send twitter message
            sendTweet();
        } else {
            // authenticate and send message
            ConnectionStateController.getInstance().removeConnectionAction(this);
            sendBtn.setEnabled(true);
            Intent intent = new Intent(getApplicationContext(), AuthTwitter.class);
            // The current text goes to AuthTwitter under Constants.EXTRA_TWITTER_MESSAGE.
            intent.putExtra(Constants.EXTRA_TWITTER_MESSAGE, message.getText().toString());
            startActivity(intent);
        }
    }

    /**
     * Sends a tweet asynchronously.
     */
    public void sendTweet() {
        // The network call runs on its own thread, and results go back to the UI thread through
        // runOnUiThread.
        Thread t = new Thread() {
            @Override
            public void run() {
                try {
                    // Hide keyboard
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // HIDE_IMPLICIT_ONLY hides the keyboard only if the user did not open it
                    // explicitly.
                    imm.hideSoftInputFromWindow(message.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
                    // Any exception thrown here goes to the catch below and skips the success
                    // message.
                    TwitterUtils.sendTweet(prefs, message.getText().toString());
                    // Finished.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionStateController.getInstance().removeConnectionAction(TweetFragmentActivity.this);
                            Toast.makeText(TweetFragmentActivity.this, "Tweet sent.", Toast.LENGTH_LONG).show();
                            sendBtn.setEnabled(true);
                            // Success closes the activity after showing the toast.
                            finish();
                        }
                    });
                } catch (final Exception ex) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ConnectionStateController.getInstance().removeConnectionAction(TweetFragmentActivity.this);
                            sendBtn.setEnabled(true);
                            Toast.makeText(TweetFragmentActivity.this, "Error sending message.", Toast.LENGTH_LONG).show();
                        }
                    });
                    ex.printStackTrace();
                }
            }
        };
        t.start();
    }

    /** Updates the character count. */
    private void updateTextCount() {
        // Shows how many characters are left out of 140; for example, 150 characters shows -10.
        charCount.setText(String.valueOf(140 - message.getText().length()));
    }

    /**
     * Builds "home v away", then adds a part chosen by match.stat: 3 adds "FT" and the score, 9
     * adds "HT" and the score, 2 adds the minute with an apostrophe and the score, 1 adds nothing,
     * and any other value adds statTx. For example, stat 2, minGn 67 and a score of 1-0 give "A v
     * B 67' 1-0 ".
     */
    private void parseMatchMessage() {
        FxOdds match = SelMgr.getInstance().match;
        StringBuffer buffer = new StringBuffer();
        buffer.append(match.hTmN + " v " + match.aTmN + " ");
        if (match.stat == 3) {
            buffer.append("FT ");
            buffer.append(match.hTmS + "-" + match.aTmS + " ");
        } else if (match.stat == 9) {
            buffer.append("HT ");
            buffer.append(match.hTmS + "-" + match.aTmS + " ");
        } else if (match.stat == 2) {
            buffer.append(match.minGn);
            buffer.append("' ");
            buffer.append(match.hTmS + "-" + match.aTmS + " ");
        } else if (match.stat != 1) {
            buffer.append(" " + match.statTx + " ");
        }
        // Replaces the field's earlier content; onCreate then appends the link and tags to this
        // text.
        message.setText(buffer.toString());
    }

    /*
     * ###############################################################################
     * IMPLEMENTED METHODS
     * ###############################################################################
     */
    @Override
    public void onConnectionStateChange(boolean connecting) {
        // Both branches post to the UI thread, since events may come from another thread.
        if (connecting) {
            runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
                }
            });
        }
    }
}
