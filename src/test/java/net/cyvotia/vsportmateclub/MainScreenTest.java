/*
 * Checks the main screen from a fresh app start: its panels, header ticker, hoarding, ad slot,
 * wake lock and exit dialog. Each test gets a new AppHost in setUp, which tearDown stops. Tests
 * reach the screen through mainScreen and drive it with click, which runs the app for 1000 ms, or
 * by running the host directly. They then read visibility through shown and requests through the
 * stub server's log.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import net.cyvotia.vsportmateclub.activity.VirtualViewFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPowerManager;

/** The main screen (VirtualViewFragmentActivity) from the app's start, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private AppHost host;

    @Before
    public void setUp() {
        host = new AppHost();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    /**
     * Cast so tests can call this activity's own methods, such as closePanel.
     */
    private VirtualViewFragmentActivity mainScreen() {
        return (VirtualViewFragmentActivity) host.mainScreen();
    }

    private void click(int id) {
        host.click(id, 1000);
    }

    /**
     * Checks only the view's own visibility, not its parents', so a view inside a hidden container
     * still counts as shown.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void panelsOpenFromTheirHandlesOneAtATimeAndCloseAllShutsThemAll() {
        VirtualViewFragmentActivity main = mainScreen();
        // Each handle opens its own panel and closes whichever was open, so at most one content
        // view is visible. Pressing the comment handle a second time closes the bottom panel.
        click(R.id.leftPanelHandle);
        assertTrue(shown(main, R.id.leftPanelContent));
        click(R.id.rightPanelHandle);
        assertTrue(shown(main, R.id.rightPanelContent));
        assertFalse(shown(main, R.id.leftPanelContent));
        click(R.id.commentPanelHandle);
        assertTrue(shown(main, R.id.bottomPanelContent));
        assertFalse(shown(main, R.id.rightPanelContent));
        click(R.id.commentPanelHandle);
        assertFalse(shown(main, R.id.bottomPanelContent));

        click(R.id.leftPanelHandle);
        // closePanel(99) must shut the open panel whether it is the left or the bottom one.
        main.closePanel(99);
        host.run(1000);
        assertFalse(shown(main, R.id.leftPanelContent));
        click(R.id.commentPanelHandle);
        main.closePanel(99);
        host.run(1000);
        assertFalse(shown(main, R.id.bottomPanelContent));
    }

    @Test
    public void menuTickerShowsInTheHeaderWhileNoMatchIsChosen() {
        VirtualViewFragmentActivity main = mainScreen();
        // The header ticker text comes from the menu request with the QV_AND_PLAY code.
        assertTrue(host.server.log().contains("GET /services/menu.php?PC=QV_AND_PLAY"));
        assertEquals("Welcome to SportMate: live scores, tables and line-ups",
                ((TextView) main.findViewById(R.id.tickerText)).getText().toString());
    }

    @Test
    public void hoardingAlternatesLogoAndTickerAndATapOpensTheTickerLink() throws Exception {
        VirtualViewFragmentActivity main = mainScreen();
        TextView ticker = (TextView) main.findViewById(R.id.whTickerMiddle);
        // The hoarding text comes from the HOARD_PLAY_AND menu request. The logo shows first, and
        // the ticker must take its place within 15 s of polling.
        assertTrue(host.server.log().contains("GET /services/menu.php?PC=HOARD_PLAY_AND"));
        assertEquals("SportMate - every goal as it happens - get the club app", ticker.getText().toString());
        assertTrue(shown(main, R.id.whMiddle));
        assertTrue(host.waitFor(() -> shown(main, R.id.whTickerMiddle), 15000));
        assertFalse(shown(main, R.id.whMiddle));

        // Tapping the ticker starts a view intent outside the app, which lastExternal hands back.
        ticker.performClick();
        host.run(500);
        Intent view = host.lastExternal();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://m.clubapp.example", view.getDataString());
    }

    @Test
    public void adIsAddedAndItsHolderHiddenAfterNoFillOnlyWhenRegistrationShowsAds() throws Exception {
        // The stub server's registration setting decides ads. With 1, an AdView is added and its
        // panel shown, then hidden within 15 s once no ad fills.
        host.server.showAds(1);
        VirtualViewFragmentActivity main = mainScreen();
        ViewGroup adContent = (ViewGroup) main.findViewById(R.id.adContent);
        assertTrue(adContent.getChildAt(0) instanceof AdView);
        assertTrue(shown(main, R.id.adPanel));
        assertTrue(host.waitFor(() -> main.findViewById(R.id.adPanel).getVisibility() == View.GONE, 15000));

        // With 0, starting the app again must produce a new main screen whose ad holder stays
        // empty.
        host.server.showAds(0);
        Activity second = host.start(5000);
        assertTrue(second != main && second instanceof VirtualViewFragmentActivity);
        assertEquals(0, ((ViewGroup) second.findViewById(R.id.adContent)).getChildCount());
    }

    @Test
    public void screenIsKeptAwakeWhileResumedAndBackAsksBeforeExit() {
        VirtualViewFragmentActivity main = mainScreen();
        // The wake lock is taken under the app's tag and stays held while the screen is resumed.
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertEquals("SportMate", shadowOf(lock).getTag());
        assertTrue(lock.isHeld());

        // Back is sent as a full DOWN then UP pair, as a real key press would be.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        host.run(500);
        ShadowAlertDialog exit = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Are you sure you want to exit SportMate?", exit.getMessage().toString());
        // Confirming exit must destroy the activity, release the wake lock and leave no activity
        // in front.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(1000);
        assertTrue(main.isDestroyed());
        assertFalse(lock.isHeld());
        assertNull(host.front());
    }
}
