/*
 * Opens the adapter on a fresh Robolectric database and checks what its creation seeds: one
 * settings row with id 1 and build 0, one news settings row for category 2, feed 13 and 30 items,
 * and an empty watch list.
 */
package net.cyvotia.sportmatelib.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import net.cyvotia.sportmatelib.controller.SelMgr;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SMDataAdapterTest {

    @Test
    public void openCreatesTablesWithTheSeededSettingsThatSplashReads() {
        // The name and version are set before the adapter is built, so they are in place when open
        // runs.
        SelMgr.getInstance().databaseName = "vsportmateclub";
        SelMgr.getInstance().databaseVersion = 10;
        SMDataAdapter sm = new SMDataAdapter(RuntimeEnvironment.getApplication()).open();

        Cursor settings = sm.getSettings();
        assertEquals(1, settings.getCount());
        settings.moveToFirst();
        assertEquals(1, settings.getInt(settings.getColumnIndex("_id")));
        assertEquals(0, settings.getInt(settings.getColumnIndex("buildId")));
        settings.close();

        Cursor news = sm.getNewsSettings();
        assertEquals(1, news.getCount());
        news.moveToFirst();
        assertEquals(2, news.getInt(news.getColumnIndex("catId")));
        assertEquals(13, news.getInt(news.getColumnIndex("feedId")));
        assertEquals(30, news.getInt(news.getColumnIndex("itemCount")));
        news.close();

        assertEquals(0, sm.getWatchItems().getCount());
        // The first league insert into the fresh table is expected to return 1.
        assertEquals(1, sm.insertQVLeague(100, "Premier League"));
        sm.close();
    }
}
