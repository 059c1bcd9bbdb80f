package net.cyvotia.vsportmateclub.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * StringListAdapter.java
 * 
 * shows each string of the array in a row inflated from the given layout, whose root must be a
 * TextView
 * 
 */
public class StringListAdapter extends ArrayAdapter<String>
{
    public StringListAdapter(Context ctx, int layoutResourceId, String[] items)
    {
        super(ctx, layoutResourceId, items);
    }
}
