// Ad SDK stand-in: second init task.
package n3;

import android.content.Context;

public class s2_2 extends r2_2
{
	public s2_2(u2_2 manager, Context context)
	{
		super(manager, context);
	}
}
