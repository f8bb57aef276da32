// Ad SDK stand-in: init listener.
package n3;

public class t2_2
{
	public t2_2(u2_2 manager)
	{
	}
}
