/*
 * Creates an ad banner for the given activity, pins it full width across the bottom of the
 * activity's content, then asks it to load. Each call to start adds one more banner, so call it
 * once and only after the activity is set up.
 */
package ads;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import n3.BannerView;

public class AdManager
{
	public Activity activity;
	public BannerView adView;
	
	public AdManager(Activity activity)
	{
		this.activity = activity;
	}
	
	public void start()
	{
		adView = new BannerView(activity);
		activity.addContentView(adView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		adView.loadAd();
	}
}
