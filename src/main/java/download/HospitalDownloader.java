/*
 * Runs on its own thread. It reads a CSV over HTTP, finds the needed columns by their header text,
 * and replaces the whole hospital table with the CSV rows in one transaction. The caller learns
 * the outcome only through a message code on its handler, so it handles the result on the
 * handler's thread. The open helper is closed on both outcomes.
 */
package download;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import storage.HospitalDbOpenHelper;

import tw.lorrilix.easyfindhospital.HospitalMainActivity;
import tw.lorrilix.easyfindhospital.R;

/**
 * Loads the NHI-contracted medical institutions' CSV; sends message 1, or 2 on failure.
 */
public class HospitalDownloader extends Thread
{
	public HospitalMainActivity activity;
	public Handler handler;
	
	public HospitalDownloader(HospitalMainActivity activity, Handler handler)
	{
		this.activity = activity;
		this.handler = handler;
	}
	
	@Override
	public void run()
	{
		HospitalDbOpenHelper helper = new HospitalDbOpenHelper(activity);
		try
		{
			// "DownloadUrl" stands in for the open data when set
			String address = activity.prefsManager.preferences.getString("DownloadUrl", activity.getString(R.string.hospital_csv_url));
			BufferedReader reader = new BufferedReader(new InputStreamReader(new URL(address).openStream(), "UTF-8"));
			List<String> header = Arrays.asList(split(reader.readLine()));
			int name = header.indexOf("醫事機構名稱");
			int phone = header.indexOf("電話");
			int place = header.indexOf("地址");
			// last is the highest column index that is read, and rows with no more fields than
			// last are skipped. For the header code,name,phone,address the indices are 1, 2 and 3,
			// so last is 3 and a row needs at least four fields.
			int last = Math.max(name, Math.max(phone, place));
			SQLiteDatabase db = helper.getWritableDatabase();
			db.beginTransaction();
			try
			{
				// The old rows are deleted inside the transaction, so if the download fails
				// partway the previous table is kept.
				db.delete("easy_find_hosital_name_table", null, null);
				// One ContentValues is reused for every row. Each row puts all three keys, so no
				// value carries over from the row before.
				ContentValues values = new ContentValues();
				String line;
				while ((line = reader.readLine()) != null)
				{
					String[] fields = split(line);
					if (fields.length > last)
					{
						values.put("name", fields[name]);
						values.put("phone", fields[phone]);
						values.put("address", fields[place]);
						db.insert("easy_find_hosital_name_table", null, values);
					}
				}
				db.setTransactionSuccessful();
			}
			finally
			{
				// endTransaction commits only when setTransactionSuccessful was reached. Otherwise
				// the delete and all inserts are undone.
				db.endTransaction();
				reader.close();
			}
			handler.sendEmptyMessage(1);
		}
		catch (Exception e)
		{
			handler.sendEmptyMessage(2);
		}
		helper.close();
	}
	
	// Splits at the commas outside quotes and unquotes each field
	public static String[] split(String line)
	{
		// The lookahead splits at a comma only when an even number of quotes follows it to the end
		// of the line, which means the comma lies outside quotes. The limit of -1 keeps empty
		// trailing fields. For example, 3,"臺北榮總,總院",3,臺北市 gives four fields.
		String[] fields = line.split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)", -1);
		for (int i = 0; i < fields.length; i++)
		{
			// Each field is trimmed, one quote is removed from each end, and doubled quotes become
			// one. For example, "a ""b""" becomes a "b".
			fields[i] = fields[i].trim().replaceAll("^\"|\"$", "").replace("\"\"", "\"");
		}
		return fields;
	}
}
