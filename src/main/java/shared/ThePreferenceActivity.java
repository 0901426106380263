/*
 * Shows the settings defined in the preferences XML resource. On Honeycomb and later it puts a
 * PreferenceFragment into the content area; on older systems it loads the XML straight into the
 * activity.
 */
package shared;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;

import cyroza.militarywatch1.R;

public abstract class ThePreferenceActivity extends PreferenceActivity {
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The fragment path is needed because addPreferencesFromResource on the activity is deprecated
    // from API 11.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) 
      onCreate_API11();
    else
      onCreate_API8();
  }
  
  protected void onCreate_API8() {
      try {
    	addPreferencesFromResource(R.xml.preferences);
      } catch (Exception e) { }
  }
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  protected void onCreate_API11() { 	
    try {
      ThePreferenceFragment pf = new ThePreferenceFragment();
	  FragmentManager fm = getFragmentManager();
	  // Replacing android.R.id.content makes the fragment fill the whole activity window.
	  fm.beginTransaction().replace(android.R.id.content, pf).commit();
    } catch (Exception e) { }
  } 
  
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)  
  public static class ThePreferenceFragment extends PreferenceFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      addPreferencesFromResource(R.xml.preferences);
    }
  }

}
