/*
 * Robolectric tests that drive the app's screens end to end against a local HTTP server serving a
 * three-row CSV. Before each test a fresh server starts, and the shared preferences point
 * DownloadUrl at it with ResetDB false. The helpers open activities through the intents the app
 * itself starts and check each target class. They also wait for downloads by pumping the main
 * looper, feed synthetic camera frames, and push fake browser history. Assertions are made on
 * views, stored preferences and started intents.
 */
package tw.lorrilix.easyfindhospital;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.locks.LockSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import n3.BannerView;
import n3.u2_2;

import settings.PrefsManager;

import tw.lorrilix.easyfindhospital.qrc.QRCodeActivity;

@RunWith(RobolectricTestRunner.class)
public class AppTest
{
	public static final String[] CAMERA = { "android.permission.CAMERA" };
	/**
	 * Two of the three names contain 臺, and the third name is quoted and holds a comma, which
	 * exercises the quoted split. The first column is never loaded.
	 */
	public static final byte[] CSV = "醫事機構代碼,醫事機構名稱,電話,地址\n1,臺大醫院,1,臺北市\n2,成大醫院,2,臺南市\n3,\"臺北榮總,總院\",3,臺北市\n".getBytes(StandardCharsets.UTF_8);
	/**
	 * These are the same preferences file the app opens, so anything written here is what the
	 * activities read.
	 */
	public SharedPreferences preferences = new PrefsManager(RuntimeEnvironment.getApplication()).preferences;
	public HttpServer server;
	
	// The CSV on this machine; other paths answer 404
	@Before
	public void serve() throws Exception
	{
		// Port 0 lets the system choose a free port, and prepare reads it back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/csv", exchange ->
		{
			exchange.sendResponseHeaders(200, CSV.length);
			exchange.getResponseBody().write(CSV);
			exchange.close();
		});
		server.start();
		// Tests start with ResetDB false, the state in which list() is expected to download from
		// /csv.
		prepare("/csv", false);
	}
	
	public void prepare(String path, boolean resetDb)
	{
		// commit writes synchronously, so the values are stored before the next activity is built.
		preferences.edit().putString("DownloadUrl", "http://127.0.0.1:" + server.getAddress().getPort() + path).putBoolean("ResetDB", resetDb).commit();
	}
	
	// The launcher activity that the manifest names
	public static MainActivity home()
	{
		// Building the launch intent from the package manager also checks, through open, that the
		// manifest's launcher activity is MainActivity.
		return open(MainActivity.class, RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("tw.lorrilix.easyfindhospital"));
	}
	
	public static <T extends Activity> T open(Class<T> type, Intent intent)
	{
		// Fails the test when an intent targets another class, so every click helper also checks
		// where the click leads.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		// setup takes the activity through create, start, postCreate, resume and visible.
		return Robolectric.buildActivity(type, intent).setup().get();
	}
	
	public static Intent click(Activity activity, int id)
	{
		activity.findViewById(id).performClick();
		// Returns null when the click started nothing. Each started intent can be taken from the
		// shadow's queue only once.
		return shadowOf(activity).getNextStartedActivity();
	}
	
	public static QRCodeActivity scanner()
	{
		MainActivity home = home();
		// Grants the camera by answering request code 100 with result 0, which is
		// PERMISSION_GRANTED. The test then expects the scanner to be started.
		home.onRequestPermissionsResult(100, CAMERA, new int[] { 0 });
		QRCodeActivity activity = open(QRCodeActivity.class, shadowOf(home).getNextStartedActivity());
		// The surface callback is called by hand with a null holder, and the next assertion shows
		// that preview still started.
		activity.surfaceCreated(null);
		assertTrue(shadowOf(activity.camera).isPreviewing());
		return activity;
	}
	
	// An NV21 preview frame showing the code, or nothing
	public static void show(Camera camera, String text) throws Exception
	{
		Camera.Size size = camera.getParameters().getPreviewSize();
		BitMatrix code = text == null ? new BitMatrix(size.width, size.height) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
		// NV21 stores width×height luminance bytes followed by half as many chroma bytes, hence
		// the 3/2. The chroma stays zero because only luminance is decoded.
		byte[] frame = new byte[size.width * size.height * 3 / 2];
		for (int i = 0; i < size.width * size.height; i++)
		{
			// Pixel i lies at column i % width and row i / width. Code modules become 0 (black)
			// and all other pixels become 255 (white). In a 640-wide frame, i = 1300 is column 20
			// of row 2.
			frame[i] = (byte) (code.get(i % size.width, i / size.width) ? 0 : 255);
		}
		shadowOf(camera).invokePreviewCallback(frame);
	}
	
	public static HospitalMainActivity list()
	{
		HospitalMainActivity activity = open(HospitalMainActivity.class, click(home(), R.id.btnHospital));
		waitForDownload();
		return activity;
	}
	
	// The download's message closes the dialog on the main looper
	public static void waitForDownload()
	{
		// Polls up to 1000 times 10 ms apart, about ten seconds. Each pass gives the downloader
		// thread time to finish and then runs any message it posted.
		for (int i = 0; i < 1000 && HospitalMainActivity.progressDialog != null; i++)
		{
			LockSupport.parkNanos(10000000);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNull(HospitalMainActivity.progressDialog);
	}
	
	public static int rows(HospitalMainActivity activity)
	{
		// Counts through the adapter, which is the activity's hospitals list as of the last
		// refresh.
		return activity.hospitalList.getAdapter().getItemCount();
	}
	
	public static NewsBrowserActivity browser(String... history)
	{
		// Built directly instead of through a click, so no intent target is checked here.
		NewsBrowserActivity activity = Robolectric.buildActivity(NewsBrowserActivity.class, new Intent().putExtra("hospitalname", "")).setup().get();
		for (String url : history)
		{
			// Each pushed URL becomes the current entry, so the last URL is current and earlier
			// ones make canGoBack true.
			shadowOf(activity.webView).pushEntryToHistory(url);
		}
		return activity;
	}
	
	// A page is done: the arrows and the back arrow's background
	public static void assertArrows(NewsBrowserActivity activity, boolean last, boolean next)
	{
		shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 100);
		assertEquals(last, activity.lastButton.isEnabled());
		assertEquals(next, activity.nextButton.isEnabled());
		// The back arrow must carry the enabled drawable exactly when it is enabled.
		assertEquals(last, shadowOf(activity.lastButton.getBackground()).getCreatedFromResId() == R.drawable.button_news_browser_enable);
	}
	
	@Test
	public void homeStartsAdsAndShowsTheBannerAtTheBottom()
	{
		BannerView banner = home().adManager.adView;
		// In the stub, only e sets d, so a true value shows that ads initialisation reached e.
		assertTrue(u2_2.c().d);
		assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
	}
	
	@Test
	public void homeSiteButtonsOpenTheirSitesInABrowser()
	{
		MainActivity activity = home();
		assertEquals("https://www.cdc.gov.tw/", click(activity, R.id.btnCDC).getDataString());
		assertEquals("https://www.taiwan-pharma.org.tw/public/public_search.php", click(activity, R.id.btnQueryMedicine).getDataString());
	}
	
	@Test
	public void homeQrButtonAsksForTheCameraAndARefusalShowsTheHint()
	{
		MainActivity activity = home();
		click(activity, R.id.btnBarcode);
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(100, request.requestCode);
		assertArrayEquals(CAMERA, request.requestedPermissions);
		// An empty grant array is the refusal case: nothing starts and the hint toast appears.
		activity.onRequestPermissionsResult(100, CAMERA, new int[0]);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertEquals(activity.getString(R.string.camera_permission), ShadowToast.getTextOfLatestToast());
	}
	
	@Test
	public void scannerKeepsScanningABlankFrameThenOpensAFoundCode() throws Exception
	{
		QRCodeActivity activity = scanner();
		Camera camera = activity.camera;
		// A blank frame decodes to nothing, so the camera keeps previewing and no activity starts.
		show(camera, null);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(shadowOf(camera).isPreviewing());
		// Leave and come back
		activity.onPause();
		assertTrue(shadowOf(camera).isReleased());
		// surfaceCreated opens a new camera, so the next frame must go to activity.camera, not to
		// the released one.
		activity.surfaceCreated(null);
		show(activity.camera, "smsto:1922:hello");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("smsto:1922:hello", intent.getDataString());
		assertTrue(activity.isFinishing());
		assertNull(activity.camera);
	}
	
	@Test
	public void listFirstLaunchDownloadsAndListsTheHospitals()
	{
		HospitalMainActivity activity = list();
		// The dialog shown during the first download carries the update message.
		assertEquals(activity.getString(R.string.str_update_hospital), shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
		assertEquals(3, rows(activity));
		assertEquals("臺北榮總,總院", ((String[]) activity.hospitals.get(2))[0]);
		// A default of true makes this check fail if the key was never written.
		assertFalse(preferences.getBoolean("ResetDB", true));
	}
	
	@Test
	public void listWithResetDbShowsTheStoredTableWithoutDownloading()
	{
		list();
		// /missing answers 404, so the second list() can show three rows only from the table the
		// first download stored.
		prepare("/missing", true);
		assertEquals(3, rows(list()));
	}
	
	@Test
	public void listKeywordNarrowsTheListAndIsBackAfterARestart()
	{
		list().searchInput.setText("臺");
		// A new activity instance, so both the restored keyword and the two-row filter must come
		// from stored state.
		HospitalMainActivity activity = list();
		assertEquals("臺", activity.searchInput.getText().toString());
		assertEquals(2, rows(activity));
	}
	
	@Test
	public void listPickedCityNarrowsTheListAndIsKept()
	{
		HospitalMainActivity activity = list();
		assertEquals("全國", ((Button) activity.findViewById(R.id.btnCity)).getText().toString());
		shadowOf(activity).clickMenuItem(R.id.action_set_city);
		// Both the menu item and the city button must start CityActivity, and open checks the
		// target of each.
		open(CityActivity.class, shadowOf(activity).getNextStartedActivity());
		CityActivity picker = open(CityActivity.class, click(activity, R.id.btnCity));
		// The picker opens with 22 checked, the index RefreshListTask treats as matching every
		// address.
		assertEquals(22, picker.cityList.getCheckedItemPosition());
		shadowOf(picker.cityList).performItemClick(4);
		// Robolectric does not pass results between activities by itself, so the picker's result
		// is handed to the list here.
		shadowOf(activity).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		// Exactly one sample address matches the city at index 4, and the choice is stored under
		// City.
		assertEquals(1, rows(activity));
		assertEquals(4, preferences.getInt("City", -1));
	}
	
	@Test
	public void listDownloadMenuDownloadsAgainAndAFailureClearsResetDb()
	{
		prepare("/csv", true);
		HospitalMainActivity activity = list();
		// Each test gets a fresh database, so with ResetDB true and no download yet the table is
		// empty.
		assertEquals(0, rows(activity));
		shadowOf(activity).clickMenuItem(R.id.action_download);
		waitForDownload();
		assertEquals(3, rows(activity));
		// This download hits a 404. The test expects ResetDB cleared and databaseReady false, so
		// later refreshes return at once.
		prepare("/missing", true);
		shadowOf(activity).clickMenuItem(R.id.action_download);
		waitForDownload();
		assertFalse(preferences.getBoolean("ResetDB", true));
		assertFalse(activity.databaseReady);
	}
	
	@Test
	public void listRowTapOpensTheWebSearchForThatHospital()
	{
		HospitalMainActivity activity = list();
		// Position 1 is the second CSV row, and its name becomes the browser's title and search.
		activity.hospitalList.findViewHolderForAdapterPosition(1).itemView.performClick();
		NewsBrowserActivity browser = open(NewsBrowserActivity.class, shadowOf(activity).getNextStartedActivity());
		assertEquals("成大醫院", browser.getTitle());
		assertEquals("https://www.google.com.tw/search?q=%E6%88%90%E5%A4%A7%E9%86%AB%E9%99%A2&oq=%E6%88%90%E5%A4%A7%E9%86%AB%E9%99%A2", shadowOf(browser.webView).getLastLoadedUrl());
	}
	
	@Test
	public void browserProgressMovesTheBarThenTheArrowsFollowTheHistory()
	{
		NewsBrowserActivity activity = browser("https://a/", "https://b/");
		// At 40 the bar stays visible and the arrows are left alone, since they change only at
		// 100.
		shadowOf(activity.webView).getWebChromeClient().onProgressChanged(activity.webView, 40);
		assertEquals(40, activity.progressBar.getProgress());
		assertEquals(View.VISIBLE, activity.progressBar.getVisibility());
		assertArrows(activity, true, false);
		assertEquals(View.GONE, activity.progressBar.getVisibility());
		activity.lastButton.performClick();
		assertArrows(activity, false, true);
		// Going back and then forward through the fake history ends on the second URL.
		activity.nextButton.performClick();
		assertEquals("https://b/", activity.webView.getOriginalUrl());
	}
	
	@Test
	public void browserBackWalksTheHistoryThenFinishesAndExitFinishes()
	{
		NewsBrowserActivity activity = browser("https://a/", "https://b/");
		// The first back press steps back through history. The second, with no history left,
		// finishes with RESULT_OK.
		activity.onBackPressed();
		assertFalse(activity.isFinishing());
		activity.onBackPressed();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		activity = browser();
		// With no history, both arrows are disabled.
		assertArrows(activity, false, false);
		activity.findViewById(R.id.btnExit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}
}
