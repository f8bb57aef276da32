/*
 * A Runnable whose run does nothing, for use where a completion callback is required.
 */
package callback;

public class AdsInitCallback implements Runnable
{
	@Override
	public void run()
	{
	}
}
