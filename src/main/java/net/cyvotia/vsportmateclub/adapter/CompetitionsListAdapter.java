/*
 * Shows sport categories as expandable groups with their leagues as children, each league carrying
 * favourite and alert toggles, and each group a show-all checkbox in the favourites view. Tapping
 * a league stores it in SelMgr and opens its fixtures. Tapping a group collapses it, expands it
 * while collapsing every other group, or, when it has no leagues yet, starts ProcessAsync to fetch
 * them. ProcessAsync reports progress and results only through DataStateCtr state events and never
 * writes into leagues itself. The click handlers and the task share categoryId, tempLeagues and
 * showingLeagueFavesOnly, and categoryId must be set before a task starts because the task reads
 * it to build its request.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;
import net.cyvotia.sportmatelib.controller.Constants;
import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.exception.NetworkConnectionException;
import net.cyvotia.sportmatelib.utils.ActionUtils;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.utils.WatchUtils;
import net.cyvotia.sportmatelib.vo.CategoryObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;

public class CompetitionsListAdapter extends BaseExpandableListAdapter {

	/**
	 * Leagues of the selected category, taken on the first group click and replaced only when a
	 * different category is clicked; republished by the show-all checkbox when it is unchecked.
	 */
	public LgOdds[] tempLeagues;
	/**
	 * Id of the category last clicked or toggled; ProcessAsync sends it as the catId parameter and
	 * getGroupView uses it to restore the show-all state.
	 */
	public int categoryId = 0;

	public boolean isFavourites = false;
	/**
	 * Starts equal to isFavourites and afterwards holds the inverse of the show-all checkbox.
	 */
	public boolean showingLeagueFavesOnly = false;
	private boolean favouritesView = false;

	private Context context;

	private LayoutInflater inflater;

	public CategoryObject[] categories;

	// leagues per category, indexed by group position
	public LgOdds[][] leagues;
	
	public CompetitionsListAdapter(Context context,
			CategoryObject[] categories,
			LgOdds[][] leagues,
			boolean isFavourite,boolean isFavouritesView) {

		this.context = context;

		this.categories = categories;
		this.leagues = leagues;	

		inflater = LayoutInflater.from(context);
		
		this.isFavourites = isFavourite;
		this.favouritesView = isFavouritesView; 
		
		this.showingLeagueFavesOnly = isFavourite;
		
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return leagues[groupPosition][childPosition];
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		
		FaveViewHolder holder ;
		
		if (convertView != null) {
			holder = (FaveViewHolder)convertView.getTag();
		} else {

			convertView = inflater.inflate(R.layout.favesellistitem, parent,
					false);
			holder = new FaveViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.rowItemTxt);
			holder.moreButton = (Button) convertView.findViewById(R.id.moreOdds);
			holder.faveIcon = (CheckBox) convertView.findViewById(R.id.star);
			holder.alertsIcon = (CheckBox) convertView.findViewById(R.id.alerts);
			holder.rowItem = (RelativeLayout) convertView.findViewById(R.id.sel_list_item);
			convertView.setTag(holder);
		}
		
		
		
		// The flag view is looked up on every bind rather than cached in the holder, and it is
		// always hidden on league rows.
		ImageView flagIcon = (ImageView) convertView.findViewById(R.id.flag_holder);
		flagIcon.setVisibility(View.GONE);
		
		final LgOdds league = (LgOdds) getChild(groupPosition, childPosition);
		
		holder.name.setText(league.lgN);
		
		if (league.isFv) {
			holder.faveIcon.setChecked(true);
		} else {
			holder.faveIcon.setChecked(false);
		}

		holder.faveIcon.setOnClickListener(FavouriteUtils
				.setFavouriteLeagueClickListener(context, league, holder.faveIcon));
			
		// Watch state is recomputed from WatchUtils on every bind and written back onto the league
		// before the checkbox reflects it.
		league.watching = WatchUtils.validateLeagueWatch(context,league.lgId);
		
		if(league.watching){
			holder.alertsIcon.setChecked(true);
		}else{
			holder.alertsIcon.setChecked(false);
		}
		
		holder.alertsIcon.setOnClickListener(WatchUtils.setAlertLeagueClickListener(context,league,holder.alertsIcon));
		
		holder.moreButton.setVisibility(View.GONE);
		
		// RowDrawable picks the background from the child's position and the group's child count.
		holder.rowItem.setBackgroundDrawable(context.getResources().getDrawable(RowDrawable.getListRowSquare(childPosition, this.getChildrenCount(groupPosition))));
		
		
		holder.rowItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The league's id, name and table flag go into the shared SelMgr selection before
				// the fixture view is requested.
				SelMgr.getInstance().lgId = league.lgId;
				SelMgr.getInstance().lgName = league.lgN;
				SelMgr.getInstance().lgHasTbl = league.tbl;
				
				ActionUtils.showFixtureView(league);
			}
		}
		);

		
		
		
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return leagues[groupPosition].length;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return categories[groupPosition];
	}

	@Override
	public int getGroupCount() {
		return categories.length;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		GroupViewHolder holder;
		if (convertView != null) {
			holder = (GroupViewHolder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.quickviewgroupitem, parent,
					false);
			holder = new GroupViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.rowItemTxt);
			holder.flagIcon = (ImageView) convertView.findViewById(R.id.flagIcon);
			holder.alert = (CheckBox) convertView.findViewById(R.id.alerts);
			holder.faveStar = (CheckBox) convertView.findViewById(R.id.lgFave);
			holder.showAll = (CheckBox) convertView.findViewById(R.id.addFaves);
			convertView.setTag(holder);
		}

		final CategoryObject category = (CategoryObject) getGroup(groupPosition);
	

		
		// Alert and favourite controls are never shown on category rows.
		holder.alert.setVisibility(View.GONE);
		holder.faveStar.setVisibility(View.GONE);
		
		// The show-all checkbox appears only on an expanded group when this is the favourites view
		// and isFavourites is set; otherwise it is hidden.
		if(isExpanded && favouritesView && isFavourites){
			
			holder.showAll.setVisibility(View.VISIBLE);
			holder.showAll.setOnCheckedChangeListener(showAllOnClickListener(groupPosition));
			
			
			// Only the currently selected category restores its checkbox; the listener is attached
			// first, so this setChecked call runs it whenever the checked state actually changes.
			if(category.id==categoryId){
				holder.showAll.setChecked(!showingLeagueFavesOnly);	
			}
			
		}else{
			holder.showAll.setVisibility(View.GONE);
		}

		if (category != null) {
			holder.name.setText(category.name);

			// Categories without a flagMap entry show the sm_no_flag drawable, so the flag is
			// visible in both cases.
			if (Constants.flagMap.containsKey(category.id)) {
				holder.flagIcon.setVisibility(View.VISIBLE);
				holder.flagIcon.setImageDrawable(context.getResources()
						.getDrawable(Constants.flagMap.get(category.id)));
			} else {

				holder.flagIcon.setVisibility(View.VISIBLE);
				holder.flagIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.sm_no_flag));
			}
		}

		// The listener captures isExpanded and the checkbox state from this bind, and parent must
		// be an ExpandableListView for the cast to succeed.
		convertView.setOnClickListener(groupClickListener((ExpandableListView) parent,isExpanded,groupPosition,holder.showAll.isChecked()));

		return convertView;
	}

	private CompoundButton.OnCheckedChangeListener showAllOnClickListener(
			final int groupPosition) {
		return new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// The flag is the inverse of the box, and categoryId is set before any task starts
				// because the task reads it.
				showingLeagueFavesOnly = !isChecked;
				
				categoryId = categories[groupPosition].id;               	

				// Checked fetches every league of this category; unchecked, when the group already
				// has leagues, republishes tempLeagues as a completed categories state with no
				// network call.
				if(isChecked){
					categoryId = categories[groupPosition].id;                		
					ProcessAsync loader = new ProcessAsync();
					loader.execute();

				}else if(leagues[groupPosition] != null && leagues[groupPosition].length>0){
					DataState state = new DataState();
					state.requestType = DataState.REQ_CATEGORIES;
					state.requestObject = tempLeagues;
					state.currentState = DataState.STATE_COMPLETED;
					DataStateCtr.getInstance().fireDataStateChange(state);
				}

			}

		};
	}

	private View.OnClickListener groupClickListener(final ExpandableListView view,
			final boolean isExpanded,final int groupPosition,final boolean isChecked) {

		return  new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(categories != null && categories.length >= groupPosition){

					// The show-all state captured at bind time decides whether only favourites are
					// shown.
					showingLeagueFavesOnly = !isChecked;

					// The comparison uses the previous categoryId, so it must run before
					// categoryId is updated below: clicking category 5 twice keeps the first
					// tempLeagues, and clicking category 7 next replaces it.
					if (tempLeagues == null) {
						tempLeagues = leagues[groupPosition];
					}else{
						if(categoryId!=categories[groupPosition].id) tempLeagues = leagues[groupPosition];
					}						

					categoryId = categories[groupPosition].id;               	

					if (isExpanded) {
						//user has just collapsed

						view.collapseGroup(groupPosition);



					}else{

						// A group with no leagues is not expanded here; its leagues arrive through
						// the DataStateCtr event that ProcessAsync fires.
						if(leagues[groupPosition] == null || leagues[groupPosition].length==0){		
							ProcessAsync loader = new ProcessAsync();
							loader.execute();
						}else{

							if(leagues[groupPosition] != null && leagues[groupPosition].length>0){
								view.expandGroup(groupPosition);
							}


							// Collapsing every other group leaves this one as the only group
							// opened through this path.
							for(int i=0; i<categories.length; i++){
								if(i != groupPosition){
									view.collapseGroup(i);
								}
							}

						}


					}
				}	
			}
		};
	}


	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class GroupViewHolder {
		TextView name;
		ImageView flagIcon;
		CheckBox alert;
		CheckBox faveStar;
		CheckBox showAll;
	}

	static class FaveViewHolder {
		TextView name;
		RelativeLayout rowItem;
		Button moreButton;
		CheckBox faveIcon;
		CheckBox alertsIcon;
	}
	
	
	/**
	 * Runs the league fetch off the UI thread; it always returns true, so the outcome travels in
	 * the DataState it fires instead.
	 */
	class ProcessAsync extends AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... params) {
			runSingleProcess();
			return true;
		}

		// loads the leagues of the selected category and reports progress through DataStateCtr
		void runSingleProcess() {

			SelMgr.getInstance().qvRef = true;

			// One DataState object is fired twice: first as in progress, then with its final state
			// and, on success, the fetched array.
			DataState state = new DataState();
			state.requestType = DataState.REQ_CATEGORIES;
			state.currentState = DataState.STATE_IN_PROGRESS;
			DataStateCtr.getInstance().fireDataStateChange(state);

			try {

				Class returnClass = LgOdds[].class;

				// Builds the request path from the current categoryId, so a categoryId of 12 gives
				// /allLeagues.php?catId=12.
				StringBuffer paramBuffer = new StringBuffer();
				paramBuffer.append("/allLeagues.php");
				paramBuffer.append("?");
				paramBuffer.append("catId=");
				paramBuffer.append(categoryId);

				state.requestObject = SMJSCnxn.getSimpleArray("https://api.sportsdata.example/services",
						paramBuffer.toString(), returnClass, "COMPETITIONS");

				state.currentState = DataState.STATE_COMPLETED;
			} catch (NetworkConnectionException ex) {
				// Any failure marks the state failed without setting requestObject; the final fire
				// below still happens.
				ex.printStackTrace();
				state.currentState = DataState.STATE_FAILED;

			} catch (Exception e) {
				e.printStackTrace();
				state.currentState = DataState.STATE_FAILED;
			}

			// Both fires run on the task's background thread.
			DataStateCtr.getInstance().fireDataStateChange(state);
		}

	}

}
