/*
 * Opens the settings activity, finds its preference fragment in the content view and checks that
 * the screen holds exactly seven list preferences. Each list must take its labels and values from
 * the two arrays paired with its key. It then picks the seventh item of the positions list through
 * its dialog and checks that the stored value is "7".
 */
package internal;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.res.Resources;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import cyroza.militarywatch1.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class WallpaperPreferenceActivityTest {

    @Test
    public void showsTheSevenListsAndStoresAPickUnderItsKey() {
        WallpaperPreferenceActivity activity = Robolectric.setupActivity(WallpaperPreferenceActivity.class);
        PreferenceFragment fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(android.R.id.content);
        Resources resources = activity.getResources();
        String[] keys = {"scales", "positions", "changeModes", "backgrounds", "decorations", "lights", "arrows"};
        int[] entries = {R.array.scales, R.array.positions, R.array.changeModes, R.array.backgrounds,
                R.array.decorations, R.array.lights, R.array.arrows};
        int[] values = {R.array.scaleValues, R.array.positionValues, R.array.changeModeValues,
                R.array.backgroundValues, R.array.decorationValues, R.array.lightValues, R.array.arrowValues};
        // Equal counts mean the screen holds no preference beyond the seven keys.
        assertEquals(keys.length, fragment.getPreferenceScreen().getPreferenceCount());
        for (int i = 0; i < keys.length; i++) {
            ListPreference list = (ListPreference) fragment.findPreference(keys[i]);
            // keys, entries and values are paired by index, so i names one list and both of its
            // arrays.
            assertArrayEquals(resources.getStringArray(entries[i]), list.getEntries());
            assertArrayEquals(resources.getStringArray(values[i]), list.getEntryValues());
        }

        ListPreference positions = (ListPreference) fragment.findPreference("positions");
        positions.performClick(fragment.getPreferenceScreen());
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Position 6 is the seventh row; the check below expects the value stored for that row to
        // be "7".
        dialog.getListView().performItemClick(null, 6, 0);
        // The click posts the dialog's dismissal to its window, which Robolectric leaves waiting.
        dialog.dismiss();
        // Runs the work posted by the click and the dismissal before the stored value is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("7", PreferenceManager.getDefaultSharedPreferences(activity).getString("positions", null));
    }
}
