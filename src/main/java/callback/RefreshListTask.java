/*
 * Serves as both the Runnable that rebuilds the hospital list and the RecyclerView adapter that
 * shows it. run queries SQLite into the activity's shared hospitals list, then installs itself as
 * the list's adapter. Binding reads rows from that same list. Tapping a row opens
 * NewsBrowserActivity with the name taken from the row.
 */
package callback;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import tw.lorrilix.easyfindhospital.HospitalMainActivity;
import tw.lorrilix.easyfindhospital.NewsBrowserActivity;
import tw.lorrilix.easyfindhospital.R;

/**
 * Lists the chosen city's hospitals, all at 22, whose name holds the keyword.
 */
public class RefreshListTask extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Runnable, View.OnClickListener
{
	public HospitalMainActivity activity;
	
	public RefreshListTask(HospitalMainActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		// Until the activity sets databaseReady, nothing is queried and the list keeps the rows it
		// already had.
		if (!activity.databaseReady)
		{
			return;
		}
		String city = activity.getResources().getStringArray(R.array.array_city)[activity.selectedCity];
		// Below index 22, the address must begin with the city name. At 22 any address matches.
		// With the keyword "臺" and index 22, the patterns are "%" and "%臺%".
		String[] args = { activity.selectedCity < 22 ? city + "%" : "%", "%" + activity.searchInput.getText() + "%" };
		Cursor cursor = activity.database.db.rawQuery("select name, address, phone from easy_find_hosital_name_table where address like ? and name like ?", args);
		activity.hospitals.clear();
		while (cursor.moveToNext())
		{
			// Each entry holds the name, then the address and phone joined by two spaces, which
			// fill the two text lines of the row.
			activity.hospitals.add(new String[] { cursor.getString(0), cursor.getString(1) + "  " + cursor.getString(2) });
		}
		cursor.close();
		// Setting the adapter again makes the RecyclerView redraw from the refilled list.
		activity.hospitalList.setAdapter(this);
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
	{
		View row = activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_2, parent, false);
		row.setOnClickListener(this);
		return new RecyclerView.ViewHolder(row)
		{
		};
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		String[] hospital = (String[]) activity.hospitals.get(position);
		((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(hospital[0]);
		((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(hospital[1]);
	}
	
	@Override
	public int getItemCount()
	{
		return activity.hospitals.size();
	}
	
	@Override
	public void onClick(View row)
	{
		Intent intent = new Intent(activity, NewsBrowserActivity.class);
		// The name is read back from the tapped row's first line, so it is whatever text was bound
		// there.
		intent.putExtra("hospitalname", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		activity.startActivity(intent);
	}
}
