/*
 * Builds a bar of nine image buttons that open match screens in the host activity, start a Twitter
 * flow or show alerts. Every button starts disabled and is enabled later by the update methods,
 * which callers drive from the selected match's data. While resumed, the fragment listens to the
 * AlertsController and redraws the unread-alert badge, optionally playing the default notification
 * sound when the count rises. The click handlers cast the host activity to BaseFragmentActivity,
 * so the fragment must be hosted there.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.cyvotia.sportmatelib.controller.AlertsController;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.listener.OnAlertListChangeListener;
import net.cyvotia.sportmatelib.utils.TwitterUtils;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.BaseFragmentActivity;
import net.cyvotia.vsportmateclub.activity.TweetFragmentActivity;
import net.cyvotia.vsportmateclub.twitter.AuthTwitter;

public class BottomButtonBarFragment extends Fragment implements OnAlertListChangeListener
{
	private ImageView statsButton, commentButton, head2HeadButton, tableButton,
	homeTeamButton, awayTeamButton, historyButton, tweetButton, alertButton;
	private View buttonPanel;
	private SharedPreferences sharedPrefs;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {

		buttonPanel = inflater.inflate(R.layout.button_panel, container, false);

		homeTeamButton = (ImageView) buttonPanel.findViewById(R.id.home_team_btn);
		awayTeamButton = (ImageView) buttonPanel.findViewById(R.id.away_team_btn);
		// All buttons stay disabled until updateTable, updateTeams, updateH2H, updateBaseButtons
		// or the alert count enables them.
		homeTeamButton.setEnabled(false);
		awayTeamButton.setEnabled(false);
		tableButton = (ImageView) buttonPanel.findViewById(R.id.table_btn);
		tableButton.setEnabled(false);
		statsButton = (ImageView) buttonPanel.findViewById(R.id.stats_btn);
		statsButton.setEnabled(false);
		commentButton = (ImageView) buttonPanel.findViewById(R.id.comment_btn);
		commentButton.setEnabled(false);
		head2HeadButton = (ImageView) buttonPanel.findViewById(R.id.h2h_btn);
		head2HeadButton.setEnabled(false);
		historyButton = (ImageView) buttonPanel.findViewById(R.id.history_btn);
		historyButton.setEnabled(false);
		tweetButton = (ImageView) buttonPanel.findViewById(R.id.twitter_btn);
		tweetButton.setEnabled(false);
		alertButton = (ImageView) buttonPanel.findViewById(R.id.alerts_btn);
		alertButton.setEnabled(false);


		setCommentButton();
		setStatsButton();
		setTableButton();
		setHomeTeamButton();
		setAwayTeamButton();
		setH2HButton();
		setHistoryButton();
		setTweetButton();
		setAlertButton();
		return buttonPanel;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// The listener is added here and removed in onPause, so badge updates arrive only while
		// the fragment is resumed.
		AlertsController.getInstance().addListener(this);
		// updateAlertCount reads sharedPrefs, which is assigned only here, so it relies on
		// onResume having run.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

	}
	@Override
	public void onPause()
	{
		super.onPause();
		AlertsController.getInstance().removeListener(this);
	}

	private void updateAlertCount(int count)
	{
		// With sound enabled, the badge text is the previous count: sound plays when the new count
		// is higher (shown 2, new 3 plays; shown 3, new 3 does not), and plays on any call while
		// the badge text is empty.
		boolean sound = sharedPrefs.getBoolean(Constants.ALERT_SOUND, false);

		if(sound)
		{
			String countStr = (String) ((TextView) buttonPanel.findViewById(R.id.alertCount)).getText();
			if(countStr != null && countStr.length() > 0)
			{
				if(Integer.valueOf(countStr) < count)
				{
					// Any failure while getting or playing the ringtone is ignored, so the badge
					// is still updated below.
					try
					{
			    		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			    		Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
			    		r.play();
					}
					catch(Exception e)
					{
						//do nothing
					}
				}
			}
			else
			{
				try
				{
		    		Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		    		Ringtone r = RingtoneManager.getRingtone(getActivity(), notification);
		    		r.play();
				}
				catch(Exception e)
				{
					//do nothing
				}
			}
				
		}

		if(count > 0)
		{
			((TextView) buttonPanel.findViewById(R.id.alertCount)).setText(String.valueOf(count));
			buttonPanel.findViewById(R.id.alertCount).setVisibility(View.VISIBLE);
			alertButton.setEnabled(true);
		}
		else
		{
			buttonPanel.findViewById(R.id.alertCount).setVisibility(View.GONE);
			((TextView) buttonPanel.findViewById(R.id.alertCount)).setText("");
			alertButton.setEnabled(false);
		}
	}

	public void activate()
	{
		//set stats and comment buttons as disabled
		statsButton.setEnabled(false);
		// Only stats and comments are disabled; the other buttons keep their state.
		commentButton.setEnabled(false);
	}

	public void updateTable(int hasTable)
	{
		//activate buttons based on whether there is an action or not

			if(hasTable == 1)
			{
				tableButton.setEnabled(true);
			}
			else
			{
				tableButton.setEnabled(false);
			}

	}
	public void updateTeams(int hasTeamsList)
	{
		//activate buttons based on whether there is an action or not

		if(hasTeamsList == 1)
		{
			homeTeamButton.setEnabled(true);
			awayTeamButton.setEnabled(true);
		}
		else
		{
			homeTeamButton.setEnabled(false);
			awayTeamButton.setEnabled(false);
		}
	}
	
	public void updateH2H(boolean enable)
	{
		head2HeadButton.setEnabled(enable);
	}

	public void updateBaseButtons(boolean enable, int status)
	{

		//set button based on match status
		if(status == 1  || status == 5 || status == 4)
		{
			statsButton.setEnabled(false);
			commentButton.setEnabled(false);
		}
		else
		{
			statsButton.setEnabled(enable);
			commentButton.setEnabled(enable);
		}

		historyButton.setEnabled(enable);
		tweetButton.setEnabled(enable);
	}

	private void setAwayTeamButton()
	{
		awayTeamButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showAwayPlayers();
	        }
			});
	}

	private void setHomeTeamButton()
	{
		homeTeamButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showHomePlayers();

	        }
			});
	}

	private void setTableButton()
	{
		tableButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showTable();

	        }
			});
	}

	private void setStatsButton()
	{
		statsButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showStats();
	        }
			});
	}

	private void setH2HButton()
	{
		head2HeadButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showH2H();
	        }
			});
	}

	private void setCommentButton()
	{
		commentButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showComments();

	        }
			});
	}

	private void setHistoryButton()
	{
		historyButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showHistory();
	        }
			});
	}

	private void setTweetButton()
	{
		tweetButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				// The message type is set before the auth check starts, so whichever activity
				// opens next can read it.
				SelMgr.getInstance().msgType = 1;

			    	new TwitterAuthAsync().execute();
	        }
			});
	}

	private void setAlertButton()
	{
		alertButton.setOnClickListener(new View.OnClickListener() {
			@Override
		    public void onClick(View v) {
				((BaseFragmentActivity) getActivity()).showAlerts();

	        }
			});
	}

	public void setMatchObject()
	{
	}

	@Override
	public void onAlertListChange() {
		updateAlertCount(AlertsController.getInstance().getUnreadItemCount());

	}

	/**
	 * Reads the Twitter login state from default preferences off the UI thread, then acts on it in
	 * onPostExecute on the UI thread.
	 */
	private class TwitterAuthAsync extends AsyncTask<Void, Void, Void>
    {

   	 boolean authenticated = false;
   	 @Override
        protected Void doInBackground(Void... params)
         {
   		 authenticated = TwitterUtils.isAuthenticated( PreferenceManager.getDefaultSharedPreferences(getActivity()));


   		 return null;
         }

         @Override
         protected void onPostExecute(Void result)
         {

         		 // The fragment may have left its activity while the check ran.
         		 if(getActivity() != null)
         			 twitterAuthActions(authenticated);

         }

    }

	private void twitterAuthActions(boolean authenticated)
	{
		// A logged-in user goes straight to the tweet screen; otherwise the authorisation activity
		// is started.
		if(authenticated)
		{
			Intent intent = new Intent(getActivity(), TweetFragmentActivity.class);
            getActivity().startActivity(intent);
		}
		else
		{
			Intent intent = new Intent(getActivity(), AuthTwitter.class);
            getActivity().startActivity(intent);

		}
	}
}
