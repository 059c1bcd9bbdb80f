/*
 * Tests the match screen under Robolectric with native graphics, so bitmaps hold real pixels that
 * can be sampled. Every test starts the app at its main screen. Most open live match 5001 from the
 * quick view, and one starts it through a notification-style Splash intent. Helpers reassign
 * screen from what host.click and host.run return, so lookups follow any navigation. They read
 * header and list rows as text and detect bold team names by typeface style. Repeating requests
 * run on real-time timers, so afterRealTime sleeps on the test thread before running the app.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The match screen (issue 9): a match chosen in the quick view, or from a notification. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MatchTest {

    private AppHost host;
    /**
     * Reassigned after every click or run, because a tap can bring a different activity to the
     * front.
     */
    private Activity screen;

    @Before
    public void startThroughTheIntro() {
        host = new AppHost();
        screen = host.mainScreen();
    }

    @After
    public void stop() {
        host.stop();
    }

    /** Live Arsenal 1-1 Liverpool (5001), chosen by tapping its status in the quick view. */
    private void openArsenalLiverpool() {
        // Opens the quick view in the right panel, taps the match's status icon and gives the
        // match screen five seconds to load.
        click(R.id.rightPanelHandle, 3000);
        host.in("Arsenal", R.id.statusIcon).performClick();
        screen = host.run(5000);
    }

    @Test
    public void headerShowsTheMatchRepeatsWhileLiveAndItsButtonsStoreTheTeams() {
        openArsenalLiverpool();
        // The header joins name, score, minute, score and name, so the minute of a live match sits
        // in the middle.
        assertEquals("Arsenal 1 67' 1 Liverpool", header());
        ImageView logo = screen.findViewById(R.id.clucbLogoHome);
        // A sampled pixel of the home logo must match the expected colour, which shows the served
        // icon 101.png was decoded and drawn.
        assertEquals(0xFFEF0107, ((BitmapDrawable) logo.getDrawable()).getBitmap().getPixel(5, 5));
        assertTrue(host.server.log().contains("GET /services/icons/101.png"));

        click(R.id.homeFave, 500); // favourite and alert go together
        assertTrue(screen.findViewById(R.id.homeFave).isSelected());
        assertTrue(screen.findViewById(R.id.homeAlerts).isSelected());
        // The away alert on its own selects only the alert, not the favourite.
        click(R.id.awayAlerts, 500);
        assertTrue(screen.findViewById(R.id.awayAlerts).isSelected());
        assertFalse(screen.findViewById(R.id.awayFave).isSelected());
        // Both watch requests carry matchId=0 and leagueId=0, with team ids 101 and 103.
        assertTrue(host.server.log().contains("GET /services/updateWatchItem.php?matchId=0&teamId=101&leagueId=0&active=1"));
        assertTrue(host.server.log().contains("GET /services/updateWatchItem.php?matchId=0&teamId=103&leagueId=0&active=1"));

        // the next header refresh reads the stored favourites again
        long heads = host.count("fxHead.php?match=5001");
        afterRealTime(16000);
        assertTrue(host.count("fxHead.php?match=5001") > heads);
        assertTrue(screen.findViewById(R.id.homeFave).isSelected());
        // A second favourite click clears it and sends active=0 for team 101.
        click(R.id.homeFave, 500);
        assertFalse(screen.findViewById(R.id.homeFave).isSelected());
        assertTrue(host.server.log().contains("GET /services/updateWatchItem.php?matchId=0&teamId=101&leagueId=0&active=0"));
    }

    @Test
    public void commentaryFromANotificationFillsOverlayTimelinePitchAndSquadAndRepeatsWhileLive() {
        // Starting an activity from the application context needs FLAG_ACTIVITY_NEW_TASK. The
        // extras carry the start flag and match id 5001, and the app gets eight seconds to reach
        // the match screen.
        host.app.startActivity(new Intent(host.app, Splash.class).putExtra(Constants.EXTRA_STARTFLAG, true)
                .putExtra(Constants.EXTRA_MATCHID, 5001).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        screen = host.run(8000);
        click(R.id.comment_btn, 500);
        // Commentary rows put the minute after or before the player's name depending on the row,
        // and there are eight rows in all.
        assertEquals("Hale 23' ", rowText(R.id.commentList, R.id.overlayList, 0));
        assertEquals("38' Reed ", rowText(R.id.commentList, R.id.overlayList, 1));
        assertEquals(8, list(R.id.commentList, R.id.overlayList).getAdapter().getCount());
        // Timeline marks are children whose tag starts with TEMPIMAGE, and String.valueOf turns a
        // null tag into "null", so untagged children never count.
        int marks = 0;
        ViewGroup timeline = screen.findViewById(R.id.normalTime);
        for (int i = 0; i < timeline.getChildCount(); i++)
            marks += String.valueOf(timeline.getChildAt(i).getTag()).startsWith("TEMPIMAGE") ? 1 : 0;
        assertEquals(4, marks); // goal, yellow card, headed goal, substitution; no bar icon for 7 (player on)
        // Once line-ups load, the half-time whistle and the extra-player markers on both pitch
        // panels must show.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.halfWhistle).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.leftTeamPanel).findViewById(R.id.eightMore).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.rightTeamPanel).findViewById(R.id.nineMore).getVisibility());
        // Row 8 of the home squad is the number 9 scorer, and his row carries the goal minute too.
        assertEquals("9 Hale 23' ", rowText(R.id.leftTeam, R.id.teamList, 8));

        // A 31 s wait must bring at least one more commentary request while the match is live.
        long comments = host.count("getComment.php?match=5001");
        afterRealTime(31000);
        assertTrue(host.count("getComment.php?match=5001") > comments);
    }

    @Test
    public void statsOverlayShowsBars() {
        openArsenalLiverpool();
        click(R.id.stats_btn, 500);
        // Row 1 reads home value, label and away value, and its bar has a maximum of 100 with the
        // home share, 54, as progress.
        assertEquals("54 Ball Possession 46 ", rowText(R.id.statsList, R.id.overlayList, 1));
        ProgressBar bar = row(R.id.statsList, R.id.overlayList, 1).findViewById(R.id.statProg);
        assertEquals(100, bar.getMax());
        assertEquals(54, bar.getProgress());
    }

    @Test
    public void tableOverlayShowsTheMatchLeague() {
        openArsenalLiverpool();
        click(R.id.table_btn, 500);
        // The table overlay fetches the table of the match's league, id 1, and lists eight rows
        // with the leader first.
        assertTrue(host.server.log().contains("GET /services/getLeagueTable.php?lid=1"));
        assertEquals(8, list(R.id.leagueTableList, R.id.overlayList).getAdapter().getCount());
        assertEquals("1 Manchester City 3 2 1 0 7 1 6 7 ", rowText(R.id.leagueTableList, R.id.overlayList, 0));
    }

    @Test
    public void lineUpsFillPitchesAndSquadsAndAShirtTapShowsThePlayer() {
        openArsenalLiverpool();
        // The pitch slot shirt8 carries number 9. Tapping it shows that player's row, which is
        // hidden again after 3.5 s of app time.
        assertEquals("9", ((TextView) screen.findViewById(R.id.leftTeamPanel).findViewById(R.id.shirt8)).getText());
        screen.findViewById(R.id.leftTeamPanel).findViewById(R.id.shirt8).performClick();
        View info = screen.findViewById(R.id.playerInfo);
        assertTrue(info.isShown());
        assertEquals("9 Hale 23' ", texts(info));
        screen = host.run(3500);
        assertFalse(info.isShown());

        // The home squad starts with its goalkeeper at row 0, and away row 12 is a substitute.
        click(R.id.home_team_btn, 500);
        assertEquals("1 Lindqvist (GK) ", rowText(R.id.leftTeam, R.id.teamList, 0));
        click(R.id.away_team_btn, 500);
        assertEquals("13 Frost (sub) ", rowText(R.id.rightTeam, R.id.teamList, 12));
    }

    @Test
    public void headToHeadAndFormListsBoldTheChosenTeamAndOpenTheirMatches() {
        openArsenalLiverpool();
        // Head to head is enabled for this pairing and lists one earlier meeting, played at
        // Liverpool's ground.
        assertTrue(screen.findViewById(R.id.h2h_btn).isEnabled());
        click(R.id.h2h_btn, 500);
        assertEquals(1, list(R.id.h2hList, R.id.overlayList).getAdapter().getCount());
        assertTrue(rowText(R.id.h2hList, R.id.overlayList, 0).contains(" Liverpool 2 FT 0 Arsenal "));

        click(R.id.history_btn, 500);
        // In the form lists the chosen side is bold whether it played home or away.
        assertEquals("Arsenal", bold(R.id.listViewHome, 0)); // Arsenal v Chelsea
        assertEquals("Arsenal", bold(R.id.listViewHome, 1)); // Liverpool v Arsenal
        assertEquals("Liverpool", bold(R.id.listViewAway, 0));

        // Tapping a form row opens that match, 5007, whose header shows the full-time score, and
        // the away form list then bolds Chelsea.
        list(R.id.historyList, R.id.listViewHome).getChildAt(0).performClick();
        screen = host.run(5000);
        assertEquals("Arsenal 2 FT 1 Chelsea", header());
        assertTrue(host.server.log().contains("GET /services/fxHead.php?match=5007"));
        assertEquals("Chelsea", bold(R.id.listViewAway, 1)); // Chelsea v Manchester City
    }

    /** The app repeats its requests on java.util.Timer, which keeps real time: let it pass, then run the app. */
    private void afterRealTime(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // An interrupted sleep fails the test instead of going on with too little time passed.
            throw new IllegalStateException(e);
        }
        // One second of app time then lets the timer's work reach the views.
        screen = host.run(1000);
    }

    private void click(int id, long millis) {
        screen = host.click(id, millis);
    }

    /**
     * The trailing space after the last field is trimmed, giving e.g. "Arsenal 1 67' 1 Liverpool".
     */
    private String header() {
        int[] ids = {R.id.matchHomeName, R.id.matchHomeScore, R.id.matchViewTime, R.id.matchAwayScore, R.id.matchAwayName};
        StringBuilder s = new StringBuilder();
        for (int id : ids)
            s.append(((TextView) screen.findViewById(id)).getText()).append(' ');
        return s.toString().trim();
    }

    /**
     * Looks the list up inside its container because the same list id is used in several overlays
     * and panels.
     */
    private ListView list(int container, int id) {
        return screen.findViewById(container).findViewById(id);
    }

    /**
     * Builds the row afresh from the adapter with no view to reuse, so rows off screen or not yet
     * laid out can still be read.
     */
    private View row(int container, int id, int position) {
        ListView list = list(container, id);
        return list.getAdapter().getView(position, null, list);
    }

    private String rowText(int container, int id, int position) {
        return texts(row(container, id, position));
    }

    /** The team name shown bold in a row of a form list. */
    private String bold(int id, int position) {
        // Exactly one of the two names must be bold, or the test fails here.
        View row = row(R.id.historyList, id, position);
        TextView home = row.findViewById(R.id.homeTeamName), away = row.findViewById(R.id.awayTeamName);
        assertTrue(isBold(home) != isBold(away));
        return (isBold(home) ? home : away).getText().toString();
    }

    /**
     * A view with no typeface counts as not bold.
     */
    private static boolean isBold(TextView v) {
        return v.getTypeface() != null && (v.getTypeface().getStyle() & Typeface.BOLD) != 0;
    }

    /** The texts of the shown TextViews under v, each followed by a space. */
    private static String texts(View v) {
        // Each text keeps a trailing space, so "9", "Hale" and "23'" become "9 Hale 23' ".
        StringBuilder s = new StringBuilder();
        for (String text : AppHost.texts(v))
            s.append(text).append(' ');
        return s.toString();
    }
}
