/*
 * Reacts to every edit of the search box by storing the whole text under "keywords" in the shared
 * preferences, then rebuilding the hospital list from that text.
 */
package callback;

import android.text.Editable;
import android.text.TextWatcher;

import tw.lorrilix.easyfindhospital.HospitalMainActivity;

public class KeywordWatcher implements TextWatcher
{
	public HospitalMainActivity activity;
	
	public KeywordWatcher(HospitalMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void beforeTextChanged(CharSequence text, int start, int count, int after)
	{
	}
	
	@Override
	public void onTextChanged(CharSequence text, int start, int before, int count)
	{
	}
	
	@Override
	public void afterTextChanged(Editable text)
	{
		// apply stores the text in memory at once and writes it to disk in the background, so the
		// refresh that follows does not wait on storage.
		activity.prefsManager.preferences.edit().putString("keywords", text.toString()).apply();
		// TextWatcher callbacks arrive on the main thread, where runOnUiThread runs the task at
		// once rather than queueing it.
		activity.runOnUiThread(new RefreshListTask(activity));
	}
}
