/*
 * Preference screen for the wallpaper, inheriting all setup from ThePreferenceActivity.
 */
package internal;

import shared.ThePreferenceActivity;

public class WallpaperPreferenceActivity extends ThePreferenceActivity {
}
