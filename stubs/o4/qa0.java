// Ad SDK stand-in: a logger that logs nothing.
package o4;

public class qa0
{
	public static void b(String message)
	{
	}
	
	public static void h(String message, Throwable error)
	{
	}
}
