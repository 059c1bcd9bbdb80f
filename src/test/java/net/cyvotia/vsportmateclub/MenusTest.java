/*
 * Drives the running app through its MySportMate menu and through signing in to send a tweet. It
 * checks the screens that open, the intents sent outside the app and the requests the stub server
 * logs. JUnit builds a new test instance for each test method, so each test gets its own AppHost,
 * and the @After method stops it. The helpers look views up by id name in the current front
 * activity, so every lookup follows whichever screen came forward after the last step. click and
 * back give the app time to run and return the screen now in front.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.vsportmateclub.activity.*;
import net.cyvotia.vsportmateclub.adapter.BasePagerListAdapter;
import net.cyvotia.vsportmateclub.twitter.AuthTwitter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /**
     * Resolves the id by its resource name in the front activity's package; a name the package
     * lacks makes getIdentifier return 0, so no view is found and the caller fails on null.
     */
    private View view(String id) {
        Activity front = host.front();
        return front.findViewById(front.getResources().getIdentifier(id, "id", front.getPackageName()));
    }

    /**
     * Clicks the named view, then returns what host.run gives back after 2000 ms; the tests treat
     * that as the screen now in front.
     */
    private Activity click(String id) {
        view(id).performClick();
        return host.run(2000);
    }

    private String text(String id) {
        return ((TextView) view(id)).getText().toString();
    }

    /** From the start through the intro to the main screen's MySportMate menu. */
    private Activity mySportMate() {
        // btnSix is clicked only after the left panel handle, in the order a user would tap them.
        host.mainScreen();
        click("leftPanelHandle");
        return click("btnSix");
    }

    /**
     * Presses back on the front activity and returns the screen in front after 1000 ms.
     */
    private Activity back() {
        host.front().onBackPressed();
        return host.run(1000);
    }

    @Test
    public void mySportMateMenuButtonsDoTheirJobs() {
        assertEquals(MenuFragmentActivity.class, mySportMate().getClass());
        // Opening the menu must also have requested the menu contents from the stub server with
        // this PC code.
        assertTrue(host.server.log().contains("GET /services/menu.php?PC=MYSM_VVA_ME"));
        String[] labels = {"Preferences", "Share", "Help", "Rate this app", "Contact Us", "Website", "About",
                "Club Shop", "Club News", "Tickets"};
        // Buttons are numbered from 1, so label i belongs on button i+1, e.g. labels[0]
        // "Preferences" on button1; each must also be visible.
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], text("button" + (i + 1)));
            assertEquals(View.VISIBLE, view("button" + (i + 1)).getVisibility());
        }
        assertEquals(PreferencesFragmentActivity.class, click("button1").getClass());
        // Returns from preferences to the menu so the following buttons are found by id in the
        // front activity.
        back();
        click("button2");
        // The share button wraps an ACTION_SEND in a chooser; the inner intent is taken from
        // EXTRA_INTENT to check its text.
        Intent chooser = host.lastExternal();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("I'm using this great app called SportMate\u2122. Check it out at http://m.clubapp.example",
                share.getStringExtra(Intent.EXTRA_TEXT));
        // Buttons 4, 6 and 9 each send an intent outside the app, so no back is needed between
        // them and each target is read from the last external intent.
        click("button4");
        assertEquals("market://details?id=net.cyvotia.vsportmateclub", host.lastExternal().getDataString());
        click("button6");
        assertEquals("http://m.clubapp.example", host.lastExternal().getDataString());
        click("button9");
        assertEquals("http://clubnews.example", host.lastExternal().getDataString());
        // Leaves the menu, so btnSeven is looked up on the screen behind it.
        back();
        click("btnSeven");
        assertEquals(Intent.ACTION_VIEW, host.lastExternal().getAction());
        assertEquals("http://m.clubapp.example", host.lastExternal().getDataString());
        // After btnSeven the website view intent has gone out, yet the match screen is what must
        // be in front.
        assertEquals(VirtualViewFragmentActivity.class, host.front().getClass());
    }

    @Test
    public void helpPagesTurnWithTheTitleIndicator() {
        mySportMate();
        HelpPagesFragmentActivity help = (HelpPagesFragmentActivity) click("button3");
        BasePagerListAdapter pages = (BasePagerListAdapter) help.pager.getAdapter();
        // The help adapter must hold exactly three pages, checked in order by the loop below.
        assertEquals(3, pages.getCount());
        String[] titles = {"Intro", "QuickView", "MyFavourites"};
        int[] images = {R.drawable.help_start, R.drawable.help_qv, R.drawable.help_myfav};
        for (int page = 0; page < 3; page++) {
            if (page > 0) { // a tap on the right third of the title strip turns to the next page
                View strip = help.titleIndicator;
                // x lies 5 px in from the right edge, which is inside the right third whenever the
                // strip is wider than 15 px (w - 5 > 2w/3); y is the vertical middle.
                float x = strip.getWidth() - 5, y = strip.getHeight() / 2f;
                long now = SystemClock.uptimeMillis();
                // A down followed 50 ms later by an up at the same point makes a tap rather than a
                // drag.
                strip.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                strip.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                host.run(1000);
                View screen = help.getWindow().getDecorView(); // the display draws the scrolled pager
                for (int frame = 0; frame < 2; frame++)
                    screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
            }
            assertEquals(page, help.pager.getCurrentItem());
            assertEquals(titles[page], pages.getTitle(page));
            // Each page's fragment view is a group whose first child is the image; the image's
            // drawable is matched by the resource it was created from.
            ImageView image = (ImageView) ((ViewGroup) pages.pages.get(page).getView()).getChildAt(0);
            assertEquals(images[page], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void aboutShowsTheBuildRefAndContactBarsFireTheirIntents() {
        mySportMate();
        click("button7");
        // The expected build reference is read from the first row of the app's own settings table,
        // so the About screen must show whatever the database holds; the cursor is closed before
        // the adapter.
        SMDataAdapter db = new SMDataAdapter(host.app);
        db.open();
        Cursor settings = db.getSettings();
        settings.moveToFirst();
        String buildRef = settings.getString(settings.getColumnIndex("buildRef"));
        settings.close();
        db.close();
        assertEquals(buildRef, text("esnValue"));
        assertEquals(View.VISIBLE, view("info_about").getVisibility());
        back();
        // Contact Us opens SimplePageActivity; each of its three bars sends one outside intent,
        // read in turn from lastExternal.
        assertEquals(SimplePageActivity.class, click("button5").getClass());
        click("emailBar");
        Intent email = host.lastExternal();
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("info@clubapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The email body must begin with the same build reference, followed by a version line
        // whose value is not checked.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("BuildId: " + buildRef + "\nVersion: "));
        click("twitterBar");
        assertEquals("http://twitter.com/#!/exampleclub", host.lastExternal().getDataString());
        click("websiteBar");
        assertEquals("http://m.clubapp.example", host.lastExternal().getDataString());
    }

    @Test
    public void tweetTheMatchSigningInFirst() throws Exception {
        host.start(5000); // the match screen opens as Splash opens it for an alert
        host.front().startActivity(new Intent(host.app, VirtualViewFragmentActivity.class)
                .putExtra(Constants.EXTRA_MATCHID, 5001));
        host.run(5000);
        // With no sign-in yet, the tweet button opens AuthTwitter, which hands the authorisation
        // URL to an outside browser.
        assertEquals(AuthTwitter.class, click("twitter_btn").getClass());
        // the browser opens the authorisation page, which sends it back to the app's callback
        HttpURLConnection browser = (HttpURLConnection) new URL(host.lastExternal().getDataString()).openConnection();
        // Redirects are not followed, so the Location header (the app's callback carrying the
        // request token) can be read instead of fetched.
        browser.setInstanceFollowRedirects(false);
        String callback = browser.getHeaderField("Location");
        browser.disconnect();
        assertTrue(callback, callback.startsWith("sportmate://twitterAuth?oauth_token=request"));
        // The callback URI is delivered as a view intent, as a browser would deliver it; the app
        // must then move on to the composer.
        host.front().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        assertEquals(TweetFragmentActivity.class, host.run(3000).getClass());
        String tweet = "Arsenal v Liverpool 67' 1-1  http://m.matchapp.example #SPORTMATE #football #soccer";
        assertEquals(tweet, text("tweetText"));
        // The counter shows the characters left out of 140: the expected text is 83 characters, so
        // it must read 57.
        assertEquals(String.valueOf(140 - tweet.length()), text("tweetCounter"));
        assertEquals(VirtualViewFragmentActivity.class, click("tweetSend").getClass());
        assertEquals("Tweet sent.", ShadowToast.getTextOfLatestToast());
        // The update request is found in the server log; the regex keeps the status parameter's
        // value up to the next &, and URL-decoding that value must give back the tweet exactly.
        String posted = host.server.log().stream().filter(l -> l.startsWith("POST /1.1/statuses/update.json ")).findFirst().get();
        assertEquals(tweet, URLDecoder.decode(posted.replaceAll(".* status=([^&]*).*", "$1"), "UTF-8"));
        // signed in now: the composer opens at once
        assertEquals(TweetFragmentActivity.class, click("twitter_btn").getClass());
        // Only one request-token call may appear in the whole log, so the second tap reused the
        // stored sign-in.
        assertEquals(1, host.server.log().stream().filter(l -> l.startsWith("POST /oauth/request_token")).count());
        // the same tweet again: Twitter refuses it, and the composer is left ready to send
        view("tweetSend").performClick();
        // No fixed run follows the click; the test instead polls for up to 5000 ms until the error
        // toast appears.
        assertTrue(host.waitFor(() -> "Error sending message.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertComposerReady();
    }

    private void assertComposerReady() {
        // The composer counts as ready when it is still in front, its send button is enabled and
        // the loading spinner is gone.
        assertEquals(TweetFragmentActivity.class, host.front().getClass());
        assertTrue(view("tweetSend").isEnabled());
        assertEquals(View.GONE, view("loadingSpinner").getVisibility());
    }

    @Test
    public void sendBeforeSigningInAndTheCallbackStartingTheSignInAfresh() throws Exception {
        host.start(5000);
        // The composer is started on its own with a message, so no sign-in exists yet when send is
        // tapped.
        host.front().startActivity(new Intent(host.app, TweetFragmentActivity.class)
                .putExtra(Constants.EXTRA_TWITTER_MESSAGE, "Home v Away"));
        host.run(1000);
        assertEquals(AuthTwitter.class, click("tweetSend").getClass());
        // The authorisation page URL is kept before the sign-in screen is left, for the browser
        // step that comes later.
        String page = host.lastExternal().getDataString();
        back(); // the sign-in is left: the composer is ready to send again
        assertComposerReady();
        // the browser's callback comes later and starts the sign-in screen afresh: no second page
        HttpURLConnection browser = (HttpURLConnection) new URL(page).openConnection();
        browser.setInstanceFollowRedirects(false);
        String callback = browser.getHeaderField("Location");
        browser.disconnect();
        host.front().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(callback)));
        assertEquals(TweetFragmentActivity.class, host.run(3000).getClass());
        // Across all outside intents only one points at the authorize page, so the late callback
        // did not open a second one.
        assertEquals(1, host.external.stream().filter(i -> String.valueOf(i.getDataString()).contains("/oauth/authorize")).count());
    }
}
