package net.cyvotia.vsportmateclub.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * One help page: a single image scaled to fit the page. The title names the page in the pager's
 * title strip. Title and image also go into the arguments, so a fragment the system re-creates
 * through the no-argument constructor shows the same page.
 */
public class HelpPageFragment extends BasePagerFragment {

	private static final String ARG_TITLE = "title";
	private static final String ARG_IMAGE = "image";

	private int imageRes = 0;

	public HelpPageFragment() {
	}

	public HelpPageFragment(String title, int imageRes) {
		this.mTitle = title;
		this.imageRes = imageRes;
		Bundle args = new Bundle();
		args.putString(ARG_TITLE, title);
		args.putInt(ARG_IMAGE, imageRes);
		setArguments(args);
	}

	@Override
	public String getTitle() {
		return this.mTitle;
	}

	@Override
	public void setTitle(String title) {
		this.mTitle = title;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// only a re-created fragment lacks the image; it takes both back from the arguments
		if (imageRes == 0 && getArguments() != null) {
			mTitle = getArguments().getString(ARG_TITLE);
			imageRes = getArguments().getInt(ARG_IMAGE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView image = new ImageView(getActivity());
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		if (imageRes != 0) {
			image.setImageResource(imageRes);
		}
		return image;
	}
}
