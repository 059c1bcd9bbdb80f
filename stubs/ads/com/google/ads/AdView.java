/*
 * Stand-in for the old AdMob SDK (com.google.ads), which is no longer available. It serves no ads:
 * it keeps only what the app calls, so the app builds and runs without an ad service.
 */
package com.google.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * An empty view in place of a banner. Every loadAd is answered, later on the main thread as an ad
 * service would answer, with onFailedToReceiveAd(this, NO_FILL); stopLoading drops an answer not
 * yet given.
 */
public class AdView extends View implements Ad {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private AdListener adListener;

	private final Runnable noFill = new Runnable() {
		@Override
		public void run() {
			if (adListener != null) {
				adListener.onFailedToReceiveAd(AdView.this, AdRequest.ErrorCode.NO_FILL);
			}
		}
	};

	public AdView(Activity activity, AdSize adSize, String adUnitId) {
		super(activity);
	}

	/** Takes a banner's size, 320 x 50 dp. */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension((int) (320 * density), (int) (50 * density));
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest adRequest) {
		handler.removeCallbacks(noFill);
		handler.post(noFill);
	}

	public void stopLoading() {
		handler.removeCallbacks(noFill);
	}
}
