// Ad SDK stand-in: executors.
package o4;

import android.os.AsyncTask;

import java.util.concurrent.Executor;

public class ia0
{
	public static final Executor a = AsyncTask.THREAD_POOL_EXECUTOR;
	public static final Executor b = a;
}
