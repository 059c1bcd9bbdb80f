/*
 * Binds an array of StatsScoringVO to table rows that show an optional position, a team name, and
 * scoring values in columns for minute marks 15 to 90 plus a total. getView inflates a row once
 * and keeps its views in an LTHolder tag. For a non-null entry it then sets the row background,
 * shows or hides the position column by hasPos, sets the name, and fills each column by matching
 * the entry's value keys.
 */
package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import net.cyvotia.sportmatelib.utils.RowDrawable;
import net.cyvotia.sportmatelib.vo.ScoringStatVO;
import net.cyvotia.sportmatelib.vo.StatsScoringVO;
import net.cyvotia.vsportmateclub.R;

public class StatsItemListAdapter extends ArrayAdapter<StatsScoringVO> {

	public StatsScoringVO[] data;
	/**
	 * Read on every bind: true shows pos with the entry's position, false removes it from the
	 * layout with GONE.
	 */
	public boolean hasPos = false;

	public StatsItemListAdapter(Context context, int layoutResourceId,
								StatsScoringVO[] theTable) {
		super(context, layoutResourceId, theTable);
		data = theTable;

	}

	/**
	 * Swaps only the array read by getCount, getItemId and getView; ArrayAdapter's own list is not
	 * changed, and the list redraws after notifyDataSetChanged.
	 */
	public void setData(StatsScoringVO[] data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.length;
	}

	@Override
	public long getItemId(int position) {
		return data[position].valueId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View row = convertView;
		LTHolder holder;

		// Read before the row is made; position must be below data.length. A null entry leaves a
		// recycled row showing what it showed before.
		final StatsScoringVO stat = data[position];

		if (row == null) {
			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			row = inflater.inflate(R.layout.statsscoringlistitem, parent, false);

			holder = new LTHolder();
			holder.pos = (TextView) row.findViewById(R.id.posItem);
			holder.teamName = (TextView) row.findViewById(R.id.ltTeamName);
			holder.sum = (TextView) row.findViewById(R.id.sumItem);
			holder.ninety = (TextView) row.findViewById(R.id.ninetyItem);
			holder.seventyFive = (TextView) row
					.findViewById(R.id.seventyFiveItem);
			holder.sixty = (TextView) row.findViewById(R.id.sixtyItem);
			holder.fortyFive = (TextView) row.findViewById(R.id.fortyFiveItem);
			holder.thirty = (TextView) row.findViewById(R.id.thirtyItem);
			holder.fifteen = (TextView) row.findViewById(R.id.fifteenItem);
			row.setTag(holder);
		} else {
			holder = (LTHolder) row.getTag();
		}

		if (stat != null) {
			

			// change list row to reflect the position
			Resources res = getContext().getResources();
			// The square row background depends on position and count, so it is set on each bind.
			final View selectedLayout = row.findViewById(R.id.tableListItem);
			selectedLayout.setBackgroundDrawable((res.getDrawable(RowDrawable
					.getListRowSquare(position, getCount()))));

			if (hasPos) {
				holder.pos.setVisibility(View.VISIBLE);
				holder.pos.setText(stat.pos);
			} else {
				holder.pos.setVisibility(View.GONE);
			}

			holder.teamName.setText(stat.name);
			
			// keys are minute marks; 100 holds the total. A column whose key is absent from
			// values is left blank, so a recycled row keeps no earlier team's number.
			for (TextView column : new TextView[] { holder.fifteen, holder.thirty, holder.fortyFive,
					holder.sixty, holder.seventyFive, holder.ninety, holder.sum }) {
				column.setText("");
			}
			// Entries are applied in order, so a repeated key leaves the last value in its column.
			for (ScoringStatVO val : stat.values) {
				// Keys not listed here are ignored.
				switch (val.key) {

				case 15:
					holder.fifteen.setText(val.value);
					break;
				case 30:
					holder.thirty.setText(val.value);
					break;
				case 45:
					holder.fortyFive.setText(val.value);
					break;
				case 60:
					holder.sixty.setText(val.value);
					break;
				case 75:
					holder.seventyFive.setText(val.value);
					break;
				case 90:
					holder.ninety.setText(val.value);
					break;
				case 100:
					holder.sum.setText(val.value);
					break;
				default:
					break;
				}

			}



		}

		return row;
	}

	static class LTHolder {
		TextView pos;
		TextView teamName;
		TextView sum;
		TextView ninety;
		TextView seventyFive;
		TextView sixty;
		TextView fortyFive;
		TextView thirty;
		TextView fifteen;
	}

}
