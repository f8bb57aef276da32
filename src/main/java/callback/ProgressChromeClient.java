/*
 * Connects a WebView's load progress to the news browser's controls. It writes straight into the
 * progress bar and the back and forward buttons that NewsBrowserActivity holds, so it must be
 * installed only after those views exist. At a full load it reads the WebView's own history to
 * decide which arrows work.
 */
package callback;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Button;

import tw.lorrilix.easyfindhospital.NewsBrowserActivity;
import tw.lorrilix.easyfindhospital.R;

/**
 * Moves the progress bar; a finished page hides it and sets the arrows.
 */
public class ProgressChromeClient extends WebChromeClient
{
	public NewsBrowserActivity activity;
	
	public ProgressChromeClient(NewsBrowserActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void onProgressChanged(WebView view, int newProgress)
	{
		activity.progressBar.setProgress(newProgress);
		activity.progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		if (newProgress == 100)
		{
			enable(activity.lastButton, view.canGoBack());
			enable(activity.nextButton, view.canGoForward());
		}
	}
	
	/**
	 * Sets the enabled state and the drawable together, so a disabled arrow also looks disabled.
	 */
	public void enable(Button button, boolean enabled)
	{
		button.setEnabled(enabled);
		button.setBackgroundResource(enabled ? R.drawable.button_news_browser_enable : R.drawable.button_news_browser_disable);
	}
}
