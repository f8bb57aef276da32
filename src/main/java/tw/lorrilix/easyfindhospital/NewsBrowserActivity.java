/*
 * Shows web search results for a hospital name inside a WebView, with back, forward and exit
 * controls. onCreate builds the search address from the "hospitalname" extra and disables both
 * navigation buttons with the disabled background. It then gives this activity to a
 * ProgressChromeClient, which becomes the WebView's chrome client. The back key and the last and
 * next buttons walk the WebView history, and leaving the screen sets RESULT_OK.
 */
package tw.lorrilix.easyfindhospital;

import callback.ProgressChromeClient;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class NewsBrowserActivity extends AppCompatActivity
{
	public WebView webView;
	public ProgressBar progressBar;
	public Button nextButton;
	public Button lastButton;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_browser);
		
		Bundle bundle = getIntent().getExtras();
		String hospitalName = bundle.getString("hospitalname");
		// Uri.encode percent-encodes the name for both query parameters, e.g. a space becomes %20,
		// so names with spaces or non-ASCII characters still form a valid URL.
		String searchAddress = "https://www.google.com.tw/search?q=" + Uri.encode(hospitalName) + "&oq=" + Uri.encode(hospitalName);
		setTitle(hospitalName);
		
		nextButton = findViewById(R.id.btnNext);
		lastButton = findViewById(R.id.btnLast);
		// The buttons start disabled, and nothing in this class enables them again.
		nextButton.setEnabled(false);
		lastButton.setEnabled(false);
		lastButton.setBackgroundResource(R.drawable.button_news_browser_disable);
		nextButton.setBackgroundResource(R.drawable.button_news_browser_disable);
		
		progressBar = findViewById(R.id.progressBar);
		// Progress starts at 0 before the first page loads.
		progressBar.setProgress(0);
		
		webView = findViewById(R.id.webView);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		// A plain WebViewClient keeps tapped links loading inside this WebView instead of passing
		// them to another app.
		webView.setWebViewClient(new WebViewClient());
		ProgressChromeClient browserClient = new ProgressChromeClient(this);
		webView.setWebChromeClient(browserClient);
		webView.loadUrl(searchAddress);
	}
	
	@Override
	public final void onBackPressed()
	{
		// Back steps through the page history first. Only when no history is left does it set
		// RESULT_OK and close the screen.
		if (webView != null)
		{
			if(webView.canGoBack())
			{
				webView.goBack();
			}
			else
			{
				setResult(RESULT_OK);
				super.onBackPressed();
			}
		}
		else
		{
			setResult(RESULT_OK);
			super.onBackPressed();
		}
	}
	
	public void onLast(View view)
	{
		// Both navigation handlers do nothing when they are already at the end of the history.
		if (webView != null)
		{
			if(webView.canGoBack())
			{
				webView.goBack();
			}
		}
	}
	
	public void onNext(View view)
	{
		if (webView != null)
		{
			if(webView.canGoForward())
			{
				webView.goForward();
			}
		}
	}
	
	public void onExit(View view)
	{
		// Exiting returns the same RESULT_OK as leaving through the back key.
		setResult(RESULT_OK);
		finish();
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		
	}
	
	@Override
	public final void onDestroy()
	{
		super.onDestroy();
	}
}
