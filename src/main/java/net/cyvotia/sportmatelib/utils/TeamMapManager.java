/*
 * Loads bitmaps from a URL into an ImageView and caches them in a synchronized map keyed by the
 * image object's key, so a repeat request for that key is served from memory. On a miss, a
 * background thread downloads the image, stores it, and posts it through a Handler back to the
 * requesting thread.
 */
package net.cyvotia.sportmatelib.utils;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import net.cyvotia.sportmatelib.vo.ImageObj;

public class TeamMapManager {

	final private Map<Integer,Bitmap> imageMap;
	
	public TeamMapManager () {
		// The map is wrapped as synchronized because the download threads write to it while the
		// caller's thread reads it.
		imageMap = Collections.synchronizedMap(new HashMap<Integer, Bitmap>());
		
	}
	
	public void fetchIcon (final int uniqueId, final ImageView view) {
		
	}
	
	public void fetchIconByURL (final ImageObj imageObj, final ImageView view) {
		if (imageMap.containsKey(imageObj.key)) {
			view.setImageBitmap(imageMap.get(imageObj.key));
		} else {
			// A null or empty URL leaves the view untouched and caches nothing.
			if (imageObj.url != null && imageObj.url.length() > 0) {
				 // The no-argument Handler binds to the calling thread's Looper, so fetchIconByURL
				 // must be called on a thread that has one; setImageBitmap then runs there.
				 final Handler handler = new Handler() {
					 public void handleMessage(Message message) {
						 view.setImageBitmap((Bitmap)message.obj);
					 }
				 };
				 
				 Thread thread = new Thread(new Runnable() {
					public void run () {
						 Bitmap image = NetworkUtils.getBitmapFromFullURL(imageObj.url);
						 // If two requests miss on the same key, whichever bitmap is stored first
						 // is kept.
						 if (!imageMap.containsKey(imageObj.key))
							 imageMap.put(imageObj.key, image);
						 Message message = handler.obtainMessage(1, image); 
						 handler.sendMessage(message);
					}			
				 });
				 thread.start();
			}
		}
	}
}
