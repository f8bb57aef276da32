// Ad SDK stand-in: thread flags, both off.
package o4;

public class us
{
	public static final us a = new us();
	public static final us b = new us();
	
	public Boolean e()
	{
		return false;
	}
}
