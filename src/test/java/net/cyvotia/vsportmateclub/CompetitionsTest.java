/*
 * Drives the competitions and favourites screens end to end under Robolectric, with a fresh
 * AppHost for each test that is stopped after it. Every test starts at the main screen through
 * open, which opens the left panel and presses a menu button. It then works the lists with tap and
 * click, each of which lets the app run for 2000 ms. Assertions read the foreground activity's
 * views with shows and the requests the host saw with asked. Stars and bells are found per row
 * with host.in, and their effect is checked both in the list and in the query strings sent.
 */
package net.cyvotia.vsportmateclub;

import static net.cyvotia.vsportmateclub.AppHost.day;
import static net.cyvotia.vsportmateclub.AppHost.dayStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.activity.CompetitionsViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.FavouritesViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.SimplePageActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Competitions (countries, leagues, a league's fixtures by day) and Favourites (my leagues, teams). */
@RunWith(RobolectricTestRunner.class)
public class CompetitionsTest {

    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host and no
     * app state or request record carries over.
     */
    private final AppHost host = new AppHost();

    /**
     * Runs after every test, failing ones included, so the app and its server don't outlive the
     * test.
     */
    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void countriesExpandToTheirLeaguesWithStarsAndBells() {
        open(R.id.btnThree, CompetitionsViewFragmentActivity.class);
        // The country list must come from the countries request and hold a region entry as well as
        // single countries.
        assertTrue(asked("GET /services/countries.php") && shows("England") && shows("South America"));
        tap("England");
        // Tapping a country expands it and fetches its leagues by category id, which is 1 for
        // England here.
        assertTrue(asked("/allLeagues.php?catId=1"));
        assertTrue(shows("England - Premier League") && shows("England - FA Cup"));
        CheckBox star = (CheckBox) host.in("England - FA Cup", R.id.star);
        CheckBox bell = (CheckBox) host.in("England - Premier League", R.id.alerts);
        // The FA Cup star starts checked and one click clears it, while the bell click checks the
        // bell and sends a watch request with leagueId=1 and active=1.
        assertTrue(star.isChecked());
        star.performClick();
        bell.performClick();
        host.run(1000);
        assertFalse(star.isChecked());
        assertTrue(bell.isChecked() && asked("leagueId=1&active=1"));
    }

    @Test
    public void aLeaguesFixturesGoDayByDayRefreshWhileLiveAndOpenAMatch() {
        open(R.id.btnThree, CompetitionsViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        // Opening a league asks for type 1 fixtures from the start of today, and the first page
        // shows today's date, Arsenal and the live minute 67'.
        assertTrue(asked("/fixtures.php?lg=1&type=1&startDate=" + dayStart(0)));
        assertTrue(shows("ENGLAND - PREMIER LEAGUE") && shows(day(0)) && shows("Arsenal") && shows("67'"));
        click(R.id.dateRight);
        // The right arrow moves a week ahead, to day(7), with a type 3 request, and the live
        // minute is gone from that page.
        assertTrue(asked("lg=1&type=3") && shows(day(7)) && shows("Manchester City") && !shows("67'"));
        // commit writes the refresh setting synchronously, so it is stored before the swipe below.
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString(Constants.PREF_REFRESH_FIXTURES, "300").commit();
        // The fixtures use two lists and only one is shown at a time, so the swipe has to go to
        // the visible one.
        View list = host.front().findViewById(R.id.list1).isShown() ? host.front().findViewById(R.id.list1)
                : host.front().findViewById(R.id.list2);
        long t = SystemClock.uptimeMillis();
        // Three events 20 ms apart: DOWN at x=20, MOVE at x=120, UP at x=220, all at y=50, which
        // makes a 200 px rightward drag over 40 ms.
        for (int i = 0; i < 3; i++)
            shadowOf(list).getOnTouchListener().onTouch(list, MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 20 + 100 * i, 50, 0));
        // After the swipe the page must return to today with a type 4 request, and a type 2
        // request for today must follow.
        host.run(3000);
        assertTrue(asked("lg=1&type=4") && shows(day(0)) && shows("67'"));
        assertTrue(asked("lg=1&type=2&startDate=" + dayStart(0)));
        // Tapping the live match's status icon opens its header, match 5001, with Arsenal as the
        // home team.
        host.in("Arsenal", R.id.statusIcon).performClick();
        host.run(3000);
        assertTrue(asked("/fxHead.php?match=5001"));
        assertEquals("Arsenal", ((TextView) host.front().findViewById(R.id.matchHomeName)).getText().toString());
    }

    @Test
    public void anotherLeagueAfterAPauseLoadsItsOwnDay() {
        open(R.id.btnThree, CompetitionsViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        // Going to favourites and pressing back pauses and resumes the competitions screen, and
        // the flag icon must still be shown afterwards.
        click(R.id.leftPanelHandle);
        click(R.id.btnTwo);
        host.front().onBackPressed();
        host.run(2000);
        assertEquals(CompetitionsViewFragmentActivity.class, host.front().getClass());
        assertTrue(host.front().findViewById(R.id.flagIcon).isShown());
        tap("England");
        // A different league then loads with its own id, 36, and no Premier League row may remain.
        tap("Spain");
        tap("Spain - La Liga");
        assertTrue(asked("/fixtures.php?lg=36&type=1"));
        assertTrue(shows("SPAIN - LA LIGA") && shows("Barcelona") && !shows("Arsenal"));
    }

    @Test
    public void myLeaguesShowOnlyFavouritesUnlessACountryShowsAll() {
        open(R.id.btnTwo, FavouritesViewFragmentActivity.class);
        // The favourites screen asks for favourite leagues with an empty leagueIds value and still
        // lists England.
        assertTrue(asked("/getFaveLgs.php?t=1&leagueIds=") && shows("England"));
        tap("England");
        // In favourites-only mode, un-starring a league removes its row at once.
        host.in("England - FA Cup", R.id.star).performClick();
        host.run(1000);
        assertTrue(shows("England - Premier League") && !shows("England - FA Cup"));
        // The country's add-faves button switches it to every league, refetched by category. The
        // FA Cup comes back unstarred, and a second press returns to favourites only.
        host.in("England", R.id.addFaves).performClick();
        host.run(2000);
        assertTrue(asked("/allLeagues.php?catId=1") && shows("England - FA Cup"));
        assertFalse(((CheckBox) host.in("England - FA Cup", R.id.star)).isChecked());
        host.in("England", R.id.addFaves).performClick();
        host.run(2000);
        assertTrue(shows("England - Premier League") && !shows("England - FA Cup"));
    }

    @Test
    public void aLeaguesTeamsShowFavouritesOrAllWithStarsAndBells() {
        open(R.id.btnTwo, FavouritesViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        // Teams start hidden behind a Show all teams row, and addTeams toggles between all teams
        // and favourites only.
        assertTrue(asked("/getLeagueTeams.php?lid=1") && shows("Show all teams") && !shows("Arsenal"));
        click(R.id.addTeams);
        assertTrue(shows("Arsenal") && shows("Chelsea"));
        host.in("Arsenal", R.id.star).performClick();
        host.in("Arsenal", R.id.alerts).performClick();
        host.run(1000);
        // Team watch requests carry the team id, 101 for Arsenal, with leagueId=0.
        assertTrue(asked("teamId=101&leagueId=0&active=1"));
        click(R.id.addTeams);
        assertTrue(shows("Arsenal") && !shows("Chelsea"));
        assertTrue(((CheckBox) host.in("Arsenal", R.id.star)).isChecked() && ((CheckBox) host.in("Arsenal", R.id.alerts)).isChecked());
        // Opening another page and coming back pauses and resumes the favourites screen. The
        // starred team must still respond afterwards, and un-starring it hides it.
        host.front().startActivity(new Intent(host.app, SimplePageActivity.class).putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 1));
        host.run(1000);
        host.front().onBackPressed();
        host.run(2000);
        host.in("Arsenal", R.id.star).performClick();
        host.run(1000);
        assertFalse(shows("Arsenal"));
    }

    @Test
    public void theActionBarItemTogglesFavouritesAndAll() {
        Activity favourites = open(R.id.btnTwo, FavouritesViewFragmentActivity.class);
        // Un-starring this league is why USA is gone once favourites-only returns at the end.
        tap("USA");
        host.in("USA - Major League Soccer", R.id.star).performClick();
        tap("England");
        tap("England - Premier League");
        // The first menu press switches to all countries, refetched from the countries request,
        // and team lists then show every team with no Show all teams row.
        shadowOf(favourites).clickMenuItem(R.id.favourites);
        host.run(2000);
        assertTrue(asked("GET /services/countries.php") && shows("USA") && !shows("Show all teams"));
        tap("England");
        tap("England - Premier League");
        assertTrue(shows("Arsenal") && !shows("Show all teams"));
        // The second press returns to favourites only.
        shadowOf(favourites).clickMenuItem(R.id.favourites);
        host.run(2000);
        assertTrue(shows("England") && !shows("USA") && !shows("Arsenal"));
    }

    /**
     * Reaches the given screen from the main screen through the left panel's menu, asserting its
     * class before returning the foreground activity.
     */
    private Activity open(int menuButton, Class<? extends Activity> screen) {
        host.mainScreen();
        click(R.id.leftPanelHandle);
        click(menuButton);
        assertEquals(screen, host.front().getClass());
        return host.front();
    }

    /**
     * Each click and tap runs the app for 2000 ms, so replies and UI updates have landed before
     * any assertion.
     */
    private void click(int id) {
        host.click(id, 2000);
    }

    /** Taps the row that shows this text. */
    private void tap(String text) {
        host.tap(text, 2000);
    }

    /**
     * Searches the foreground activity's whole decor view, so a match anywhere in its window
     * counts.
     */
    private boolean shows(String text) {
        return AppHost.find(host.front().getWindow().getDecorView(), text) != null;
    }

    /**
     * A fragment is enough, so a test can check just the query parameters it cares about.
     */
    private boolean asked(String part) {
        return host.count(part) > 0;
    }
}
