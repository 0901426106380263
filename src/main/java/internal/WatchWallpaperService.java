/*
 * Runs the watch face as a live wallpaper: the service hands the system one engine per wallpaper
 * instance, and each engine builds a WallpaperDrawer, starts Telephonist and feeds the drawer the
 * default shared preferences. Settings changes, surface size changes and becoming visible all go
 * through drawFrame, which draws on the locked canvas and then posts itself again one second
 * later, but only while visible. Each call first cancels the pending tick, so one tick chain runs
 * per engine. Surface width, height and status bar height reach the drawer before the frame they
 * trigger.
 */
package internal;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import shared.Telephonist;
import shared.WallpaperDrawer;

/**
 * The live wallpaper that Android binds: its engine draws the watch face once a second while it
 * is visible, with the settings stored by WallpaperPreferenceActivity.
 */
@SuppressWarnings("deprecation")
public class WatchWallpaperService extends WallpaperService {

    /**
     * Delay in milliseconds between frames while the wallpaper is visible.
     */
    private static final long TICK = 1000;

    @Override
    public Engine onCreateEngine() {
        return new WatchEngine();
    }

    // The readings are shared by every engine, such as the picker's preview beside the home
    // screen's, so they stop with the service rather than with one engine.
    @Override
    public void onDestroy() {
        Telephonist.stop();
        super.onDestroy();
    }

    class WatchEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {
        /**
         * Posts to the main looper, so ticks run on the main thread.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final Runnable ticker = new Runnable() {
            @Override
            public void run() {
                drawFrame();
            }
        };
        private WallpaperDrawer drawer;
        private SharedPreferences preferences;
        private boolean visible = false;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The drawer must exist before getPreferences below and before onSurfaceChanged calls
            // drawFrame.
            drawer = new WallpaperDrawer(getResources());
            Telephonist.start(WatchWallpaperService.this);
            preferences = PreferenceManager.getDefaultSharedPreferences(WatchWallpaperService.this);
            // Loads the stored settings once so the first frame uses them; later edits arrive
            // through the listener registered next.
            drawer.getPreferences(preferences);
            preferences.registerOnSharedPreferenceChangeListener(this);
        }

        @Override
        public void onDestroy() {
            // Cancels the pending tick so the ticker never draws for an engine that is gone.
            handler.removeCallbacks(ticker);
            // Pairs with the registration in onCreate.
            preferences.unregisterOnSharedPreferenceChangeListener(this);
            super.onDestroy();
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
            // Rereads every setting whatever the key, then redraws at once rather than waiting up
            // to a second for the next tick.
            drawer.getPreferences(sharedPreferences);
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            Resources resources = getResources();
            // getIdentifier returns 0 when the resource is absent, in which case the drawer gets a
            // bar height of 0.
            int id = resources.getIdentifier("status_bar_height", "dimen", "android");
            drawer.setScreen(width, height, id > 0 ? resources.getDimensionPixelSize(id) : 0);
            drawFrame();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Kept for drawFrame, which reschedules only while this is true.
            this.visible = visible;
            if (visible)
                drawFrame();
            else
                handler.removeCallbacks(ticker);
        }

        private void drawFrame() {
            // Removing first means a call from the listener or a surface change replaces the
            // pending tick instead of adding a second one.
            handler.removeCallbacks(ticker);
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            // lockCanvas can return null when the surface is not ready; drawing is skipped but the
            // tick is still reposted.
            if (canvas != null) {
                try {
                    drawer.draw(canvas);
                } finally {
                    // In finally so the surface is unlocked even when draw throws.
                    holder.unlockCanvasAndPost(canvas);
                }
            }
            if (visible)
                handler.postDelayed(ticker, TICK);
        }
    }
}
