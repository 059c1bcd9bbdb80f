/*
 * Drives the app through AppHost from its first start, sending C2DM broadcasts as the push service
 * would, and checks three paths. These are an alert arriving while the match screen is in front,
 * an alert arriving while another screen is in front, and the preference switches that register,
 * post and unregister. A push carries alert type, match id, text and build id as the extras t, m,
 * g and b. The stub server's log proves which requests went out, and the host is stopped after
 * each test.
 */
package net.cyvotia.vsportmateclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.controller.AlertsController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.vsportmateclub.activity.PreferencesFragmentActivity;
import net.cyvotia.vsportmateclub.activity.VirtualViewFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Alerts (jobs.md J17-J19): the test sends the broadcasts of C2DM's push service. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {

    /**
     * Prefix of the C2DM action names; RECEIVE, REGISTRATION, REGISTER and UNREGISTER are appended
     * to it.
     */
    private static final String C2DM = "com.google.android.c2dm.intent.";
    /**
     * Handed to host.broadcast, which grants it before sending, as the push service would hold it.
     */
    private static final String SEND = "com.google.android.c2dm.permission.SEND";
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own host and
     * stub server.
     */
    private final AppHost host = new AppHost();

    @After
    public void stop() {
        host.stop();
    }

    /** The first start, through the intro, to the main screen. */
    private Activity start() {
        // The alerts controller is a singleton, so emptying it first makes the badge count only
        // this test's pushes.
        AlertsController.getInstance().clearItems();
        Activity main = host.mainScreen();
        assertEquals(VirtualViewFragmentActivity.class, main.getClass());
        return main;
    }

    private Intent c2dm(String action, String... extras) {
        // The category is the app's package name, as C2DM addresses its broadcasts to one app.
        Intent intent = new Intent(C2DM + action).addCategory(host.app.getPackageName());
        // Extras come as name and value pairs taken two at a time, e.g. ("registration_id",
        // "REG-1") puts one extra; an odd count throws ArrayIndexOutOfBoundsException on the last
        // name.
        for (int i = 0; i < extras.length; i += 2)
            intent.putExtra(extras[i], extras[i + 1]);
        return intent;
    }

    private void push(String type, String match, String text, int build) {
        host.broadcast(c2dm("RECEIVE", "t", type, "m", match, "g", text, "b", String.valueOf(build)), SEND);
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) host.app.getSystemService("notification")).getAllNotifications();
    }

    /** The row of the preference screen in front with that title; tap clicks it. */
    private Preference row(String title, boolean tap) {
        // The front activity must be a PreferenceActivity, or the cast throws ClassCastException.
        ListView list = ((PreferenceActivity) host.front()).getListView();
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            Preference p = (Preference) rows.getItem(i);
            if (title.equals(p.getTitle().toString())) {
                if (tap) {
                    list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                    // Runs the app a second so the effects of the click, such as service intents
                    // and posts, exist before the caller checks them.
                    host.run(1000);
                }
                return p;
            }
        }
        // fail throws AssertionError, so the return below only satisfies the compiler.
        fail(title);
        return null;
    }

    private String lastPost(String path) {
        String last = null;
        // Keeps the last matching line, so the result is the latest post to that path, or null
        // when there was none.
        for (String line : host.server.log())
            if (line.startsWith("POST /services/" + path))
                last = line;
        return last;
    }

    @Test
    public void alertOnTheMatchScreenGoesToTheBadgeAndListOrIsCancelledForAnotherBuild() {
        Activity main = start();
        // Pushes stamped with this build are shown; the push stamped build + 1 below is cancelled
        // instead.
        int build = SelMgr.getInstance().buildId;
        final List<Integer> cancel = new ArrayList<Integer>();
        // Records the state of every REQ_USER_REG change, so the outcome of the cancel request
        // sent for the other build can be checked.
        DataStateCtr.getInstance().setDataStateListener(new DataStateListener() {
            public void onDataStateChanged(DataState state) {
                if (state.requestType == DataState.REQ_USER_REG)
                    cancel.add(state.currentState);
            }
        });
        // Type 4 is the goal alert, shown below with the title GOAL!!.
        push("4", "5001", "Home 1-0 Away", build);
        TextView badge = (TextView) main.findViewById(R.id.alertCount);
        assertEquals("1", badge.getText().toString());
        assertTrue(badge.isShown());
        assertTrue(main.findViewById(R.id.alerts_btn).isEnabled());
        // With the match screen in front, the alert goes to the badge and the list, and no
        // notification is posted.
        assertTrue(notifications().isEmpty());

        main.findViewById(R.id.alerts_btn).performClick();
        host.run(500);
        ListView list = (ListView) main.findViewById(R.id.alertList).findViewById(R.id.overlayList);
        assertTrue(list.isShown());
        View row = list.getChildAt(0);
        assertEquals("GOAL!!", ((TextView) row.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Home 1-0 Away", ((TextView) row.findViewById(R.id.alertDescription)).getText().toString());
        // Tapping the row opens match 5001, shown by its fxHead request, and hides the badge.
        row.performClick();
        host.run(1000);
        assertTrue(host.server.log().contains("GET /services/fxHead.php?match=5001"));
        assertFalse(badge.isShown());

        // A second alert, cleared through its row's clear button, leaves the list empty and the
        // alerts button disabled.
        push("3", "5002", "Red card", build);
        main.findViewById(R.id.alerts_btn).performClick();
        host.run(500);
        list.getChildAt(0).findViewById(R.id.clearButton).performClick();
        host.run(500);
        assertEquals(0, list.getCount());
        assertFalse(badge.isShown());
        assertFalse(main.findViewById(R.id.alerts_btn).isEnabled());

        // The same alert stamped with another build is not shown: the app posts alertsCancel
        // carrying that build id, and the last registration state must be completed.
        push("4", "5001", "Home 1-0 Away", build + 1);
        assertTrue(lastPost("alertsCancel.php").contains("\"bldId\":" + (build + 1)));
        assertEquals(DataState.STATE_COMPLETED, (int) cancel.get(cancel.size() - 1));
        assertFalse(badge.isShown());
    }

    @Test
    public void pushWithNoMatchScreenInFrontNotifiesAndOpensTheMatch() throws Exception {
        start();
        // With the preferences screen in front there is no match screen to take the alert, so it
        // becomes a notification.
        host.front().startActivity(new Intent(host.app, PreferencesFragmentActivity.class));
        host.run(1000);
        // After this tap the notification's defaults hold DEFAULT_SOUND alone, while lights come
        // through FLAG_SHOW_LIGHTS.
        row("Vibrate", true);
        push("4", "5001", "Home 1-0 Away", SelMgr.getInstance().buildId);
        Notification n = notifications().get(0);
        assertEquals(R.drawable.ic_goal, n.icon);
        assertEquals("GOAL!!", n.tickerText.toString());
        assertEquals(Notification.DEFAULT_SOUND, n.defaults);
        assertTrue((n.flags & Notification.FLAG_SHOW_LIGHTS) != 0);
        // The content intent opens Splash with start flag 1 and match id 5001; sending it and
        // running five seconds lands on the match screen, which fetches fxHead for that match.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Splash.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra(Constants.EXTRA_STARTFLAG, 0));
        assertEquals(5001, open.getIntExtra(Constants.EXTRA_MATCHID, 0));
        n.contentIntent.send();
        host.run(5000);
        assertEquals(VirtualViewFragmentActivity.class, host.front().getClass());
        assertTrue(host.server.log().contains("GET /services/fxHead.php?match=5001"));
    }

    @Test
    public void preferencesRegisterPostTheSwitchesAndUnregister() {
        start();
        host.front().startActivity(new Intent(host.app, PreferencesFragmentActivity.class));
        host.run(1000);
        CheckBoxPreference enable = (CheckBoxPreference) row("Enable alerts", false);
        assertTrue(enable.isChecked());
        assertTrue(row("Team line-ups", false).isEnabled());
        assertTrue(row("Light", false).isEnabled());
        // Switching alerts off disables the sub-switches and sends UNREGISTER to C2DM as an
        // external service intent.
        row("Enable alerts", true);
        assertFalse(enable.isChecked());
        assertFalse(row("Team line-ups", false).isEnabled());
        assertEquals(C2DM + "UNREGISTER", host.lastExternal().getAction());
        // Switching alerts back on enables the sub-switches again and sends REGISTER with the
        // sender address.
        row("Enable alerts", true);
        assertTrue(row("Substitutions", false).isEnabled());
        Intent register = host.lastExternal();
        assertEquals(C2DM + "REGISTER", register.getAction());
        assertEquals("alerts.sender@mail.example", register.getStringExtra("sender"));

        // The registration id makes the app post every switch: whistle and goals start at 1, the
        // others at 0, then the build id and the id itself.
        host.broadcast(c2dm("REGISTRATION", "registration_id", "REG-1"), SEND);
        assertEquals("POST /services/alertsCk.php {\"wh\":1,\"gs\":1,\"cs\":0,\"sb\":0,\"lup\":0,\"wLg\":0,\"gLg\":0,"
                + "\"bldId\":" + SelMgr.getInstance().buildId + ",\"regId\":\"REG-1\"}", lastPost("alertsCk.php"));
        assertEquals("Alerts Enabled - Set options below.", ShadowToast.getTextOfLatestToast());
        // Each later switch tap posts the whole set again: Cards sets cs to 1, Team line-ups sets
        // lup to 1, and the registration id is kept.
        row("Cards", true);
        assertTrue(lastPost("alertsCk.php").contains("\"cs\":1,\"sb\":0,\"lup\":0"));
        row("Team line-ups", true);
        assertTrue(lastPost("alertsCk.php").contains("\"cs\":1,\"sb\":0,\"lup\":1,"));
        assertTrue(lastPost("alertsCk.php").contains("\"regId\":\"REG-1\""));

        row("Enable alerts", true);
        assertEquals(C2DM + "UNREGISTER", host.lastExternal().getAction());
        // After the unregistered broadcast, the app posts the switches again with an empty regId.
        host.broadcast(c2dm("REGISTRATION", "unregistered", "true"), SEND);
        assertTrue(lastPost("alertsCk.php").contains("\"regId\":\"\""));
    }
}
