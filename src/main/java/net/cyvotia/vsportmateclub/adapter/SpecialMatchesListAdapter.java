/*
 * Binds an array of FxOdds to rows that show the match date, league, team names, team icons, a
 * status badge and, for stats 2, 3 and 9, the score. getView reuses a row's
 * SpecialFixtureViewHolder from its tag or inflates and fills one. On each bind it then sets every
 * text, checkbox state and click listener again, since a recycled row still carries the previous
 * fixture's values. Favourite and watch state are read through FavouriteUtils and WatchUtils, and
 * the watch flags are written back onto the fixture before the alert listeners are built.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.utils.ActionUtils;
import net.cyvotia.sportmatelib.utils.DateUtils;
import com.jakewharton.DiskLruCache;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RemoteIconUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.FixtureViewHolder;
import net.cyvotia.sportmatelib.vo.FxOdds;
import net.cyvotia.vsportmateclub.R;

public class SpecialMatchesListAdapter extends ArrayAdapter<FxOdds> {

	/**
	 * Weekday, two-digit day, short month name and four-digit year, spelled in the default locale
	 * by setDateDisplay.
	 */
	protected static final String EEE_DD_MMM_YYYY = "EEE dd MMM yyyy";
	public FxOdds[] data;
	private final Context context;
	private LayoutInflater inflater;
	/**
	 * Disk cache handed to RemoteIconUtils.fetchIcons on each bind; setCache replaces it for later
	 * binds.
	 */
	private DiskLruCache cache;

	/**
	 * Constructor
	 * 
	 * Set the data Set to a local object
	 */
	public SpecialMatchesListAdapter(Context context,
									 int textViewResourceId, FxOdds[] theFixtures, DiskLruCache mDiskCache) {
		super(context, textViewResourceId, theFixtures);

		data = theFixtures;
		this.context = context;
		inflater = LayoutInflater.from(context);
		cache = mDiskCache;

	}

	public void setCache(DiskLruCache cache) {
		this.cache = cache;
	}
	
	/**
	 * Only swaps the array read by getCount, getItemId and getView; ArrayAdapter's own list from
	 * the constructor is unchanged, and the list redraws only once notifyDataSetChanged is called.
	 */
	public void setData(FxOdds[] data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public long getItemId(int position) {
		// The match id is the row id, and hasStableIds reports true, so a match's id must stay the
		// same across data changes.
		return data[position].matchId;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;

		SpecialFixtureViewHolder holder;
		if (convertView != null) {
			holder = (SpecialFixtureViewHolder) view.getTag();
		} else {
			view = inflater.inflate(R.layout.specialfixtureitem, null);

			holder = new SpecialFixtureViewHolder();
			holder.date = (TextView) view.findViewById(R.id.date);
			holder.leagueName = (TextView) view.findViewById(R.id.leagueName);
			holder.homeTeamName = (TextView) view.findViewById(R.id.homeTeamName);
			holder.awayTeamName = (TextView) view.findViewById(R.id.awayTeamName);
			holder.homeScore = (TextView) view.findViewById(R.id.homeScore);
			holder.awayScore = (TextView) view.findViewById(R.id.awayScore);
			holder.status = (TextView) view.findViewById(R.id.statusIcon);
			holder.homeAlerts = (CheckBox) view.findViewById(R.id.homeAlerts);
			holder.homeFave = (CheckBox) view.findViewById(R.id.homeFavourite);
			holder.awayAlerts = (CheckBox) view.findViewById(R.id.awayAlerts);
			holder.awayFave = (CheckBox) view.findViewById(R.id.awayFavourite);		
			holder.matchAlerts = (CheckBox) view.findViewById(R.id.matchAlerts);
			holder.homeIcon = (ImageView) view.findViewById(R.id.homeIcon);
			holder.awayIcon = (ImageView) view.findViewById(R.id.awayIcon);
			view.setTag(holder);
		}

		final FxOdds fixture = data[position];

		// The Date constructor takes matchDate as milliseconds since the epoch; the formatted day
		// has " - " appended.
		holder.date.setText(setDateDisplay(new Date(fixture.matchDate))
				+ " - ");

		holder.leagueName.setText(fixture.tName);
		holder.homeTeamName.setText(fixture.hTmN);
		holder.awayTeamName.setText(fixture.aTmN);

		// A new RemoteIconUtils is built on each bind with a drawable from resources; fetchIcons
		// gets the cache, both team unique ids and both icon views.
		RemoteIconUtils ru = new RemoteIconUtils(context.getResources()
				.getDrawable(R.drawable.actionbar_mysm));

		ru.fetchIcons(cache, fixture.hTmUqId, fixture.aTmUqId,
				holder.homeIcon, holder.awayIcon);

		// The listener is rebuilt for this fixture on every bind; setChecked below does not fire
		// an OnClickListener, so checking the box here does not toggle the favourite.
		holder.homeFave.setOnClickListener(FavouriteUtils
				.setTeamFavouriteClickListener(context, holder.homeFave,
						fixture.hTmUqId, fixture.hTmN));

		if (FavouriteUtils.validateTeamFave(context, fixture.hTmUqId)) {
			holder.homeFave.setChecked(true);
		} else {
			holder.homeFave.setChecked(false);
		}

		holder.awayFave.setOnClickListener(FavouriteUtils
				.setTeamFavouriteClickListener(context, holder.awayFave,
						fixture.aTmUqId, fixture.aTmN));
		
		

		if (FavouriteUtils.validateTeamFave(context, fixture.aTmUqId)) {
			holder.awayFave.setChecked(true);
		} else {
			holder.awayFave.setChecked(false);
		}
		
		// These three flags must be set before the alert listeners below, which receive htWatching
		// and atWatching as values at bind time.
		fixture.htWatching = WatchUtils.validateTeamWatch(context, fixture.hTmUqId);
		fixture.atWatching = WatchUtils.validateTeamWatch(context, fixture.aTmUqId);
		fixture.mWatching = WatchUtils.validateMatchWatch(context, fixture.matchId);

		holder.homeAlerts.setOnClickListener(WatchUtils
				.setTeamAlertClickListener(context, fixture.hTmUqId,
						fixture.htWatching, fixture.hTmN,
						holder.homeAlerts));

		if (fixture.htWatching) {
			holder.homeAlerts.setChecked(true);

		} else {
			holder.homeAlerts.setChecked(false);
		}

		holder.awayAlerts.setOnClickListener(WatchUtils
				.setTeamAlertClickListener(context, fixture.aTmUqId,
						fixture.atWatching, fixture.aTmN,
						holder.awayAlerts));

		if (fixture.atWatching) {
			holder.awayAlerts.setChecked(true);
		} else {
			holder.awayAlerts.setChecked(false);
		}
		
		if (fixture.mWatching) {
			holder.matchAlerts.setChecked(true);
		} else {
			holder.matchAlerts.setChecked(false);
		}

		holder.matchAlerts.setOnClickListener(WatchUtils
				.setMatchAlertListener(context, holder.matchAlerts, fixture));
		
		// The background depends on the row's place in the list and the total count, so it is
		// looked up on each bind.
		view.findViewById(R.id.fix_list_item).setBackgroundDrawable(
				context.getResources().getDrawable(
						RowDrawable.getListRowQV(position, getCount())));

		// stat chooses the badge: 2 (in play) shows the minute with an apostrophe, so minGn 67
		// gives "67'"; 9 shows "HT"; 3 shows "FT"; and any other value takes the default branch.
		switch (fixture.stat) {
		case 2: // in play
			holder.status.setTextColor(Color.BLACK);
			holder.status.setText(fixture.minGn + "\'");
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.quickview_team_inplay));
			holder.homeScore.setText(String.valueOf(fixture.hTmS));
			holder.awayScore.setText(String.valueOf(fixture.aTmS));
			holder.homeScore.setVisibility(View.VISIBLE);
			holder.awayScore.setVisibility(View.VISIBLE);
			break;

		case 9: // half time
			holder.status.setText("HT");
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.quickview_half_time_bg));
			holder.homeScore.setText(String.valueOf(fixture.hTmS));
			holder.awayScore.setText(String.valueOf(fixture.aTmS));
			holder.homeScore.setVisibility(View.VISIBLE);
			holder.awayScore.setVisibility(View.VISIBLE);
			break;

		case 3: // full time
			holder.status.setTextColor(Color.BLACK);
			holder.status.setText("FT");
			holder.status.setVisibility(View.VISIBLE);
			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.quickview_team_ft));
			holder.homeScore.setText(String.valueOf(fixture.hTmS));
			holder.awayScore.setText(String.valueOf(fixture.aTmS));
			holder.homeScore.setVisibility(View.VISIBLE);
			holder.awayScore.setVisibility(View.VISIBLE);
			break;
		// Any status other than 2, 3 and 9 gets white text on the time background, with statTx as
		// text unless the status is 1; INVISIBLE keeps the score views' space in the layout.
		default:
			holder.status.setTextColor(Color.WHITE);

			// status 1: not started yet, show the kick-off time
			if (fixture.stat == 1) {
				holder.status.setText(DateUtils.getTime(fixture.matchDate));
			} else {
				holder.status.setText(fixture.statTx);
			}

			holder.status.setBackgroundDrawable(context.getResources()
					.getDrawable(R.drawable.quickview_team_time));
			
			holder.homeScore.setVisibility(View.INVISIBLE);
			holder.awayScore.setVisibility(View.INVISIBLE);
			
			break;
		}
		
		// Scores end shown only for stats 2, 3 and 9 and hidden for all others, whatever branch
		// the switch took.
		if(fixture.stat == 3 || fixture.stat == 2 || fixture.stat == 9){
			holder.homeScore.setText(String.valueOf(fixture.hTmS));
			holder.awayScore.setText(String.valueOf(fixture.aTmS));
			holder.homeScore.setVisibility(View.VISIBLE);
			holder.awayScore.setVisibility(View.VISIBLE);
		} else {
			holder.homeScore.setVisibility(View.INVISIBLE);
			holder.awayScore.setVisibility(View.INVISIBLE);
		}

		// The listener captures this bind's fixture; on a tap it stores the fixture's league id
		// and name in the SelMgr instance, then passes the fixture to ActionUtils.showMatchView.
		holder.status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SelMgr.getInstance().lgId = fixture.tId;
				SelMgr.getInstance().lgName = fixture.tName;

				ActionUtils.showMatchView(fixture);
			}
		});

		return view;
	}

	private String setDateDisplay(Date theDate) {
		SimpleDateFormat df = new SimpleDateFormat(EEE_DD_MMM_YYYY,
				Locale.getDefault());
		return df.format(theDate);
	}

	/**
	 * Adds the league and date views; the other views used in getView come from FixtureViewHolder.
	 */
	static class SpecialFixtureViewHolder extends FixtureViewHolder {
		TextView leagueName;
		TextView date;
	}

}
