// Stand-in: AppCompatActivity under the name the app uses.
package e;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

public class h_2 extends AppCompatActivity
{
	public h_2 A()
	{
		return this;
	}
	
	// Sets the toolbar as the support action bar
	public void x(Toolbar toolbar)
	{
		setSupportActionBar(toolbar);
	}
}
