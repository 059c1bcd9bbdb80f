/*
 * Checks that each activity opens directly from an intent carrying the extras it reads, and that a
 * recreated screen does not add its fragments twice. opens sets the class on the given intent and
 * starts it from the current front screen. After the app runs, that screen must be in front, not
 * finishing and holding a content view. Each test starts the app first, so that a front activity
 * exists to start from.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.vsportmateclub.activity.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    private void opens(Class<? extends Activity> screen, Intent intent) {
        intent.setClass(host.app, screen);
        host.front().startActivity(intent);
        Activity front = host.run(1000);
        assertEquals(screen, front.getClass());
        assertFalse(front.isFinishing());
        assertNotNull(front.getWindow().getDecorView().findViewById(android.R.id.content));
    }

    @Test
    public void everyScreenOpensWithTheExtrasItReads() {
        host.start(4000);
        opens(StartupHelpFragmentActivity.class, new Intent());
        opens(VirtualViewFragmentActivity.class, new Intent().putExtra(Constants.EXTRA_MATCHID, 0));
        opens(SpecialHomeViewFragmentActivity.class, new Intent());
        opens(CompetitionsViewFragmentActivity.class, new Intent());
        opens(StatsLeagueFragmentActivity.class, new Intent());
        opens(NewsFragmentActivity.class, new Intent());
        opens(FavouritesViewFragmentActivity.class, new Intent());
        // The menu screen is opened with type 3, with type 2 and with no type extra.
        opens(MenuFragmentActivity.class, new Intent().putExtra(Constants.EXTRA_MENU_TYPE, 3));
        opens(MenuFragmentActivity.class, new Intent().putExtra(Constants.EXTRA_MENU_TYPE, 2));
        opens(MenuFragmentActivity.class, new Intent());
        opens(LeaguesFragmentActivity.class, new Intent());
        opens(SpecialTablesFragmentActivity.class, new Intent());
        opens(HelpPagesFragmentActivity.class, new Intent());
        opens(PreferencesFragmentActivity.class, new Intent());
        for (int page : new int[] {1, 2, 20})
            opens(SimplePageActivity.class, new Intent().putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, page));
        opens(NewsWebViewActivity.class, new Intent().putExtra(Constants.EXTRA_WEB_URL, "http://m.clubapp.example"));
        opens(WebViewActivity.class, new Intent().putExtra(Constants.EXTRA_WEB_URL, "http://m.clubapp.example"));
        opens(SMTumblrWebViewActivity.class, new Intent());
        opens(SpecialTeamsFragmentActivity.class, new Intent().putExtra(Constants.EXTRA_TEAMNAME, "Spain")
                .putExtra(Constants.EXTRA_TEAM_UNIQUEID, 301));
        opens(TweetFragmentActivity.class, new Intent().putExtra(Constants.EXTRA_TWITTER_MESSAGE, "Home v Away"));
    }

    private int shown(Activity screen, int container) {
        // Counts a container's direct children; a fragment added again after recreation would push
        // the count above 1.
        return ((ViewGroup) screen.findViewById(container)).getChildCount();
    }

    @Test
    public void aRecreatedScreenShowsEachFragmentOnce() {
        host.start(4000);
        opens(FavouritesViewFragmentActivity.class, new Intent());
        Activity favourites = host.recreate(1000);
        // The recreated favourites screen must hold exactly one child in each list container, and
        // the recreated simple page exactly one in its content frame.
        assertEquals(1, shown(favourites, R.id.leagueList));
        assertEquals(1, shown(favourites, R.id.teamList));
        opens(SimplePageActivity.class, new Intent().putExtra(Constants.EXTRA_SIMPLE_PAGE_TYPE, 1));
        assertEquals(1, shown(host.recreate(1000), R.id.contentFrame));
    }
}
