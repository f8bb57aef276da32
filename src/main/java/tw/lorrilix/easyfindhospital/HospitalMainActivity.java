/*
 * Lists hospitals for the chosen city from a local database, filtered by a search keyword, and
 * reloads that data by download when needed. onCreate reads the ResetDB preference. When it is
 * true, onCreate opens the database and refreshes the list at once; otherwise it shows a progress
 * dialog and starts a download. The download is given the activity's handler, whose message cases
 * open the database, refresh the list and store ResetDB for the next launch. City choice goes to
 * CityActivity with request code 100 and returns through onActivityResult, which saves it and
 * refreshes the list.
 */
package tw.lorrilix.easyfindhospital;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import callback.KeywordWatcher;
import callback.RefreshListTask;

import data.HospitalDatabase;

import ads.AdManager;

import storage.HospitalDbOpenHelper;

import download.HospitalDownloader;

import androidx.appcompat.app.AppCompatActivity;

import settings.PrefsManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class HospitalMainActivity extends AppCompatActivity
{
	public AdManager adManager;
	public PrefsManager prefsManager;
	public HospitalDatabase database;
	public ArrayList hospitals;
	public RecyclerView hospitalList;
	public EditText searchInput;
	/**
	 * Index into the array_city resource; 22 is used when the stored value is missing or negative.
	 */
	public int selectedCity;
	/**
	 * Static, so it is shared by every instance; downloadHospitals reuses it while it is non-null,
	 * and dismissProgressDialog clears it.
	 */
	public static ProgressDialog progressDialog;
	/**
	 * Set true when the database is opened, either in onCreate or by message case 1; set false by
	 * message case 2 or before a download starts.
	 */
	public boolean databaseReady;
	public final ActivityHandler handler = new ActivityHandler(this);
	public boolean adsEnabled = true;
	/**
	 * Built in a field initializer, so it binds to the looper of the thread that creates the
	 * activity, and messages are handled there.
	 */
	public final class ActivityHandler extends Handler
	{
		public final WeakReference<HospitalMainActivity> activityRef;
		
		public ActivityHandler(HospitalMainActivity activity)
		{
			activityRef = new WeakReference<HospitalMainActivity>(activity);
		}
		
		@Override
		public final void handleMessage(Message msg)
		{
			HospitalMainActivity activity = activityRef.get();
			// A message that arrives after the activity is collected or destroyed is dropped, so
			// nothing touches a dead activity.
			if (activity == null || activity.isDestroyed())
			{
				return;
			}
			switch (msg.what)
			{
				case 1:
				{
					// Data is ready: open the database and refresh the list
					if (database.helper == null)
					{
						// Opens the database only when no helper exists yet; later messages and
						// the onCreate path reuse the same helper and connection.
						HospitalDbOpenHelper helper = new HospitalDbOpenHelper(database.context);
						database.helper = helper;
						database.db = helper.getWritableDatabase();
					}
					databaseReady = true;
					runOnUiThread(new RefreshListTask(HospitalMainActivity.this));
					dismissProgressDialog();
					
					// The row count of the hospital table decides ResetDB. Above 20000 rows, e.g.
					// 25000, it stores true, so the next onCreate skips the download and opens the
					// local data. At 20000 or fewer rows, or when the query fails and counts as 0,
					// it stores false, so the next launch downloads again.
					int size;
					try
					{
						Cursor cursor = database.db.rawQuery("select * from easy_find_hosital_name_table", null);
						size = cursor.getCount();
						cursor.close();
					}
					catch (Exception e)
					{
						size = 0;
					}
					SharedPreferences.Editor editor;
					if (size > 20000)
					{
						editor = prefsManager.preferences.edit();
						editor.putBoolean("ResetDB", true);
						editor.apply();
					}
					else
					{
						editor = prefsManager.preferences.edit();
						editor.putBoolean("ResetDB", false);
						editor.apply();
					}
					break;
				}
				case 2:
				{
					// Case 2 leaves the list unchanged, marks the data not ready and stores
					// ResetDB false, so the next onCreate starts a new download.
					databaseReady = false;
					SharedPreferences.Editor editor = prefsManager.preferences.edit();
					editor.putBoolean("ResetDB", false);
					editor.apply();
					dismissProgressDialog();
					break;
				}
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hospital_main);
		
		Toolbar toolbar = findViewById(R.id.toolbar);
		getDelegate().setSupportActionBar(toolbar);
		
		hospitalList = findViewById(R.id.recyclerView);
		hospitalList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		
		hospitals = new ArrayList();
		prefsManager = new PrefsManager(this);
		boolean reset = prefsManager.preferences.getBoolean("ResetDB", false);
		selectedCity = prefsManager.preferences.getInt("City", 22);
		if (selectedCity < 0)
		{
			selectedCity = 22;
		}
		String[] cities = getResources().getStringArray(R.array.array_city);
		String cityName = cities[selectedCity];
		
		Button cityButton = findViewById(R.id.btnCity);
		cityButton.setText(cityName);
		
		database = new HospitalDatabase(this);
		
		searchInput = findViewById(R.id.eTxtInput);
		// The last search text is restored before the watcher is attached, so this setText is not
		// reported to KeywordWatcher.
		String lastKeywords = prefsManager.preferences.getString("keywords", "");
		searchInput.setText(lastKeywords);
		searchInput.addTextChangedListener(new KeywordWatcher(this));
		
		// ResetDB true means an earlier load stored more than 20000 rows; the database is opened
		// in the same lazy way as in message case 1.
		if (reset)
		{
			databaseReady = true;
			if (database.helper == null)
			{
				HospitalDbOpenHelper helper = new HospitalDbOpenHelper(database.context);
				database.helper = helper;
				database.db = helper.getWritableDatabase();
			}
			runOnUiThread(new RefreshListTask(this));
		}
		else
		{
			databaseReady = false;
			downloadHospitals();
		}
		
		// The ad manager is created only when adsEnabled is set, and the lifecycle methods below
		// check the same flag before using it.
		if (adsEnabled)
		{
			adManager = new AdManager(this);
			adManager.start();
		}
	}
	
	public final void downloadHospitals()
	{
		String msg = getString(R.string.str_update_hospital);
		
		// A dialog still held from an earlier call is reused with the new message, so a second
		// dialog is not opened.
		if (progressDialog == null)
		{
			progressDialog = ProgressDialog.show(this, null, msg);
		}
		else
		{
			progressDialog.setMessage(msg);
		}
		
		// The downloader receives the activity's handler; ActivityHandler's cases 1 and 2 are
		// where this dialog is dismissed.
		HospitalDownloader downloader = new HospitalDownloader(this, handler);
		downloader.start();
	}
	
	public static void dismissProgressDialog()
	{
		// The field is nulled only after a dialog that is showing has been dismissed. Any
		// exception is swallowed so that callers such as onDestroy carry on.
		try
		{
			if (progressDialog != null)
			{
				if (progressDialog.isShowing())
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
		catch (Exception e)
		{
			
		}
	}
	
	/**
	 * The (View) signature fits a layout click handler. Request code 100 is the code
	 * onActivityResult matches.
	 */
	public void onCitySettings(View view)
	{
		int cityIndex = prefsManager.preferences.getInt("City", 22);
		if (cityIndex < 0)
		{
			cityIndex = 22;
		}
		
		Intent intent = new Intent();
		intent.setClass(HospitalMainActivity.this, CityActivity.class);
		intent.putExtra("CurrentCity", cityIndex);
		startActivityForResult(intent, 100);
	}
	
	@Override
	public final boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.menu_main, menu);
		return true;
	}
	
	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		int id = item.getItemId();
		switch (id)
		{
			// Same path as onCitySettings: the current city goes into the extra and the result
			// comes back under code 100.
			case R.id.action_set_city:
			{
				int cityIndex = prefsManager.preferences.getInt("City", 22);
				if (cityIndex < 0)
				{
					cityIndex = 22;
				}
				
				Intent intent = new Intent();
				intent.setClass(HospitalMainActivity.this, CityActivity.class);
				intent.putExtra("CurrentCity", cityIndex);
				startActivityForResult(intent, 100);
				
				return true;
			}
			// Starts a new download whatever ResetDB says.
			case R.id.action_download:
			{
				downloadHospitals();
				return true;
			}
			default:
			{
				return super.onOptionsItemSelected(item);
			}
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode)
		{
			case 100:
			{
				if (resultCode == RESULT_OK)
				{
					// -1 is the default when the extra is absent, and any negative index is
					// ignored. Picking the current city again, e.g. 22 while selectedCity is 22,
					// saves nothing and skips the refresh.
					int pickedCityIndex = data.getIntExtra("selectedIndex", -1);
					if (pickedCityIndex >= 0)
					{
						if (pickedCityIndex != selectedCity)
						{
							selectedCity = pickedCityIndex;
							SharedPreferences.Editor editor = prefsManager.preferences.edit();
							editor.putInt("City", pickedCityIndex);
							editor.apply();
							runOnUiThread(new RefreshListTask(HospitalMainActivity.this));
						}
					}
				}
				break;
			}
		}
	}
	
	@Override
	public final void onResume()
	{
		super.onResume();
		if (adsEnabled)
		{
			// adView is checked for null before it is resumed, paused or destroyed.
			if(adManager.adView != null)
			{
				adManager.adView.resume();
			}
		}
	}
	
	@Override
	public final void onDestroy()
	{
		// The ad view is destroyed before super.onDestroy, and the progress dialog is dismissed
		// after it.
		if (adsEnabled)
		{
			if(adManager.adView != null)
			{
				adManager.adView.destroy();
			}
		}
		super.onDestroy();
		dismissProgressDialog();
		
		// This class assigns db and helper only on its open paths. Any exception raised while
		// closing them is ignored.
		try
		{
			if (database.db.isOpen())
			{
				database.db.close();
			}
			database.helper.close();
		}
		catch (Exception e)
		{
			
		}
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
