/*
 * These tests drive the app's launch from a fresh AppHost and judge it by what the stub server
 * logged: request lines, their headers and how they are ordered. They also look at the activity
 * each step returns, the default preferences, the intro screen and the update dialog. Each test
 * begins with host.start and a time budget, then uses run, count or received to let the app go on
 * and inspect the result. tearDown stops the host and puts SelMgr's chkUp back, so no test depends
 * on which tests ran before it.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.AlertObject;
import net.cyvotia.vsportmateclub.activity.StartupHelpFragmentActivity;
import net.cyvotia.vsportmateclub.activity.VirtualViewFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Start-up jobs J1-J5 from the launcher, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
        // "No thanks" clears this for the session only; a new process starts with it set.
        SelMgr.getInstance().chkUp = true;
    }

    @Test
    public void startOnlineRegistersStoresTheBuildAndSendsTheSessionId() {
        // A first start shows the splash, and running on reaches the help screen because nothing
        // is stored yet.
        assertTrue(host.start(2500) instanceof Splash);
        assertTrue(host.run(1000) instanceof StartupHelpFragmentActivity);
        // The stub's regist treats a BID of 0 or less as a new build and hands out a fresh build
        // id and ref.
        int regist = host.server.log().indexOf("GET /services/regist.php");
        assertEquals("0", host.server.headers(regist).getFirst("BID"));
        assertTrue(received("GET /services/validateWatchItems.php?matchId=&teamId=&leagueId="));
        int validate = host.server.log().indexOf("GET /services/validateWatchItems.php?matchId=&teamId=&leagueId=");
        String sid = host.server.headers(validate).getFirst("SID");
        // 36 characters of hex digits and dashes is the shape of the UUID string that the stub's
        // regist returns as sessionId.
        assertTrue(sid, sid.matches("[0-9a-f-]{36}"));

        // the next start registers with the build id and ref stored in the settings table
        assertTrue(host.start(5000) instanceof VirtualViewFragmentActivity);
        // lastIndexOf picks the second start's registration, not the first one at index regist.
        int again = host.server.log().lastIndexOf("GET /services/regist.php");
        // A non-zero BID makes the stub echo the sent id and BREF back instead of allocating new
        // ones, so both must match what validate carried.
        assertNotEquals("0", host.server.headers(again).getFirst("BID"));
        assertEquals(host.server.headers(validate).getFirst("BID"), host.server.headers(again).getFirst("BID"));
        assertEquals(host.server.headers(validate).getFirst("BREF"), host.server.headers(again).getFirst("BREF"));
    }

    @Test
    public void startOfflineShowsTheConnectionToastAndCloses() {
        // A disconnected Wi-Fi network makes the app's connectivity check fail before any request
        // is made.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        assertTrue(host.start(2500) instanceof Splash);
        assertEquals(host.app.getString(R.string.conCheck), ShadowToast.getTextOfLatestToast());
        assertNull(host.run(1000));
        // An empty log proves the check ran before registration.
        assertTrue(host.server.log().isEmpty());
    }

    @Test
    public void backDuringTheSplashOpensNothingLater() {
        // Back within the first second, before the splash's wait ends, must cancel the pending
        // launch.
        host.start(1000).onBackPressed();
        assertNull(host.run(3000));
    }

    @Test
    public void firstRunSetsAlertsSeedsFavouritesAndShowsTheIntroOnce() {
        Activity help = host.start(5000);
        assertTrue(help instanceof StartupHelpFragmentActivity);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(host.app);
        assertTrue(prefs.getBoolean(Constants.ALERT_ENABLE, false));
        assertTrue(prefs.getBoolean(Constants.ALERT_GOALS, false));
        assertTrue(prefs.getBoolean(Constants.ALERT_WHISTLE, false));
        // Each of these league ids must be posted as a watch item with active=0.
        for (int lg : new int[] {309, 2137, 1688, 1685, 1686, 1687, 36, 18, 1, 4, 42, 33, 23, 689, 16, 77, 6456, 35, 150})
            assertTrue(received("GET /services/updateWatchItem.php?matchId=0&teamId=0&leagueId=" + lg + "&active=0"));
        // the Euro Cup and each of its groups are seeded once
        for (int lg : new int[] {2137, 1688, 1685, 1686, 1687})
            assertEquals(1, host.count("leagueId=" + lg + "&active=0"));

        TextView next = (TextView) help.findViewById(R.id.next);
        ImageView image = (ImageView) help.findViewById(R.id.imageContent);
        // Each click must swap the image and set the label. After two clicks it reads Finish, and
        // the third click leaves the intro.
        for (String label : new String[] {"Next", "Finish"}) {
            Drawable shown = image.getDrawable();
            next.performClick();
            assertNotSame(shown, image.getDrawable());
            assertEquals(label, next.getText().toString());
        }
        next.performClick();
        Activity main = host.run(2000);
        assertTrue(main instanceof VirtualViewFragmentActivity);
        // the quick view asks for today's games of the seeded favourites
        assertTrue(host.count("leagueIds=309:2137:1688:1685:1686:1687:36:18:1:4:42:33:23:689:16:77:6456:35:150&") > 0);

        // A later start skips the intro and opens a new main activity, so the intro shows only
        // once.
        Activity second = host.start(3500);
        assertTrue(second instanceof VirtualViewFragmentActivity);
        assertNotSame(main, second);
    }

    @Test
    public void versionBelowTheNewestShowsTheUpdateDialog() {
        host.start(5000);
        // The stub answers vCk with -1 only when v is below the data file's version code. vUp,
        // which carries the dialog text, must therefore be asked after vCk.
        assertTrue(received("GET /services/vUp.php?v=10"));
        List<String> log = host.server.log();
        assertTrue(log.indexOf("GET /services/vUp.php?v=10") > log.indexOf("GET /services/vCk.php?v=10"));
        assertTrue(host.start(5000) instanceof VirtualViewFragmentActivity);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(String.join("\n", AppHost.texts(dialog.getWindow().getDecorView()))
                .contains("A new version of SportMate is available with faster live scores."));
        // The positive button must close the dialog and open the app's store page as an
        // ACTION_VIEW intent with a market URI.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(200);
        assertFalse(dialog.isShowing());
        Intent view = host.lastExternal();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("market://details?id=net.cyvotia.vsportmateclub", view.getDataString());

        host.start(5000);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The negative button closes the dialog without opening anything, so the only external
        // intent is still the one from the positive button.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        host.run(200);
        assertFalse(dialog.isShowing());
        assertEquals(1, host.external.size());
    }

    @Test
    public void startValidatesTheActiveWatchesWithTheServer() {
        host.start(5000);
        // Two leagues, two teams and a match are posted as active, then team 102 is posted
        // inactive. Only team 101 must remain.
        WatchUtils.postWatchUpdate(1, 0L, "leagueid", AlertObject.ALERT_LEAGUE, true, host.app);
        WatchUtils.postWatchUpdate(101, 0L, "teamid", AlertObject.ALERT_TEAM, true, host.app);
        WatchUtils.postWatchUpdate(5001, System.currentTimeMillis(), "matchid", AlertObject.ALERT_MATCH, true, host.app);
        WatchUtils.postWatchUpdate(23, 0L, "leagueid", AlertObject.ALERT_LEAGUE, true, host.app);
        WatchUtils.postWatchUpdate(102, 0L, "teamid", AlertObject.ALERT_TEAM, true, host.app);
        WatchUtils.postWatchUpdate(102, 0L, "teamid", AlertObject.ALERT_TEAM, false, host.app);
        host.start(3500);
        // On the next start the active watches go to validateWatchItems, with the two league ids
        // joined by a colon.
        assertTrue(received("GET /services/validateWatchItems.php?matchId=5001&teamId=101&leagueId=1:23"));
    }

    /** Lets the app run until the server has received line, for at most 30 s of its clock. */
    private boolean received(String line) {
        return host.waitFor(() -> host.server.log().contains(line), 30000);
    }
}
