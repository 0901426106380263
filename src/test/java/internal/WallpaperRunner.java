package internal;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The README's start command: plays Android's part inside Robolectric. It creates the real
 * wallpaper service, shows its engine on a phone-sized surface, lets it tick a few seconds and
 * saves the last frame under target/. Surefire's default patterns skip it; run it with
 * mvn test -Dtest=WallpaperRunner
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperRunner {

    @Test
    public void run() throws Exception {
        // The phone-sized surface: every frame the engine draws is painted into this bitmap.
        Bitmap frame = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        WallpaperService service = Robolectric.setupService(WatchWallpaperService.class);
        WallpaperService.Engine engine = show(service, frame);
        for (int i = 0; i < 3; i++) {
            // The sleep moves the wall clock the face reads. tick() separately moves the looper's
            // clock, so the posted frame runs.
            Thread.sleep(1000);
            tick();
        }
        // Shutdown follows the system's order: hide, destroy the engine, then the service, which
        // stops Telephonist.
        engine.onVisibilityChanged(false);
        engine.onDestroy();
        service.onDestroy();
        // The path is relative to the working directory, which under Maven is the project folder.
        File file = new File("target/wallpaper.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wallpaper frame saved to " + file.getAbsolutePath());
    }

    /**
     * Creates the service's engine as the system does and makes it visible on a surface whose
     * canvas paints into frame.
     */
    static WallpaperService.Engine show(WallpaperService service, final Bitmap frame) {
        WallpaperService.Engine engine = service.onCreateEngine();
        SurfaceHolder holder = engine.getSurfaceHolder();
        // The system sets these fields when it attaches a real window. Robolectric has none, so
        // they are set by hand.
        ReflectionHelpers.setField(engine, "mDrawingAllowed", true);
        ReflectionHelpers.<Rect>getField(holder, "mSurfaceFrame").set(0, 0, frame.getWidth(), frame.getHeight());
        // Each lockCanvas paints straight into frame, so unlocking has nothing to post.
        ReflectionHelpers.setField(holder, "mSurface", new Surface() {
            @Override
            public Canvas lockCanvas(Rect inOutDirty) {
                return new Canvas(frame);
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }
        });
        // The system's order: create, give the surface size, then show, which starts the ticking.
        engine.onCreate(holder);
        engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
        engine.onVisibilityChanged(true);
        return engine;
    }

    /** Lets the main looper run one second of the engine's ticking. */
    static void tick() {
        // Advancing the looper one second runs the tick that drawFrame posted TICK ahead.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
