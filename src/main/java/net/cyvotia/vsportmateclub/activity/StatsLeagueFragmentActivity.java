/*
 * Shows league statistics full-screen. A dropdown in the action bar picks a statistic type, a
 * StatsScoringFragment in the main area shows it, and a CompetitionsListFragment in a sliding
 * right panel lets the user pick another league. onCreate reads the league id and name from the
 * intent extras and builds optionItems before the adapter that reads them. leagueId and typeId are
 * the shared state: the dropdown callback and onSelectionMade write them and push them into the
 * stats fragment. Listeners are registered in onResume and removed in onPause; when SelMgr.showAds
 * is 1, an ad banner is loaded on resume and stopped on pause.
 */
package net.cyvotia.vsportmateclub.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.util.Timer;
import java.util.TimerTask;

import net.cyvotia.sportmatelib.controller.ConnectionStateController;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.controller.SelectionController;
import net.cyvotia.sportmatelib.listener.ConnectionListener;
import net.cyvotia.sportmatelib.listener.SelectionListener;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.fragment.CompetitionsListFragment;
import net.cyvotia.vsportmateclub.fragment.StatsScoringFragment;
import net.cyvotia.vsportmateclub.widget.EasingType.Type;
import net.cyvotia.vsportmateclub.widget.ExpoInterpolator;
import net.cyvotia.vsportmateclub.widget.SlidePanel;
import net.cyvotia.vsportmateclub.widget.SlidePanel.OnPanelListener;

/**
 * Listens to its own slide panel, to list selections and to connection state; the panel open and
 * close callbacks do nothing.
 */
public class StatsLeagueFragmentActivity extends SherlockFragmentActivity implements OnPanelListener, SelectionListener, ConnectionListener {
    protected SlidePanel rightPanel;
    private AdView adView;
    private Timer adTimer;
    /**
     * Milliseconds the ad holder stays sized and visible after each received ad.
     */
    private static final int AD_TIMER = 10000;
    private CompetitionsListFragment comps;
    private StatsScoringFragment stats;
    /**
     * Starts at 1, the id of the first option, so it matches dropdown position 0 before any
     * selection is made.
     */
    private int typeId = 1;
    /**
     * Stays 1 only when the intent carries no extras; with extras but no LEAGUE_ID key, it becomes
     * 0.
     */
    private int leagueId = 1;
    /**
     * Dropdown entries, filled by createOptionsList; an entry's index is its navigation position.
     */
    protected ListItem[] optionItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.stats_league_activity);
        // Used only when the intent has no extras; if extras exist without LEAGUE_NAME, the name
        // becomes the empty string.
        String leagueNm = "English Premier League";
        if (getIntent().getExtras() != null) {
            leagueId = getIntent().getExtras().getInt("LEAGUE_ID", 0);
            leagueNm = getIntent().getExtras().getString("LEAGUE_NAME", "");
        }
        // Must run before setListNavigationCallbacks below, since both the array length and the
        // adapter constructor read optionItems, which is null until this call.
        this.createOptionsList();
        // -- Actionbar
        ActionBar ab = this.getSupportActionBar();
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle(R.string.menu_stats);
        ab.setIcon(this.getResources().getDrawable(R.drawable.actionbar_mysm));
        // List mode turns the title area into a dropdown; choosing an entry calls
        // onNavigationItemSelected with its position.
        ab.setNavigationMode(com.actionbarsherlock.app.ActionBar.NAVIGATION_MODE_LIST);
        // The String array passed here holds only nulls, but its length sets the adapter's count
        // to 8; the labels shown come from getItem reading optionItems.
        ab.setListNavigationCallbacks(new OptionsAdapter(this, new String[optionItems.length]), optionsNavigationListener());
        // -- Slider panel
        rightPanel = (SlidePanel) this.findViewById(R.id.rightPanel);
        // --- Add fragment
        final FragmentTransaction ft = this.getSupportFragmentManager().beginTransaction();
        comps = new CompetitionsListFragment();
        // The tag "QUICKVIEW" lets the list fragment be found later by tag. Both fragments are
        // added in a single commit, replacing those restored after a recreation.
        ft.replace(R.id.rightPanelContent, comps, "QUICKVIEW");
        //--- Main panel
        stats = new StatsScoringFragment(leagueId, typeId, leagueNm);
        ft.replace(R.id.statsPanel, stats);
        ft.commit();
        // --- AdMob
        if (SelMgr.getInstance().showAds == 1) {
            // Create an ad.
            adView = new AdView(this, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
            // Lookup the ad holder and its content layout
            final RelativeLayout adHolder = (RelativeLayout) findViewById(R.id.adPanel);
            LinearLayout adPanel = (LinearLayout) adHolder.findViewById(R.id.adContent);
            // Add the adView to it
            adPanel.addView(adView);
            // Show the ad when received, hide it again after a while
            adView.setAdListener(new AdListener() {
                @Override
                public void onReceiveAd(Ad arg0) {
                    // Show the ad holder
                    adHolder.setVisibility(View.VISIBLE);
                    // These params give the holder full width and wrapped height at the bottom
                    // centre, and they undo the 0x0 size that the timer sets, so a later ad shows
                    // again.
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                            android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 1);
                    params.addRule(RelativeLayout.CENTER_HORIZONTAL, 1);
                    params.rightMargin = 2;
                    params.leftMargin = 0;
                    params.topMargin = 2;
                    adHolder.setLayoutParams(params);
                    // The ad holder is hidden again after AD_TIMER ms (10000 = 10 s). Each
                    // received ad starts a new Timer in place of the pending one, and onPause
                    // cancels the one stored here.
                    if (adTimer != null) {
                        adTimer.cancel();
                    }
                    adTimer = new Timer();
                    adTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Hide the ad
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A 0x0 size hides the holder while leaving it VISIBLE; the
                                    // next onReceiveAd restores the full size.
                                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);
                                    adHolder.setLayoutParams(params);
                                }
                            });
                        }
                    }, AD_TIMER);
                }

                @Override
                public void onPresentScreen(Ad arg0) {
                }

                @Override
                public void onLeaveApplication(Ad arg0) {
                }

                @Override
                public void onFailedToReceiveAd(Ad arg0, ErrorCode arg1) {
                    // On failure the holder becomes GONE; a later successful ad sets it VISIBLE
                    // again.
                    adHolder.setVisibility(View.GONE);
                }

                @Override
                public void onDismissScreen(Ad arg0) {
                }
            });
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Selections and connection events are handled only between onResume and onPause, which
        // removes both listeners.
        SelectionController.getInstance().setSelectionListener(this);
        ConnectionStateController.getInstance().addListener(this);
        rightPanel.setOnPanelListener(this);
        rightPanel.setInterpolator(new ExpoInterpolator(Type.OUT));
        if (SelMgr.getInstance().showAds == 1) {
            // A new request is made on every resume, and each ad that arrives restarts the hide
            // timer.
            adView.loadAd(new AdRequest());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        SelectionController.getInstance().removeSelectionListener(this);
        ConnectionStateController.getInstance().removeListener(this);
        if (SelMgr.getInstance().showAds == 1) {
            // adTimer stays null until the first ad arrives.
            if (adTimer != null) {
                adTimer.cancel();
            }
            adView.stopLoading();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /*
     * ###############################################################################
     * BUTTON CLICK METHODS
     * ###############################################################################
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getSupportMenuInflater();
        inflater.inflate(R.menu.stats_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean retVal = true;
        switch (item.getItemId()) {
            case (R.id.leagues):
                // Clicking the handle toggles the panel, so this item opens it when it is closed
                // and closes it when it is open.
                this.rightPanel.getHandle().performClick();
                break;
            case android.R.id.home:
                // app icon in action bar clicked; go home
                this.finish();
                super.onBackPressed();
                break;
            default:
                // Items not handled here go to the superclass, and its result is returned.
                retVal = super.onOptionsItemSelected(item);
        }
        return retVal;
    }

    // Create an anonymous implementation of OnNavigationListener
    private ActionBar.OnNavigationListener optionsNavigationListener() {
        return new ActionBar.OnNavigationListener() {
            @Override
            public boolean onNavigationItemSelected(int itemPosition, long itemId) {
                // The position indexes optionItems directly; for example, position 4 gives id 100,
                // Top Goal Scorers.
                ListItem selected = optionItems[itemPosition];
                typeId = selected.id;
                // Both ids are set before initiateService, so the request uses the current league
                // with the chosen type.
                stats.leagueId = leagueId;
                stats.typeId = typeId;
                stats.initiateService();
                return true;
            }
        };
    }

    /**
     * Ids are not consecutive: team statistics use 1 to 4 and player statistics use 100 to 103,
     * with the player entries ordered 100, 101, 103, 102; hasPosition is true only for the player
     * entries.
     */
    private void createOptionsList() {
        ListItem teamScored = new ListItem();
        teamScored.hasPosition = false;
        teamScored.label = "Goals Scored & Conceded - Teams";
        teamScored.id = 1;
        ListItem teamGoalsS = new ListItem();
        teamGoalsS.hasPosition = false;
        teamGoalsS.label = "Goals Scored - Team";
        teamGoalsS.id = 2;
        ListItem teamGoalsC = new ListItem();
        teamGoalsC.hasPosition = false;
        teamGoalsC.label = "Goals Conceded - Team";
        teamGoalsC.id = 3;
        ListItem teamPenaltiesSC = new ListItem();
        teamPenaltiesSC.hasPosition = false;
        teamPenaltiesSC.label = "Penalties Scored & Conceded - Teams";
        teamPenaltiesSC.id = 4;
        ListItem playerGoalsS = new ListItem();
        playerGoalsS.hasPosition = true;
        playerGoalsS.label = "Top Goal Scorers - Players";
        playerGoalsS.id = 100;
        ListItem playerPenaltiesS = new ListItem();
        playerPenaltiesS.hasPosition = true;
        playerPenaltiesS.label = "Top Penalty Scorers - Players";
        playerPenaltiesS.id = 101;
        ListItem playerOwnGoalS = new ListItem();
        playerOwnGoalS.hasPosition = true;
        playerOwnGoalS.label = "Top Own Goal Scorers - Players";
        playerOwnGoalS.id = 103;
        ListItem playerHeadersS = new ListItem();
        playerHeadersS.hasPosition = true;
        playerHeadersS.label = "Top Headed Goal Scorers - Players";
        playerHeadersS.id = 102;
        // Array order fixes the dropdown order, so reordering changes which id each position maps
        // to.
        optionItems = new ListItem[] { teamScored, teamGoalsS, teamGoalsC, teamPenaltiesSC, playerGoalsS, playerPenaltiesS, playerOwnGoalS, playerHeadersS };
    }

    /*
     * ###############################################################################
     * IMPLEMENTED METHODS
     * ###############################################################################
     */
    @Override
    public void onPanelClosed(SlidePanel panel) {
    }

    @Override
    public void onPanelOpened(SlidePanel panel) {
    }

    @Override
    public void onSelectionMade() {
        // Closes the panel once a league has been picked from it.
        if (rightPanel.isOpen()) {
            rightPanel.getHandle().performClick();
        }
        // leagueId is kept so that a later dropdown change reuses the newly picked league.
        if (SelMgr.getInstance().lg != null) {
            this.leagueId = SelMgr.getInstance().lg.lgId;
            stats.updateLeague(SelMgr.getInstance().lg.lgId, SelMgr.getInstance().lg.lgN);
        }
    }

    @Override
    public String getFragmentTag() {
        // A fixed tag is returned, and setFragmentTag ignores its argument.
        return "FIXTURES";
    }

    @Override
    public void setFragmentTag(String tag) {
    }

    @Override
    public void onConnectionStateChange(final boolean connecting) {
        // Connection events may arrive off the UI thread, so the view changes are posted to it.
        runOnUiThread(new Runnable() {
            public void run() {
                if (connecting) {
                    findViewById(R.id.loadingSpinner).setVisibility(View.VISIBLE);
                    // Draws the spinner above its sibling views, such as the panels.
                    findViewById(R.id.loadingSpinner).bringToFront();
                } else {
                    findViewById(R.id.loadingSpinner).setVisibility(View.GONE);
                }
            }
        });
    }

    /*
     * ###############################################################################
     * HELPER CLASS METHODS
     * ###############################################################################
     */
    /**
     * Options items
     */
    public class ListItem {
        /**
         * Sent to the stats fragment as typeId when this entry is chosen.
         */
        public int id;
        public String label;
        /**
         * True only for player statistics entries.
         */
        public boolean hasPosition;
    }

    // Define the Adapter:
    class OptionsAdapter extends ArrayAdapter<String> {
        private String[] strings;

        public OptionsAdapter(Context context, String[] objects) {
            super(context, R.layout.simple_list_item, objects);
            int counter = 0;
            strings = new String[objects.length];
            for (ListItem item : optionItems) {
                strings[counter] = item.label;
                counter++;
            }
        }

        @Override
        public String getItem(int position) {
            // Reads optionItems rather than the array given to super, whose entries are null.
            return optionItems[position].label;
        }
    };
}
