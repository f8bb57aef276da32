// Ad SDK stand-in: flags, A8 off.
package o4;

import android.content.Context;

public class lr
{
	public static final Boolean A8 = false;
	
	public static void b(Context context)
	{
	}
}
