// Ad SDK stand-in: init task.
package n3;

import android.content.Context;

public class r2_2 implements Runnable
{
	public u2_2 manager;
	public Context context;
	
	public r2_2(u2_2 manager, Context context)
	{
		this.manager = manager;
		this.context = context;
	}
	
	public void run()
	{
		manager.e(context);
	}
}
