// Ad SDK stand-in: flag reader.
package n3;

public class r_2
{
	public static final r_2 d = new r_2();
	public final r_2 c = this;
	
	public Boolean a(Boolean flag)
	{
		return flag;
	}
}
