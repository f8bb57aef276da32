// Ad SDK stand-in: the init manager, talking to no server.
package n3;

import android.content.Context;
import android.os.RemoteException;

import o4.k10;

import java.util.ArrayList;

public class u2_2
{
	public static final u2_2 instance = new u2_2();
	public final Object a = new Object();
	public final ArrayList<Runnable> b = new ArrayList<Runnable>();
	public boolean c;
	public boolean d;
	public final Object e = new Object();
	public u2_2 f = this;
	
	public static u2_2 c()
	{
		return instance;
	}
	
	public void a(Context context)
	{
	}
	
	public void b()
	{
	}
	
	// Calls each waiting listener back once
	public void e(Context context)
	{
		synchronized (a)
		{
			c = false;
			d = true;
			for (Runnable listener : b)
			{
				listener.run();
			}
			b.clear();
		}
	}
	
	public void e1(t2_2 listener) throws RemoteException
	{
	}
	
	public void l3(k10 adapterCreator)
	{
	}
}
