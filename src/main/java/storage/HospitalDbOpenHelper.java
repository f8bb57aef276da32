/*
 * Names the file hospital.db at version 1. On first open it creates a single table with name,
 * phone and address text columns. onUpgrade is empty, so a version change alters no table.
 */
package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HospitalDbOpenHelper extends SQLiteOpenHelper
{
	public HospitalDbOpenHelper(Context context)
	{
		super(context, "hospital.db", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		db.execSQL("create table easy_find_hosital_name_table (name text, phone text, address text)");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
