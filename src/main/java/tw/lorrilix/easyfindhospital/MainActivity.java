/*
 * Home screen with four buttons: one opens the hospital list, two open web pages through openUrl,
 * and one asks for camera permission before the QR code screen opens. onCreate first runs a
 * one-time ads initialization under two locks. It then wires the buttons to onClick and starts an
 * AdManager when adsEnabled is set. The camera request and its result share request code 100, and
 * the ad view follows the activity's resume, pause and destroy.
 */
package tw.lorrilix.easyfindhospital;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import callback.AdsInitCallback;

import ads.AdManager;

import androidx.appcompat.app.AppCompatActivity;

import n3.r2_2;
import n3.r_2;
import n3.s2_2;
import n3.t2_2;
import n3.u2_2;

import o4.ia0;
import o4.k10;
import o4.lr;
import o4.qa0;
import o4.us;

import tw.lorrilix.easyfindhospital.qrc.QRCodeActivity;

public class MainActivity extends AppCompatActivity implements View.OnClickListener
{
	public static final int NO_VALUE = 0;
	public AdManager adManager;
	public boolean adsEnabled = true;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		// Start the Mobile Ads SDK once and register the init callback
		AdsInitCallback initCallback = new AdsInitCallback();
		u2_2 mobileAds = u2_2.c();
		boolean startInit = false;
		// Under the lock on a, the callback is queued in b if c is already set. If neither c nor d
		// is set, this call sets c, queues the callback and sets startInit; otherwise b() is
		// called. Only the call that set c runs the block below.
		synchronized (mobileAds.a)
		{
			if (mobileAds.c)
			{
				mobileAds.b.add(initCallback);
			}
			else if (!mobileAds.d)
			{
				mobileAds.c = true;
				mobileAds.b.add(initCallback);
				startInit = true;
			}
			else
			{
				mobileAds.b();
			}
		}
		if (startInit)
		{
			// A RemoteException from the first setup calls is logged, and initialization still
			// goes on to choose its thread.
			synchronized (mobileAds.e)
			{
				try
				{
					mobileAds.a(this);
					mobileAds.f.e1(new t2_2(mobileAds));
					mobileAds.f.l3(new k10());
				}
				catch (RemoteException e)
				{
					qa0.h("MobileAdsSettingManager initialization failed", e);
				}
				lr.b(this);
				// Two flag checks, each combined with the lr.A8 check, choose which of two execute
				// targets gets the task. If neither matches, initialization runs synchronously on
				// the calling thread, as its log line states.
				if (us.a.e() && r_2.d.c.a(lr.A8))
				{
					qa0.b("Initializing on bg thread");
					ia0.a.execute(new r2_2(mobileAds, this));
				}
				else if (us.b.e() && r_2.d.c.a(lr.A8))
				{
					ia0.b.execute(new s2_2(mobileAds, this));
				}
				else
				{
					qa0.b("Initializing on calling thread");
					mobileAds.e(this);
				}
			}
		}
		
		// All four buttons share this activity as their listener, and onClick tells them apart by
		// view id.
		Button qrcButton = findViewById(R.id.btnBarcode);
		qrcButton.setOnClickListener(this);

		Button hspButton = findViewById(R.id.btnHospital);
		hspButton.setOnClickListener(this);

		Button cdcButton = findViewById(R.id.btnCDC);
		cdcButton.setOnClickListener(this);

		Button pmaButton = findViewById(R.id.btnQueryMedicine);
		pmaButton.setOnClickListener(this);

		if (adsEnabled)
		{
			adManager = new AdManager(this);
			adManager.start();
		}
	}
	
	@Override
	public void onClick(View view)
	{
		if (view.getId() == R.id.btnHospital)
		{
			Intent intent = new Intent();
			intent.setClass(this, HospitalMainActivity.class);
			startActivity(intent);
		}
		else if (view.getId() == R.id.btnCDC)
		{
			openUrl("https://www.cdc.gov.tw/");
		}
		else if (view.getId() == R.id.btnQueryMedicine)
		{
			openUrl("https://www.taiwan-pharma.org.tw/public/public_search.php");
		}
		else if (view.getId() == R.id.btnBarcode)
		{
			// Request code 100 ties this request to onRequestPermissionsResult, which is the only
			// place the QR screen is opened.
			ActivityCompat.requestPermissions(this, new String[] { Manifest.permission.CAMERA }, 100);
		}
	}
	
	@Override
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		switch (requestCode)
		{
			case 100:
			{
				// An empty result array, as happens when the request is interrupted, counts as a
				// denial and shows the hint toast.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
				{
					Intent intent = new Intent();
					intent.setClass(this, QRCodeActivity.class);
					startActivity(intent);
				}
				else
				{
					String hint = getString(R.string.camera_permission);
					Toast.makeText(this, hint, Toast.LENGTH_LONG).show();
				}
				break;
			}
		}
	}
	
	public final void openUrl(String url)
	{
		// Any exception, such as ActivityNotFoundException when no app can handle the link, is
		// ignored, so the tap just does nothing.
		try
		{
			// Selector limits the chooser to apps that handle plain http links
			Intent baseIntent = new  Intent();
			baseIntent.setAction(Intent.ACTION_VIEW);
			baseIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			// This base URI only decides which apps match; the real URL is the one set on
			// viewIntent.
			Uri baseUri = Uri.fromParts("http", "", null);
			baseIntent.setData(baseUri);

			Intent viewIntent = new Intent().setAction(Intent.ACTION_VIEW);
			viewIntent.addCategory(Intent.CATEGORY_BROWSABLE);
			Uri uri = Uri.parse(url);
			viewIntent.setData(uri);

			viewIntent.setSelector(baseIntent);
			startActivity(viewIntent);
		}
		catch (Exception e)
		{
			
		}
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		// Each lifecycle method checks adView for null. The ad view is paused before super.onPause
		// and destroyed before super.onDestroy.
		if (adsEnabled)
		{
			if(adManager.adView != null)
			{
				adManager.adView.resume();
			}
		}
	}
	
	@Override
	public final void onDestroy()
	{
		if (adsEnabled)
		{
			if(adManager.adView != null)
			{
				adManager.adView.destroy();
			}
		}
		super.onDestroy();
	}
	
	@Override
	public final void onPause()
	{
		if (adsEnabled)
		{
			if(adManager.adView != null)
			{
				adManager.adView.pause();
			}
		}
		super.onPause();
	}
}
