/*
 * Opens the app's private "settings" preferences once, and callers share them through the public
 * field.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsManager
{
	public SharedPreferences preferences;
	
	public PrefsManager(Context context)
	{
		preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}
}
