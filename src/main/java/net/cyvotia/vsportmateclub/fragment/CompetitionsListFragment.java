/*
 * Shows categories in an expandable list, each group holding LgOdds entries, and fills it from
 * results that a CategoryProcess publishes through DataStateCtr. The fragment registers for
 * data-state and favourites events in onResume and removes itself in onPause, so updates arrive
 * only while it is resumed. A CategoryObject[] result replaces every group and keeps only each
 * category's entries flagged isFv. An LgOdds[] result fills the one group whose id matches the
 * first entry's catId. Favourites changes replay the last LgOdds[] result, and setFavouritesView
 * clears the adapter and restarts the process in the new mode.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.controller.DataStateCtr;
import net.cyvotia.sportmatelib.controller.FavouritesController;
import net.cyvotia.sportmatelib.handler.CategoryProcess;
import net.cyvotia.sportmatelib.listener.DataStateListener;
import net.cyvotia.sportmatelib.listener.FvLnr;
import net.cyvotia.sportmatelib.utils.FavouriteUtils;
import net.cyvotia.sportmatelib.vo.CategoryObject;
import net.cyvotia.sportmatelib.vo.DataState;
import net.cyvotia.sportmatelib.vo.FaveObject;
import net.cyvotia.sportmatelib.vo.LgOdds;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.adapter.CompetitionsListAdapter;

public class CompetitionsListFragment extends Fragment implements DataStateListener, FvLnr {
	private ExpandableListView list;
	private CompetitionsListAdapter adapter;
	private CategoryProcess catProcessor;
	private View layoutView;
	/**
	 * Passed to both the adapter and CategoryProcess.initialiseProcess; later changes go through
	 * setFavouritesView so the adapter and the process follow it.
	 */
	private boolean isFavouritesView =false;
	
	public CompetitionsListFragment() {
		super();
	}
	
	public CompetitionsListFragment(boolean isFavsView) {
		super();
		this.isFavouritesView = isFavsView;
	}

	@Override
	public void onDataStateChanged(final DataState state) {
		// Adapter and list changes must run on the UI thread, so the handling is posted there
		// whatever thread delivers the event.
		getActivity().runOnUiThread(new Runnable() {
			public void run() {
				if (state.requestType == DataState.REQ_CATEGORIES) {
					switch (state.currentState) {
					case DataState.STATE_IN_PROGRESS:

						break;
					case DataState.STATE_COMPLETED:
						// Both array types go to the same updateData, which tells them apart again
						// by runtime type; any other request object is ignored.
						if(state.requestObject instanceof CategoryObject[]){
							updateData((Object[])state.requestObject);
						}
						else if(state.requestObject instanceof LgOdds[]){
							updateData((Object[])state.requestObject);
						}
						break;

					default:
					}
				}
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.competitionsview, container,
				false);
		// The adapter starts with no groups; onResume sees the empty categories and starts the
		// process that fills them.
		CategoryObject[] comps = new CategoryObject[]{};
		catProcessor = new CategoryProcess();
		
		LgOdds[][] leagues = new LgOdds[][]{};
		list = (ExpandableListView) layoutView.findViewById(R.id.catalogList);

		adapter = new CompetitionsListAdapter(layoutView.getContext(),
				comps, leagues,isFavouritesView,isFavouritesView);
		list.setAdapter(adapter);

		

		return layoutView;
	}

	@Override
	public void onResume() {
		super.onResume();
		DataStateCtr.getInstance().setDataStateListener(this);
		FavouritesController.getInstance().addFavouritesListener(this);
		// Loading starts only when no categories are held yet, so returning to an already filled
		// list does not load again.
		if(adapter.categories == null||adapter.categories.length ==0){
		catProcessor.initialiseProcess(layoutView.getContext(),isFavouritesView);
		catProcessor.start();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DataStateCtr.getInstance().removeDataStateListener(this);
		FavouritesController.getInstance().removeFavouritesListener(this);
	}
	
	public void setFavouritesView(boolean isFv){
		this.isFavouritesView = isFv;
		// The adapter is emptied before the restart so old groups are not shown under the new
		// mode; an existing process is stopped before it is re-initialised, and one is created if
		// none exists yet.
		adapter.isFavourites = isFv;
		adapter.leagues = new LgOdds[0][];
		adapter.categories = new CategoryObject[]{};
		adapter.notifyDataSetChanged();
		if(catProcessor != null){
			catProcessor.stop();
			catProcessor.initialiseProcess(getActivity(),isFavouritesView);
			catProcessor.start();
		}else {
				catProcessor = new CategoryProcess();
				catProcessor.initialiseProcess(getActivity(),isFavouritesView);
				catProcessor.start();
			}
	}
	
	private void updateData(Object[] objects){
		if(objects instanceof CategoryObject[]){
			adapter.categories = (CategoryObject[])objects;
			// Sized to match categories so group index i lines up with categories[i]. Example:
			// three categories where the second has null leagues leave adapter.leagues[1] null,
			// because i still advances for every category.
			adapter.leagues = new LgOdds[objects.length][];
			int i =0;
			for (CategoryObject cat : adapter.categories) {
				if(cat.leagues != null){
				LgOdds[] leagues = FavouriteUtils.validateLeagueFave(layoutView.getContext(), cat.leagues);
				// Only entries with isFv set in the array returned by validateLeagueFave are kept
				// here, whatever isFavouritesView is.
				List<LgOdds> favouriteOdds = new ArrayList<LgOdds>();
				for (LgOdds o : leagues) {
					if(o.isFv){
						favouriteOdds.add(o);
					}
				}
				adapter.leagues[i] = favouriteOdds.toArray(new LgOdds[0]);
				}
				i++;
			}
		}
		else if(objects instanceof LgOdds[]){
			LgOdds[] leagues = FavouriteUtils.validateLeagueFave(layoutView.getContext(), (LgOdds[])objects);	
			// Kept so that onFavouritesChanged can run this branch again with the same entries.
			adapter.tempLeagues = leagues;
			// This branch runs whenever the list is not empty and isFavouritesView and
			// adapter.showingLeagueFavesOnly are both set.
			if(leagues.length > 0 && ((isFavouritesView && leagues[0].catId == adapter.categoryId) && adapter.showingLeagueFavesOnly || (isFavouritesView && adapter.showingLeagueFavesOnly))){
				List<LgOdds> favouriteOdds = new ArrayList<LgOdds>();
				for (LgOdds o : leagues) {
					if(o.isFv){
						favouriteOdds.add(o);
					}
				}
				// Only leagues[0].catId is checked, so the whole array goes into one group. If no
				// category id matches, nothing is stored and catIndex stays 0, so group 0 is
				// expanded.
				int catid = leagues[0].catId;
				int catIndex = 0;
				for (int i = 0; i < adapter.categories.length; i++) {
					if (adapter.categories[i].id == catid) {
						adapter.leagues[i] = favouriteOdds.toArray(new LgOdds[0]);
						catIndex = i;
					}
				}
				list.expandGroup(catIndex);
			}
			else{
				// Outside the favourites-only case every entry is stored, favourite or not; an
				// empty array changes nothing but still triggers the notify below.
				if(leagues.length >0){
				int catid = leagues[0].catId;
				int catIndex = 0;
				for (int i = 0; i < adapter.categories.length; i++) {
					if (adapter.categories[i].id == catid) {
						adapter.leagues[i] = leagues;
						catIndex = i;
					}
				}
				list.expandGroup(catIndex);
				}
			}
		}
		
		// Runs after either branch, and also when objects matches neither type, such as a null
		// array.
		adapter.notifyDataSetChanged();	
	}
	
	@Override
	public void onFavouritesChanged(FaveObject fave) {
		// A null fave is ignored. Otherwise the last LgOdds[] result is run through updateData
		// again so isFv changes show; if tempLeagues is null, neither branch matches and only the
		// adapter is notified.
		if(fave != null){
			getActivity().runOnUiThread(new Runnable() {
			    public void run() {
			    	updateData(adapter.tempLeagues);
			    }
			});
		}
	}
}
