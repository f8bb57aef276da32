/*
 * Groups a context with helper and db fields. The constructor sets only the context, so helper and
 * db stay null until other code assigns them.
 */
package data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import storage.HospitalDbOpenHelper;

public class HospitalDatabase
{
	public Context context;
	public HospitalDbOpenHelper helper;
	public SQLiteDatabase db;
	
	public HospitalDatabase(Context context)
	{
		this.context = context;
	}
}
