/*
 * Opens News, Statistics and the special home from the main screen's left menu and follows each
 * section's selections. It checks the requests the stub server logs and the texts shown on screen.
 * openFromMenu reaches a section; navigation items, dialog choices and taps by text then change
 * what the screen loads. logged looks for an exact request line, so each expected query string
 * must match the app's parameter order.
 */
package net.cyvotia.vsportmateclub;

import static net.cyvotia.vsportmateclub.AppHost.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;

import java.util.Arrays;
import java.util.List;

import net.cyvotia.vsportmateclub.activity.NewsWebViewActivity;
import net.cyvotia.vsportmateclub.activity.SpecialHomeViewFragmentActivity;
import net.cyvotia.vsportmateclub.activity.StatsLeagueFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** News, Statistics and the Euro 2012 special home, each opened from the main screen's left menu. */
@RunWith(RobolectricTestRunner.class)
public class SectionsTest {

    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** Starts the app, passes the intro, opens the left menu and taps the given button. */
    private Activity openFromMenu(int button) {
        host.mainScreen();
        host.click(R.id.leftPanelHandle, 1000);
        // Returns the activity the button opens, after 3000 ms.
        return host.click(button, 3000);
    }

    private List<String> screen() {
        return texts(host.front().getWindow().getDecorView());
    }

    private boolean logged(String request) {
        return host.server.log().contains(request);
    }

    /** Picks the news category at this place in the Category dialog. */
    private void category(int item) {
        host.tap("Category", 1000);
        // The Category dialog is opened by tapping its label; the chosen item is then clicked on
        // the latest dialog shown.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(item);
        host.run(2000);
    }

    @Test
    public void newsListsTheChosenSourceAndOpensAHeadline() {
        SherlockFragmentActivity news = (SherlockFragmentActivity) openFromMenu(R.id.btnFour);
        // The news list starts by fetching the feeds, then the items of category 13.
        assertTrue(logged("GET /services/newsFeeds.php"));
        assertTrue(logged("GET /services/newsItems.php?catId=13&inclI=false"));
        assertTrue(screen().containsAll(Arrays.asList("Club News", "Late header keeps the title race open")));

        // Selecting the second navigation item loads the other source, catId 14.
        news.getSupportActionBar().setSelectedNavigationItem(1);
        host.run(2000);
        assertTrue(logged("GET /services/newsItems.php?catId=14&inclI=false"));
        assertTrue(screen().containsAll(Arrays.asList("League News", "Weekend round-up")));
        category(0); // Football again: its list is rebuilt with League News still selected
        assertEquals(1, news.getSupportActionBar().getSelectedNavigationIndex());

        host.tap("Category", 1000);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The Category dialog lists exactly two categories, in this order.
        assertEquals(Arrays.asList("Football", "Transfers"), texts(dialog.getListView()));
        shadowOf(dialog).clickOnItem(1);
        host.run(2000);
        // Choosing Transfers loads catId 21 and shows its items.
        assertTrue(logged("GET /services/newsItems.php?catId=21&inclI=false"));
        assertTrue(screen().containsAll(Arrays.asList("Transfer Talk", "Striker linked with a summer move")));
        category(0); // back to Football: its first source, not the old list's index of League News
        assertEquals(0, news.getSupportActionBar().getSelectedNavigationIndex());
        assertTrue(screen().containsAll(Arrays.asList("Club News", "Late header keeps the title race open")));
        category(1);

        // Tapping a headline opens NewsWebViewActivity, whose web view must have loaded that
        // headline's link.
        Activity article = host.tap("Striker linked with a summer move", 1000);
        assertEquals(NewsWebViewActivity.class, article.getClass());
        assertEquals("http://news.example/transfers/2101",
                shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void statisticsShowGoalsPerPeriodForTheChosenTypeAndLeague() {
        SherlockFragmentActivity stats = (SherlockFragmentActivity) openFromMenu(R.id.btnFive);
        assertEquals(StatsLeagueFragmentActivity.class, stats.getClass());
        // The statistics screen starts with type 1 for league 1.
        assertTrue(logged("GET /services/getTeamStats.php?type=1&lid=1&sid=0"));
        ListView list = (ListView) stats.findViewById(android.R.id.list);
        // The first row holds the team, then seven figures, compared in the order the row's texts
        // appear.
        assertEquals(Arrays.asList("Manchester City", "2-0", "0-0", "1-0", "1-0", "2-0", "1-1", "7-1"),
                texts(list.getChildAt(0)));

        // Navigation item 4 switches the request to type 100 and shows the top goal scorers.
        stats.getSupportActionBar().setSelectedNavigationItem(4);
        host.run(2000);
        assertTrue(logged("GET /services/getTeamStats.php?type=100&lid=1&sid=0"));
        assertTrue(screen().containsAll(Arrays.asList("Top Goal Scorers - Players", "Okafor (Manchester City)")));

        // Leagues, then the country, then the league: the request keeps type 100, changes lid to
        // 36, and the title follows.
        host.tap("Leagues", 2000);
        host.tap("Spain", 2000);
        host.tap("Spain - La Liga", 2000);
        assertTrue(logged("GET /services/getTeamStats.php?type=100&lid=36&sid=0"));
        assertEquals("Spain - La Liga", ((TextView) stats.findViewById(R.id.leagueTitle)).getText().toString());
        assertTrue(screen().contains("Ortega (Valencia)"));
    }

    @Test
    public void euroHomeListsTheTournamentFromTheFirstUpcomingMatch() {
        Activity euro = openFromMenu(R.id.specialOne);
        assertEquals(SpecialHomeViewFragmentActivity.class, euro.getClass());
        assertTrue(logged("GET /services/getCompMatches.php?uniqueLId=27"));
        // eight group matches are played, the ninth (Greece v Czech Republic) is the first upcoming
        ListView list = (ListView) euro.findViewById(R.id.matchList);
        assertTrue(list.isShown());
        // The result of waitFor is not asserted; if position 8 is not reached within 15000 ms, the
        // assertEquals below fails.
        host.waitFor(() -> list.getFirstVisiblePosition() == 8, 15000);
        assertEquals(8, list.getFirstVisiblePosition());

        // The first visible row is then the upcoming match, and its status icon opens that match.
        list.getChildAt(0).findViewById(R.id.statusIcon).performClick();
        host.run(3000);
        assertTrue(logged("GET /services/fxHead.php?match=5809"));
        assertTrue(texts(euro.findViewById(R.id.matchHeader))
                .containsAll(Arrays.asList("Greece", "Czech Republic")));

        host.click(R.id.table_btn, 2000);
        // The three arrays line up by index: group button, league id requested, and a team that
        // must appear in that group's table.
        int[] groups = {R.id.groupA, R.id.groupB, R.id.groupC, R.id.groupD};
        String[] lids = {"1688", "1685", "1686", "1687"};
        String[] teams = {"Poland", "Denmark", "Spain", "Ukraine"};
        View table = euro.findViewById(R.id.leagueTableList);
        // Groups are clicked from the last to the first; each click must request its own league
        // table and show its team.
        for (int g = 3; g >= 0; g--) {
            table.findViewById(groups[g]).performClick();
            host.run(2000);
            assertTrue(logged("GET /services/getLeagueTable.php?lid=" + lids[g]));
            assertTrue(texts(table).contains(teams[g]));
        }
    }
}
