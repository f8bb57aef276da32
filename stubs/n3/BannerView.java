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
	
	// Loads an ad
	public void b()
	{
		setMinimumHeight(100);
		setBackgroundColor(Color.LTGRAY);
	}
	
	// Destroy, pause and resume
	public void a()
	{
	}
	
	public void c()
	{
	}
	
	public void d()
	{
	}
}
