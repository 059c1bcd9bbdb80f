package net.cyvotia.vsportmateclub;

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
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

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

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    @Test
    public void countriesExpandToTheirLeaguesWithStarsAndBells() {
        open("btnThree", CompetitionsViewFragmentActivity.class);
        assertTrue(asked("GET /services/countries.php") && shows("England") && shows("South America"));
        tap("England");
        assertTrue(asked("/allLeagues.php?catId=1"));
        assertTrue(shows("England - Premier League") && shows("England - FA Cup"));
        CheckBox star = (CheckBox) in("England - FA Cup", "star"), bell = (CheckBox) in("England - Premier League", "alerts");
        assertTrue(star.isChecked());
        star.performClick();
        bell.performClick();
        host.run(1000);
        assertFalse(star.isChecked());
        assertTrue(bell.isChecked() && asked("leagueId=1&active=1"));
    }

    @Test
    public void aLeaguesFixturesGoDayByDayRefreshWhileLiveAndOpenAMatch() {
        open("btnThree", CompetitionsViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        assertTrue(asked("/fixtures.php?lg=1&type=1&startDate=" + day(0).getTimeInMillis()));
        assertTrue(shows("ENGLAND - PREMIER LEAGUE") && shows(label(0)) && shows("Arsenal") && shows("67'"));
        click("dateRight");
        assertTrue(asked("lg=1&type=3") && shows(label(7)) && shows("Manchester City") && !shows("67'"));
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString(Constants.PREF_REFRESH_FIXTURES, "300").commit();
        View list = host.front().findViewById(id("list1")).isShown() ? host.front().findViewById(id("list1"))
                : host.front().findViewById(id("list2"));
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++)
            shadowOf(list).getOnTouchListener().onTouch(list, MotionEvent.obtain(t, t + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                    : i == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, 20 + 100 * i, 50, 0));
        host.run(3000);
        assertTrue(asked("lg=1&type=4") && shows(label(0)) && shows("67'"));
        assertTrue(asked("lg=1&type=2&startDate=" + day(0).getTimeInMillis()));
        in("Arsenal", "statusIcon").performClick();
        host.run(3000);
        assertTrue(asked("/fxHead.php?match=5001"));
        assertEquals("Arsenal", ((TextView) host.front().findViewById(id("matchHomeName"))).getText().toString());
    }

    @Test
    public void anotherLeagueAfterAPauseLoadsItsOwnDay() {
        open("btnThree", CompetitionsViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        click("leftPanelHandle");
        click("btnTwo");
        host.front().onBackPressed();
        host.run(2000);
        assertEquals(CompetitionsViewFragmentActivity.class, host.front().getClass());
        assertTrue(host.front().findViewById(id("flagIcon")).isShown());
        tap("England");
        tap("Spain");
        tap("Spain - La Liga");
        assertTrue(asked("/fixtures.php?lg=36&type=1"));
        assertTrue(shows("SPAIN - LA LIGA") && shows("Barcelona") && !shows("Arsenal"));
    }

    @Test
    public void myLeaguesShowOnlyFavouritesUnlessACountryShowsAll() {
        open("btnTwo", FavouritesViewFragmentActivity.class);
        assertTrue(asked("/getFaveLgs.php?t=1&leagueIds=") && shows("England"));
        tap("England");
        in("England - FA Cup", "star").performClick();
        host.run(1000);
        assertTrue(shows("England - Premier League") && !shows("England - FA Cup"));
        in("England", "addFaves").performClick();
        host.run(2000);
        assertTrue(asked("/allLeagues.php?catId=1") && shows("England - FA Cup"));
        assertFalse(((CheckBox) in("England - FA Cup", "star")).isChecked());
        in("England", "addFaves").performClick();
        host.run(2000);
        assertTrue(shows("England - Premier League") && !shows("England - FA Cup"));
    }

    @Test
    public void aLeaguesTeamsShowFavouritesOrAllWithStarsAndBells() {
        open("btnTwo", FavouritesViewFragmentActivity.class);
        tap("England");
        tap("England - Premier League");
        assertTrue(asked("/getLeagueTeams.php?lid=1") && shows("Show all teams") && !shows("Arsenal"));
        click("addTeams");
        assertTrue(shows("Arsenal") && shows("Chelsea"));
        in("Arsenal", "star").performClick();
        in("Arsenal", "alerts").performClick();
        host.run(1000);
        assertTrue(asked("teamId=101&leagueId=0&active=1"));
        click("addTeams");
        assertTrue(shows("Arsenal") && !shows("Chelsea"));
        assertTrue(((CheckBox) in("Arsenal", "star")).isChecked() && ((CheckBox) in("Arsenal", "alerts")).isChecked());
        host.front().startActivity(new Intent(host.app, SimplePageActivity.class).putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 1));
        host.run(1000);
        host.front().onBackPressed();
        host.run(2000);
        in("Arsenal", "star").performClick();
        host.run(1000);
        assertFalse(shows("Arsenal"));
    }

    @Test
    public void theActionBarItemTogglesFavouritesAndAll() {
        Activity favourites = open("btnTwo", FavouritesViewFragmentActivity.class);
        tap("USA");
        in("USA - Major League Soccer", "star").performClick();
        tap("England");
        tap("England - Premier League");
        shadowOf(favourites).clickMenuItem(id("favourites"));
        host.run(2000);
        assertTrue(asked("GET /services/countries.php") && shows("USA") && !shows("Show all teams"));
        tap("England");
        tap("England - Premier League");
        assertTrue(shows("Arsenal") && !shows("Show all teams"));
        shadowOf(favourites).clickMenuItem(id("favourites"));
        host.run(2000);
        assertTrue(shows("England") && !shows("USA") && !shows("Arsenal"));
    }

    private Activity open(String menuButton, Class<? extends Activity> screen) {
        host.start(5000);
        for (String step : new String[] {"next", "next", "next", "leftPanelHandle", menuButton})
            click(step);
        assertEquals(screen, host.front().getClass());
        return host.front();
    }

    private void click(String idName) {
        host.front().findViewById(id(idName)).performClick();
        host.run(2000);
    }

    private int id(String name) {
        return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
    }

    /** Taps the row that shows this text. */
    private void tap(String text) {
        View v = find(host.front().getWindow().getDecorView(), text);
        while (!v.hasOnClickListeners())
            v = (View) v.getParent();
        v.performClick();
        host.run(2000);
    }

    /** The view of this id in the row that shows this text. */
    private View in(String text, String idName) {
        View v = find(host.front().getWindow().getDecorView(), text);
        while (v.findViewById(id(idName)) == null)
            v = (View) v.getParent();
        return v.findViewById(id(idName));
    }

    private boolean shows(String text) {
        return find(host.front().getWindow().getDecorView(), text) != null;
    }

    private View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().equals(text))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private boolean asked(String part) {
        for (String line : host.server.log())
            if (line.contains(part))
                return true;
        return false;
    }

    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    private static String label(int offset) {
        return new SimpleDateFormat("EEE dd MMM yyyy", Locale.getDefault()).format(day(offset).getTime());
    }
}
