/*
 * Shows the city names as a single-choice list with the caller's current index checked. A tap
 * returns that index as "selectedIndex" with RESULT_OK and closes the screen. Leaving with back
 * sets no result, which Android reports as RESULT_CANCELED.
 */
package tw.lorrilix.easyfindhospital;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

public class CityActivity extends AppCompatActivity implements AdapterView.OnItemClickListener
{
	public ListView cityList;
	
	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		cityList = new ListView(this);
		cityList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		cityList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.array_city)));
		// Without a "CurrentCity" extra, index 22 is checked. RefreshListTask treats 22 as
		// matching every address.
		cityList.setItemChecked(getIntent().getIntExtra("CurrentCity", 22), true);
		cityList.setOnItemClickListener(this);
		setContentView(cityList);
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		setResult(RESULT_OK, new Intent().putExtra("selectedIndex", position));
		finish();
	}
}
