package net.cyvotia.sportmatelib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import com.jakewharton.DiskLruCache;

/**<b>RemoteIconUtils</b><hr>Retrieve icon from local storage or server<br><hr>*/
public class RemoteIconUtils {

	/**
	 * Shown when the remote fetch returns no bitmap.
	 */
	private Drawable defaultImage;
	
	/**RemoteIconUtils(Drawable) Constructor<br>Constructor for icon display utilities
	 * @param d default drawable resource*/
	public RemoteIconUtils(Drawable d) {
		this.defaultImage = d;
	}

	/**fetchIcons(DiskLruCache,int,int,ImageView,ImageView) - Queries home and away in local cache then retrieves bitmaps if local cache not found
	 * @param cache disk cache instance
	 * @param homeTeamId home team id
	 * @param awayTeamId away team id
	 * @param homeImage home icon view
	 * @param awayImage away icon view*/
	public void fetchIcons(final DiskLruCache cache, 
			final int homeTeamId, final int awayTeamId, 
			final ImageView homeImage, final ImageView awayImage) {

		try {
			
			// process home icon
			if (homeTeamId > 0 && homeImage != null) {
				
				// A null or closed cache ends the whole call, so the away icon is not processed
				// either.
				if (cache == null || cache.isClosed()){
					return;
				}
				
				// Cache keys are "<teamId>.png", so team 42 uses "42.png". The remote fetch uses
				// the same name.
				DiskLruCache.Snapshot snapshot = cache.get(homeTeamId+".png");
				if (snapshot!=null){
					
					// if present, fetch and set bitmap
					InputStream input = snapshot.getInputStream(0);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					homeImage.setImageBitmap(bitmap);
					
				} else {

					// get remote image
					fetchIconRemotely(cache,homeImage,homeTeamId);
				}
				
				
			}
			
			// process away icon
			if (awayTeamId > 0 && awayImage != null) {
				
				if (cache == null || cache.isClosed()){
					return;
				}
				
				DiskLruCache.Snapshot snapshotAway = cache.get(awayTeamId+".png");
				if (snapshotAway!=null){
					
					// if present, fetch and set bitmap
					InputStream input = snapshotAway.getInputStream(0);
					Bitmap bitmap = BitmapFactory.decodeStream(input);
					input.close();
					awayImage.setImageBitmap(bitmap);
					
				} else {
					
					// get remote image
					fetchIconRemotely(cache,awayImage,awayTeamId);
				}
				
			}
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**fetchIconRemotely(DiskLruCache,ImageView,int) - Retrieves Bitmap from remote server, stores it in the cache and then sets bitmap in specified imageview
	 * @param cache disk cache instance
	 * @param view imageview to set bitmap
	 * @param uniqueId unique team id*/
	private void fetchIconRemotely(final DiskLruCache cache, final ImageView view,final int uniqueId){
		
		// new Handler() binds to the calling thread's Looper. This method must therefore be called
		// on a Looper thread, and the view is updated on that thread.
		final Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// get all parameters for handle message
				if (msg.what == 1) {	
					
					try {			
						
						if (cache!=null &&
								!cache.isClosed()) {
							// edit() gives null while another edit of the same key is open, and
							// then only the bitmap is shown.
							DiskLruCache.Editor creator = cache.edit(uniqueId+".png");
							
							if (creator!=null) {
								try {
									// A 6 * 1024 = 6144 byte buffer is used. PNG is lossless, so the
									// quality value 70 has no effect.
									OutputStream out = new BufferedOutputStream(creator.newOutputStream(0), 6 * 1024);
									((Bitmap) msg.obj).compress(Bitmap.CompressFormat.PNG,70, out);
									if (out!=null) {
										out.close();
									}
									creator.commit();
								} catch (IOException e) {
									// Releases the key, so later edits of it are possible.
									creator.abort();
									throw e;
								}
							}
						}
						// The bitmap is shown even when the cache was closed or the entry could
						// not be written.
						view.setImageBitmap((Bitmap) msg.obj);
					} catch (IOException e) {
						e.printStackTrace();
					}
				} else {
					view.setImageDrawable(defaultImage);
				}
			}
		};
		
		// run logo fetch in background
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// -post bitmap to handler
				Bitmap image = NetworkUtils.getBitmapFromURL(uniqueId + ".png");

				// if image anounce results
				if (image != null) {
					// what 1 carries the bitmap. what 2 makes the handler show the default
					// drawable.
					Message message = handler.obtainMessage(1, image);
					handler.sendMessage(message);
				} else {
					Message message = handler.obtainMessage(2, null);
					handler.sendMessage(message);
				}
			}
		}).start();
	}
	
}
