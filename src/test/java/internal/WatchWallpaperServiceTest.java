/*
 * Drives the real service through WallpaperRunner.show onto a 720 x 1280 bitmap, with settings
 * written to the same default preferences either before showing or after. The checks sample frame
 * pixels and compare them with colours taken from the drawables, allowing 2 per channel.
 * Background and decoration colours go through shade, which darkens them as the Day light does.
 * JUnit builds a new instance for each test, so each gets its own service and bitmap; the @After
 * method destroys the engine, if one is left, and the service.
 */
package internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.WallpaperInfo;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import cyroza.militarywatch1.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WatchWallpaperServiceTest {
    // The dial's centre on the 720 x 1280 surface; the drawer's layout is in base units of 2 px.
    private static final int CX = 360;
    /**
     * Half of 1280.
     */
    private static final int CY = 640;
    // The shade of the "Day" light setting.
    private static final int DAY = 60;

    /**
     * The engine reads this application's default preferences, so edits here reach it.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    private final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    private final Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
    private final WallpaperService service = Robolectric.setupService(WatchWallpaperService.class);
    private WallpaperService.Engine engine;

    @After
    public void destroy() {
        // Null when a test destroyed the engine itself.
        if (engine != null)
            engine.onDestroy();
        service.onDestroy();
    }

    @Test
    public void frameShowsTheWatchFace() {
        // "2" is the Day light that shade models; it is set before show so the first frame already
        // uses it.
        preferences.edit().putString("lights", "2").commit();
        engine = WallpaperRunner.show(service, frame);

        // With no background, decoration or arrow index set, these checks expect the second image
        // of each table.
        assertColour(shade(colour(R.drawable.b2)), 2, 2);
        assertColour(shade(colour(R.drawable.c2)), CX - 107, CY);
        assertColour(colour(R.drawable.d2), CX + 120, CY);
        assertColour(colour(R.drawable.n), CX + 30, CY + 100);
        // R.drawable.a21 is the small gauge needle of row 1 in Resourcer's arrow table.
        assertTrue(needles(R.drawable.a21) >= 3);
        // The second, minute and hour hands; the second hand may lie over most of the minute hand.
        assertTrue(count(R.drawable.a22, CX - 110, CY - 110, CX + 110, CY + 110) > 5);
        assertTrue(count(R.drawable.a23, CX - 110, CY - 110, CX + 110, CY + 110) > 5);
        assertTrue(count(R.drawable.a24, CX - 110, CY - 110, CX + 110, CY + 110) > 5);
    }

    @Test
    public void settingChangedAfterStartReachesTheNextFrame() {
        engine = WallpaperRunner.show(service, frame);
        assertColour(colour(R.drawable.d2), CX + 120, CY);

        // The commit triggers the engine's listener, which redraws at once; the digit ring seen at
        // CX + 120 should now lie at CX + 240.
        preferences.edit().putString("scales", "2").commit();
        assertColour(colour(R.drawable.d2), CX + 240, CY);
        assertNotEquals(colour(R.drawable.d2), frame.getPixel(CX + 120, CY));
    }

    @Test
    public void topPositionsSitBelowTheStatusBar() {
        preferences.edit().putString("lights", "2").putString("positions", "7").commit();
        engine = WallpaperRunner.show(service, frame);
        // The same lookup the engine makes, so the expected rows follow whatever height the bar
        // has.
        int bar = context.getResources().getDimensionPixelSize(
                context.getResources().getIdentifier("status_bar_height", "dimen", "android"));

        // Top left: the 260 px dial's ring starts 2 px below its top edge.
        assertColour(shade(colour(R.drawable.b2)), 130, bar);
        // 130 is half the 260 px dial, so these two checks sit on the ring at the middle of its
        // top edge and of its left edge.
        assertColour(colour(R.drawable.d2), 130, bar + 4);
        assertColour(colour(R.drawable.d2), 4, bar + 130);
    }

    @Test
    public void gaugesFollowTheDeviceReadings() throws Exception {
        engine = WallpaperRunner.show(service, frame);
        // No reading yet: the needles rest at -150 degrees, down and to the left.
        assertFalse(needleUp(CX - 54, CY - 58));
        assertFalse(needleUp(CX + 70, CY + 36));

        // Level 25 on a scale of 50 gives the 50% the later comment uses.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 25).putExtra(BatteryManager.EXTRA_SCALE, 50));
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setRssi(-78);
        shadowOf(context.getSystemService(WifiManager.class)).setConnectionInfo(wifi);
        // Wi-Fi is read again only three seconds after the last reading.
        Thread.sleep(3000);
        // One second of the looper lets the engine's ticker draw a frame with the new readings.
        WallpaperRunner.tick();
        // Battery 50% and Wi-Fi 48% turn the needles to about 0 degrees, upward.
        assertTrue(needleUp(CX - 54, CY - 58));
        assertTrue(needleUp(CX + 70, CY + 36));
    }

    @Test
    public void destroyedServiceStopsListeningToTheSignal() {
        engine = WallpaperRunner.show(service, frame);
        TelephonyManager telephony = service.getSystemService(TelephonyManager.class);
        // Showing an engine has already started listening for signal strengths.
        assertEquals(PhoneStateListener.LISTEN_SIGNAL_STRENGTHS, shadowOf(telephony).getEventFlags());

        engine.onDestroy();
        engine = null;
        // Telephonist.stop runs here, in the service's onDestroy; the check after it expects no
        // events left.
        service.onDestroy();
        assertEquals(PhoneStateListener.LISTEN_NONE, shadowOf(telephony).getEventFlags());
    }

    @Test
    public void chosenIndexesLoadTheirImages() {
        // 0-based indexes: background 4 is the last of five, decoration, digit and arrow 7 the
        // last of eight, so b5, c8, d8 and row a81 to a84 are expected.
        preferences.edit().putString("lights", "2").putString("backgrounds", "4")
                .putString("decorations", "7").putString("arrows", "7").commit();
        engine = WallpaperRunner.show(service, frame);

        assertColour(shade(colour(R.drawable.b5)), 2, 2);
        assertColour(shade(colour(R.drawable.c8)), CX - 107, CY);
        assertColour(colour(R.drawable.d8), CX + 120, CY);
        assertTrue(needles(R.drawable.a81) >= 3);
        assertTrue(count(R.drawable.a84, CX - 110, CY - 110, CX + 110, CY + 110) > 50);
    }

    @Test
    public void negativeIndexesPickWithinTheTables() {
        // The checks accept any image from each table, so the test holds whichever one -1 selects.
        preferences.edit().putString("lights", "2").putString("backgrounds", "-1")
                .putString("decorations", "-1").putString("arrows", "-1").commit();
        engine = WallpaperRunner.show(service, frame);

        assertTrue(oneOf(2, 2, true, R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5));
        assertTrue(oneOf(CX + 120, CY, false, R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
                R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8));
    }

    @Test
    public void wallpaperInfoGivesThePickerItsDetails() throws Exception {
        PackageManager packageManager = context.getPackageManager();
        // Finds the services in the manifest that answer the wallpaper interface; exactly one is
        // expected.
        List<ResolveInfo> services = packageManager.queryIntentServices(
                new Intent(WallpaperService.SERVICE_INTERFACE), PackageManager.GET_META_DATA);
        assertEquals(1, services.size());

        // WallpaperInfo reads the wallpaper metadata attached to that service entry.
        WallpaperInfo info = new WallpaperInfo(context, services.get(0));
        assertEquals(WatchWallpaperService.class.getName(), info.getServiceName());
        assertEquals(WallpaperPreferenceActivity.class.getName(), info.getSettingsActivity());
        assertEquals(context.getString(R.string.author), info.loadAuthor(packageManager));
        assertEquals(context.getString(R.string.description), info.loadDescription(packageManager));
        assertNotNull(info.loadThumbnail(packageManager));
    }

    /** The first opaque colour down the middle of a drawable. */
    private int colour(int id) {
        // Scans the middle column from the top; the drawable must have a fully opaque pixel in
        // that column.
        Bitmap image = BitmapFactory.decodeResource(context.getResources(), id);
        int y = 0;
        while (Color.alpha(image.getPixel(image.getWidth() / 2, y)) != 255)
            y++;
        return image.getPixel(image.getWidth() / 2, y);
    }

    /** The colour under the drawer's shade at the "Day" light. */
    private static int shade(int colour) {
        // Integer arithmetic; for example a channel of 255 becomes 255 * 195 / 255 = 195.
        return Color.rgb(Color.red(colour) * (255 - DAY) / 255, Color.green(colour) * (255 - DAY) / 255,
                Color.blue(colour) * (255 - DAY) / 255);
    }

    private static boolean close(int expected, int actual) {
        // The 2-per-channel tolerance absorbs rounding from scaling and blending.
        return Math.abs(Color.red(expected) - Color.red(actual)) <= 2
                && Math.abs(Color.green(expected) - Color.green(actual)) <= 2
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= 2;
    }

    private void assertColour(int expected, int x, int y) {
        assertTrue(String.format("#%08x at %d,%d", frame.getPixel(x, y), x, y), close(expected, frame.getPixel(x, y)));
    }

    /**
     * shaded is true for backgrounds, which the Day light darkens, and false for digits.
     */
    private boolean oneOf(int x, int y, boolean shaded, int... ids) {
        for (int id : ids)
            if (close(shaded ? shade(colour(id)) : colour(id), frame.getPixel(x, y)))
                return true;
        return false;
    }

    /** How many pixels of the box have the drawable's colour. */
    private int count(int id, int left, int top, int right, int bottom) {
        // right and bottom are exclusive.
        int colour = colour(id);
        int n = 0;
        for (int x = left; x < right; x++)
            for (int y = top; y < bottom; y++)
                if (close(colour, frame.getPixel(x, y)))
                    n++;
        return n;
    }

    /**
     * How many of the four gauges, signal, battery, memory and Wi-Fi, show a needle. The minute
     * hand, drawn over them, may hide one.
     */
    private int needles(int id) {
        // Offsets of the four gauge centres from the dial centre, in the order signal, battery,
        // memory, Wi-Fi; each box is 40 px square.
        int[][] gauges = {{-70, 36}, {-54, -58}, {54, -58}, {70, 36}};
        int n = 0;
        for (int[] gauge : gauges)
            if (count(id, CX + gauge[0] - 20, CY + gauge[1] - 20, CX + gauge[0] + 20, CY + gauge[1] + 20) > 10)
                n++;
        return n;
    }

    /** Whether more of a gauge's needle lies above its centre than below; hands may cross it. */
    private boolean needleUp(int x, int y) {
        // Compares rows y - 20 to y - 3 with rows y + 2 to y + 19, leaving out the band around the
        // centre where the needle's pivot lies either way.
        return count(R.drawable.a21, x - 20, y - 20, x + 20, y - 2) > count(R.drawable.a21, x - 20, y + 2, x + 20, y + 20);
    }
}
