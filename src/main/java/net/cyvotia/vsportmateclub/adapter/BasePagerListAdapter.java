/*
 * Serves a fixed list of fragment pages to a ViewPager and gives the page indicator each page's
 * title through TitleProvider by asking the fragment itself. Pages appear in the order
 * addPageFragment is called, and getItem returns the stored instance rather than creating one.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.viewpagerindicator.TitleProvider;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.vsportmateclub.fragment.BasePagerFragment;

public class BasePagerListAdapter extends FragmentStatePagerAdapter implements TitleProvider {
	
	public List<BasePagerFragment> pages = new ArrayList<BasePagerFragment>();
	
	public BasePagerListAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public void addPageFragment(BasePagerFragment fragment){
		pages.add(fragment);
	}
	
	@Override
	public String getTitle(int position) {
		return pages.get(position).getTitle();	
	}
	
	@Override
	public Fragment getItem(int position) {
		return pages.get(position);	
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
