/*
 * Shows news categories as a single-choice dialog, and picking one passes that category's id to
 * the hosting NewsFragmentActivity and closes the dialog. The category list sits in a static field
 * that every instance shares, set by the constructor or setData, and it must be set before
 * onCreateDialog runs. OptionsAdapter is given an array of nulls only so that its row count
 * matches the list size, and its overridden getItem reads each row from the static list instead.
 */
package net.cyvotia.vsportmateclub.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;

import java.util.ArrayList;
import java.util.List;

import net.cyvotia.sportmatelib.vo.NewsFeedsObject;
import net.cyvotia.vsportmateclub.R;
import net.cyvotia.vsportmateclub.activity.NewsFragmentActivity;

public class NewsDialogFragment extends SherlockDialogFragment  {

	/**
	 * Static, so setting it on one instance changes what every instance and every OptionsAdapter
	 * reads; the caller's list is stored as given, not copied.
	 */
	private static List<NewsFeedsObject> data = new ArrayList<NewsFeedsObject>();
	private Dialog dialog;


	public NewsDialogFragment(){
	}
	public NewsDialogFragment(List<NewsFeedsObject> cats){
		data = cats;
	}

	public void setData(List<NewsFeedsObject> cats){
		data = cats;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		// The array holds only nulls and sets the count ArrayAdapter reports; row content comes
		// from getItem, so the count is fixed at the list size when the dialog is created.
		final ListAdapter adapter = new OptionsAdapter(getActivity(), new NewsFeedsObject[data.size()]);

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		final View title = getActivity().getLayoutInflater().inflate(
				R.layout.menu_dialog, null);

		builder.setCustomTitle(title);

		final View contentView = getActivity().getLayoutInflater().inflate(
				R.layout.menu_dialog_content, null);
		builder.setView(contentView);

		// Index 0 makes the first category the checked row when the dialog opens; the click
		// handler's cast requires the host to be a NewsFragmentActivity.
		builder.setSingleChoiceItems(adapter, 0, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				NewsFeedsObject menuItem = (NewsFeedsObject) adapter.getItem(item);
				Log.w("NEWSDIALOGFRAGMENT", "item: " + menuItem.catName);
				((NewsFragmentActivity) getActivity()).updateCategory(menuItem.catId);
				dialog.dismiss();
			}
		});

		dialog = builder.create();

		return dialog;
	}

	static class OptionsAdapter extends ArrayAdapter<NewsFeedsObject> {

		private static final int RESOURCE = R.layout.selectorlistitem;
		private LayoutInflater inflater;

		public OptionsAdapter(Context context, NewsFeedsObject[] objects) {
			super(context, RESOURCE, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			View view = convertView;

			// Rows are reused when the list passes a recycled view, so the TextView lookup is done
			// once and kept in the tag.
			if (convertView == null) {
				view = inflater.inflate(RESOURCE, null);
				holder = new ViewHolder();
				holder.name = (TextView) view.findViewById(R.id.rowItemTxt);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			NewsFeedsObject menuItem = getItem(position);

			holder.name.setText(menuItem.catName);
			
			return view;
		}

		@Override
		public NewsFeedsObject getItem(int position) {
			// Reads the shared static list rather than the null array passed to the constructor,
			// so both the click handler and getView get real categories.
			return data.get(position);
		}

		static class ViewHolder {
			TextView name;
		}

	}
}
