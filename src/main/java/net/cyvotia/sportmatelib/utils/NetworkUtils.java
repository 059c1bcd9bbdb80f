package net.cyvotia.sportmatelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.cyvotia.sportmatelib.connection.SMJSCnxn;

/**<b>NetworkUtils</b><hr>Connection state and remote bitmaps<br><hr>*/
public class NetworkUtils {

	/** Team icons are served as "<uniqueTeamId>.png" under this path of the data server. */
	public static final String ICON_URL = "http://cd.sportdata.example/services/icons/";

	/**checkActiveConnection(Context) - true when the active network is connected*/
	public static boolean checkActiveConnection(Context ctx) {
		ConnectivityManager manager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**getBitmapFromURL(String) - fetches a team icon by file name, null on any failure*/
	public static Bitmap getBitmapFromURL(String name) {
		return getBitmapFromFullURL(ICON_URL + name);
	}

	/**getBitmapFromFullURL(String) - fetches a bitmap, null on any failure*/
	public static Bitmap getBitmapFromFullURL(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(SMJSCnxn.serverUrl(url)).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream input = connection.getInputStream();
			try {
				return BitmapFactory.decodeStream(input);
			} finally {
				input.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
