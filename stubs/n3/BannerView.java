// Ad SDK stand-in: a blank banner.
package n3;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

public class BannerView extends View
{
	public BannerView(Context context)
	{
		super(context);
	}
	
	public void loadAd()
	{
		setMinimumHeight(100);
		setBackgroundColor(Color.LTGRAY);
	}
	
	public void destroy()
	{
	}
	
	public void pause()
	{
	}
	
	public void resume()
	{
	}
}
