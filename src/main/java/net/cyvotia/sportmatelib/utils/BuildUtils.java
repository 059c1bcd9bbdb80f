package net.cyvotia.sportmatelib.utils;

import android.content.Context;
import android.database.Cursor;

import net.cyvotia.sportmatelib.controller.SelMgr;
import net.cyvotia.sportmatelib.provider.SMDataAdapter;
import net.cyvotia.sportmatelib.vo.SportMateObject;

/**<b>BuildUtils</b><hr>Utilities for creating/retrieving build reference<br><hr>*/
public class BuildUtils {
	
	/**getBuildId(Context) - Checks for existing build reference and sets in SelMgr
	 * @param context calling activity*/
	public static void getBuildId(Context context){
		
		//if no build is set attempt to retrieve
		if (SelMgr.getInstance().buildId==0){
			
			// read stored settings
			SMDataAdapter adapter = new SMDataAdapter(context);
			// Stored settings are read only while buildId is still 0. Once a positive id is cached
			// in SelMgr, later calls skip the database.
			adapter.open();

			SportMateObject obj = new SportMateObject();
			Cursor cur = adapter.getSettings();
			if (cur != null && cur.getCount() > 0) {

				cur.moveToFirst();
				obj.buildRef = cur.getString(cur.getColumnIndex("buildRef"));
				obj.buildId = cur.getInt(cur.getColumnIndex("buildId"));
				
				// A stored id of 0 or less leaves SelMgr.buildId at 0, so the next call reads the
				// settings again.
				if (obj.buildId>0){
					SelMgr.getInstance().buildId = obj.buildId;
				}
		    }
			
			cur.close();

			adapter.close();
		}

	}
}
