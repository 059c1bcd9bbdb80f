/*
 * Exercises the quick-view list in the main screen's right panel from a first start against the
 * stub server. It checks the date header, the rows shown and the exact order of the requests sent.
 * Each test calls open first; open builds a new AppHost, reaches the main screen and opens the
 * panel, so host and main are unset before it. The request log is filtered and sliced so that
 * expected requests can be compared as exact lists, with window building each day's start and end
 * parameters. Rows are found by their texts in whichever list the flipper is showing.
 */
package net.cyvotia.vsportmateclub;

import static net.cyvotia.vsportmateclub.AppHost.day;
import static net.cyvotia.vsportmateclub.AppHost.dayStart;
import static net.cyvotia.vsportmateclub.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.activity.SimplePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * The quick view (jobs.md J8, J9) in the main screen's right panel, from a first start of the app
 * against the stub server: its first-run favourite leagues select what favourites mode shows. The
 * screen is tall enough for the list to lay out every row of a day.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class QuickViewTest {

    /**
     * The league-id query part that every favourites-mode request carries after the first run.
     */
    private static final String FAVOURITES = "leagueIds=309:2137:1688:1685:1686:1687:36:18:1:4:42:33:23:689:16:77:6456:35:150";
    /**
     * Built in open rather than at construction, so a preference a test writes before calling open
     * is already stored when the host is made.
     */
    private AppHost host;
    private Activity main;

    /** First start: the intro's three steps, then the main screen; its right panel opens the quick view. */
    private void open() {
        host = new AppHost();
        main = host.mainScreen();
        click(R.id.rightPanelHandle);
    }

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void todayShowsFavouriteLeaguesWithScoresAndStatusAndTheCalendarReturnsToIt() {
        open();
        // Favourites mode starts on today.
        assertEquals(day(0), date());
        List<String> rows = texts(shownList());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("ENGLAND - PREMIER LEAGUE", "SPAIN - LA LIGA",
                "Arsenal", "1", "67'", "Liverpool", "Chelsea", "HT", "Manchester United", "Tottenham Hotspur", "2", "FT", "0")));
        // A match not yet started shows its kick-off time in the row after the named team, matched
        // as two digits, a colon and two digits.
        assertTrue(rows.get(rows.indexOf("Newcastle United") + 1).matches("\\d\\d:\\d\\d"));
        // The opening sequence is fixed: today's leagues and matches, then the leagues of tomorrow
        // and of yesterday, each window running from one day's start to the next.
        assertEquals(Arrays.asList("qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(0),
                "qvMatches.php?&" + FAVOURITES + "&t=1&matchIds=" + window(0),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(1),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(-1)), quickViewLog());

        // Moving a day on and then pressing calendar must bring back today with the same rows as
        // before.
        click(R.id.dateRight);
        click(R.id.calendar);
        assertEquals(day(0), date());
        assertEquals(rows, texts(shownList()));
    }

    @Test
    public void theArrowsMoveToTheNextAndPreviousDayAndFetchTheDayBeyond() {
        open();
        assertTrue(main.findViewById(R.id.dateRight).isShown());
        assertTrue(main.findViewById(R.id.dateLeft).isShown());
        // One step right shows day 1; two steps left from there land on day -1.
        click(R.id.dateRight);
        assertEquals(day(1), date());
        assertTrue(texts(shownList()).containsAll(Arrays.asList("Valencia", "Atletico Madrid", "Postponed", "Bayer Leverkusen")));
        click(R.id.dateLeft);
        click(R.id.dateLeft);
        assertEquals(day(-1), date());
        assertTrue(texts(shownList()).containsAll(Arrays.asList("Manchester City", "3", "FT", "Tottenham Hotspur", "Real Madrid")));
        List<String> log = quickViewLog();
        // The first four requests are the opening ones, so the slice from index 4 holds only the
        // arrows' requests; each move fetches the new day's matches, then the leagues of the day
        // beyond it in the direction of travel.
        assertEquals(Arrays.asList("qvMatches.php?&" + FAVOURITES + "&t=1&matchIds=" + window(1),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(2),
                "qvMatches.php?&" + FAVOURITES + "&t=1&matchIds=" + window(0),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(-1),
                "qvMatches.php?&" + FAVOURITES + "&t=1&matchIds=" + window(-1),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(-2)), log.subList(4, log.size()));
    }

    @Test
    public void aResumeFetchesAnEmptyNextDayAgain() {
        open();
        // Nine steps right reach day 9; that last move asks once for day 10's leagues.
        for (int i = 0; i < 9; i++)
            click(R.id.dateRight);
        assertEquals(day(9), date()); // day 10 has no matches
        String nextDay = "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(10);
        assertEquals(1, host.count(nextDay));
        // Opening another screen over the main one and then pressing back pauses and resumes the
        // main screen, after which day 10's leagues request must appear a second time.
        main.startActivity(new Intent(main, SimplePageActivity.class).putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 1));
        host.run(1000);
        host.front().onBackPressed();
        host.run(2000);
        assertEquals(2, host.count(nextDay));
    }

    @Test
    public void allModeListsEveryLeagueAndLoadsMatchesByLeagueOrAllAtOnce() {
        open();
        click(R.id.togAll);
        // Each read uses the opposite value as its default, so a preference that was never written
        // would fail the check.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(main).getInt(Constants.PREF_QVTOGBTN, 1));
        List<String> rows = texts(shownList());
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("ENGLAND - PREMIER LEAGUE", "SPAIN - LA LIGA")));
        // All mode lists leagues only, so no match rows appear until a league is opened.
        assertFalse(rows.contains("Arsenal"));
        row("SPAIN - LA LIGA").performClick();
        host.run(2000);
        assertTrue(texts(shownList()).containsAll(Arrays.asList("Barcelona", "Atletico Madrid")));
        assertFalse(texts(shownList()).contains("Arsenal"));
        click(R.id.showAllButton);
        assertTrue(texts(shownList()).containsAll(Arrays.asList("Arsenal", "67'", "Barcelona")));
        click(R.id.togFave);
        assertEquals(1, PreferenceManager.getDefaultSharedPreferences(main).getInt(Constants.PREF_QVTOGBTN, 2));
        List<String> log = quickViewLog();
        // Requests 4 to 9: the all-mode leagues for today, tomorrow and yesterday without the
        // favourites filter, the opened league's matches, the all-matches call (window without its
        // leading &), then the favourites leagues again after switching back.
        assertEquals(Arrays.asList("qvLeagues.php?&t=2" + window(0), "qvLeagues.php?&t=2" + window(1),
                "qvLeagues.php?&t=2" + window(-1), "qvMatches.php?leagueIds=36" + window(0),
                "allMatches.php?" + window(0).substring(1),
                "qvLeagues.php?&" + FAVOURITES + "&t=1&matchIds=" + window(0)), log.subList(4, 10));
    }

    @Test
    public void liveRefreshPatchesTodaysRowsInPlace() {
        // Written before open, so the quick view finds the refresh interval when it first starts.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(Constants.PREF_REFRESH_QV, "1000").commit();
        open();
        // The stub server changes a score; the loop then polls in 500 ms steps, at most 200 times,
        // until a request carrying &update= appears among those logged after this point.
        host.server.score(5001, 2, 1);
        int before = host.server.log().size();
        String refresh = "";
        for (int i = 0; i < 200 && !refresh.contains("&update="); i++) {
            host.run(500);
            refresh = host.server.log().subList(before, host.server.log().size()).toString();
        }
        host.run(1000);
        List<String> rows = texts(shownList());
        // The five texts from the home team onward must show the new score around the unchanged
        // minute, then the away team.
        assertEquals(Arrays.asList("Arsenal", "2", "67'", "1", "Liverpool"), rows.subList(rows.indexOf("Arsenal"), rows.indexOf("Arsenal") + 5));
        assertTrue(refresh, refresh.contains("GET /services/qvMatches.php?&" + FAVOURITES + "&matchIds=" + window(0) + "&update="));
    }

    @Test
    public void theStarsAndBellsStoreFavouritesAndWatchesAndTellTheServer() {
        open();
        // Marks the log size so only the watch requests made by these taps are compared.
        int before = host.server.log().size();
        // Unticking a league's star removes the league from favourites and from the list shown.
        tap("SPAIN - LA LIGA", R.id.lgFave);
        assertEquals("Removed from favourites", ShadowToast.getTextOfLatestToast());
        assertFalse(texts(shownList()).contains("SPAIN - LA LIGA"));
        assertTrue(tap("ENGLAND - PREMIER LEAGUE", R.id.alerts));
        assertTrue(tap("Arsenal", R.id.homeFavourite));
        // Starring a team also ticks that team's alert box without a tap.
        assertTrue(checked("Arsenal", R.id.homeAlerts));
        assertTrue(tap("Arsenal", R.id.awayAlerts));
        assertTrue(tap("Arsenal", R.id.matchAlerts));
        assertTrue(tap("Chelsea", R.id.matchAlerts));
        // A second tap on the same bell turns the watch off and sends active=0.
        assertFalse(tap("Chelsea", R.id.matchAlerts));
        List<String> log = host.server.log();
        assertEquals(Arrays.asList("leagueId=36&active=0", "leagueId=1&active=1", "teamId=101&leagueId=0&active=1",
                "teamId=103&leagueId=0&active=1", "matchId=5001&teamId=0&leagueId=0&active=1",
                "matchId=5002&teamId=0&leagueId=0&active=1", "matchId=5002&teamId=0&leagueId=0&active=0"),
                watchUpdates(log.subList(before, log.size())));
        click(R.id.calendar);
        // After the calendar reloads today, the favourites request drops the unstarred league and
        // adds the starred team and the watched match.
        assertTrue(quickViewLog().contains("qvLeagues.php?&" + FAVOURITES.replace(":36", "") + "&teamIds=101&t=1&matchIds=5001" + window(0)));

        // Opening the match shows a header whose home star follows the team starred above;
        // unstarring the team in the list afterwards must clear that star.
        row("Arsenal").findViewById(R.id.statusIcon).performClick();
        host.run(3000);
        assertTrue(main.findViewById(R.id.homeFave).isSelected());
        click(R.id.rightPanelHandle);
        assertFalse(tap("Arsenal", R.id.homeFavourite));
        assertFalse(main.findViewById(R.id.homeFave).isSelected());
    }

    @Test
    public void tappingARowsStatusOpensThatMatch() {
        open();
        row("Arsenal").findViewById(R.id.statusIcon).performClick();
        host.run(3000);
        // The status icon opens its match: the match header is requested by id and names both
        // teams.
        assertTrue(host.server.log().contains("GET /services/fxHead.php?match=5001"));
        assertTrue(texts(main.findViewById(R.id.matchHeader)).containsAll(Arrays.asList("Arsenal", "Liverpool")));
    }

    private void click(int id) {
        // Every click in this class gives the app 2000 ms.
        host.click(id, 2000);
    }

    /** Taps a check box in the row holding text; answers its state once the list has followed. */
    private boolean tap(String text, int box) {
        row(text).findViewById(box).performClick();
        host.run(1000);
        // False both when the box is unticked and when the row has left the list; the contains
        // check comes first because row would throw for a missing row.
        return texts(shownList()).contains(text) && checked(text, box);
    }

    private boolean checked(String text, int box) {
        return ((CheckBox) row(text).findViewById(box)).isChecked();
    }

    private String date() {
        // The date header is a TextSwitcher, and only its current child holds the text shown.
        return ((TextView) ((TextSwitcher) main.findViewById(R.id.dateText)).getCurrentView()).getText().toString();
    }

    private static String window(int days) {
        // window(0), for example, spans from today's start to tomorrow's start; the leading & lets
        // callers append it directly.
        return "&start=" + dayStart(days) + "&end=" + dayStart(days + 1);
    }

    /** The quick view's requests but the live refresh's, without the path's prefix. */
    private List<String> quickViewLog() {
        List<String> out = new ArrayList<String>();
        for (String line : host.server.log())
            if (line.matches("GET /services/(qvLeagues|qvMatches|allMatches).*") && !line.contains("&update="))
                out.add(line.substring("GET /services/".length()));
        return out;
    }

    private static List<String> watchUpdates(List<String> log) {
        List<String> out = new ArrayList<String>();
        for (String line : log)
            if (line.startsWith("GET /services/updateWatchItem.php?"))
                out.add(line.substring(line.indexOf('?') + 1).replace("matchId=0&teamId=0&", "").replace("matchId=0&", ""));
        return out;
    }

    private ViewGroup shownList() {
        // The flipper holds the lists; the one shown is its current child.
        return (ViewGroup) ((ViewFlipper) main.findViewById(R.id.flipper)).getCurrentView();
    }

    /** The row of the shown list that holds this text. */
    private View row(String text) {
        ViewGroup list = shownList();
        // Returns the first child whose texts contain the text; otherwise it fails and lists every
        // text the list held.
        for (int i = 0; i < list.getChildCount(); i++)
            if (texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text + " in " + texts(list));
    }
}
