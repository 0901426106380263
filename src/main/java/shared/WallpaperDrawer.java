/*
 * Draws a watch-face wallpaper onto a Canvas in layers: a black fill, background and decoration
 * images, a darkening overlay that depends on the time of day, date digits cut from a sprite
 * sheet, four small gauge needles, and the hour, minute and second hands. Callers pass the screen
 * size through setScreen and the settings through getPreferences, and both set the update flag.
 * draw calls createBitmaps to load images and recompute the layout only when that flag is set or
 * the day, hour or minute has changed. The layout comes from fixed offsets in rects and coords,
 * scaled by SS times the user scale and shifted to an anchor chosen by the position setting.
 */
package shared;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import cyroza.militarywatch1.R;

import internal.Resourcer;

import java.util.Calendar;
import java.util.Random;

public class WallpaperDrawer {

    /**
     * Only stores resources and allocates empty Rects. Images are loaded lazily by the first draw,
     * because update starts true and so forces createBitmaps.
     */
    public
    WallpaperDrawer(Resources resources) {
        this.resources = resources;

        for (int i = 0; i < BITMAPS; i++) {
            bmps[i] = null;
        }
        for (int i = 0; i < RECTS; i++) {
            drawRects[i] = new Rect(0, 0, 0, 0);
            fromRects[i] = new Rect(0, 0, 0, 0);
        }

        update = true;
        backPaint.setColor(Color.BLACK);
        lightPaint.setARGB(NIGHTA, 0, 0, 0);
    }

    /**
     * bar is the status bar height, which pushes top-anchored positions below it. Setting update
     * makes the next draw recompute every position.
     */
    public void
    setScreen(int width, int height, int bar) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.statusBarHeight = bar;
        update = true;
    }

    /**
     * Settings are stored as strings and parsed, with "1" as the default. A parse failure stops at
     * that field: earlier fields keep their new values, later ones keep the old ones, and update
     * is not set.
     */
    public void
    getPreferences(SharedPreferences sharedpreferences) {
        try {
            prefs.scale = Float.valueOf(sharedpreferences.getString("scales", "1"));
            prefs.position = Integer.valueOf(sharedpreferences.getString("positions", "1"));
            prefs.changeMode = Integer.valueOf(sharedpreferences.getString("changeModes", "1"));
            prefs.background = Integer.valueOf(sharedpreferences.getString("backgrounds", "1"));
            prefs.decoration = Integer.valueOf(sharedpreferences.getString("decorations", "1"));
            prefs.light = Integer.valueOf(sharedpreferences.getString("lights", "1"));
            prefs.arrow = Integer.valueOf(sharedpreferences.getString("arrows", "1"));
            update = true;
        } catch (Exception e) {
        }
    }

    private void
    createBitmaps(long now) {

        // The period is changeMode minutes in milliseconds, and now/period stays constant within
        // one period, so the seeded Random repeats its choices until the period rolls over. For
        // example, changeMode 5 gives a period of 300000, and any now from 900000 to 1199999 gives
        // a seed of 24. changeMode 0 always gives seed 0.
        long period = 60 * 1000L * prefs.changeMode;
        long seconds = 0;
        if (period != 0)
            seconds = (now / period) * 8;
        Random random = new Random(seconds);

        int _background = prefs.background;
        int _decoration = prefs.decoration;
        int _arrow = prefs.arrow;

        // A negative preference picks a random index. Because the seed and the order of the
        // nextInt calls are fixed, the same picks come back within a period.
        if (_background < 0)
            _background = random.nextInt(Resourcer.BITMAPRIDS_BACK.length);
        if (_decoration < 0)
            _decoration = random.nextInt(Resourcer.BITMAPRIDS_DECOR.length);
        if (_arrow < 0)
            _arrow = random.nextInt(Resourcer.BITMAPRIDS_ARROWS.length);

        // The date sprite sheet is created once and never reloaded.
        if (bmps[BITMAP_NUM] == null) {
            bmps[BITMAP_NUM] = new CenteredBitmap();
            bmps[BITMAP_NUM].create(resources, R.drawable.n);
        }

        // Setting the index to -1 forces a load on the first pass, since a chosen index is never
        // negative.
        if (bmps[BITMAP_BACK] == null) {
            bmps[BITMAP_BACK] = new CenteredBitmap();
            background = -1;
        }
        if (background != _background) {
            background = _background;
            bmps[BITMAP_BACK].create(resources, Resourcer.BITMAPRIDS_BACK[background]);
        }

        if (bmps[BITMAP_DECOR] == null) {
            bmps[BITMAP_DECOR] = new CenteredBitmap();
            bmps[BITMAP_DIGIT] = new CenteredBitmap();
            decoration = -1;
        }
        // The decoration and the digit layer share one index, so the two resource arrays are
        // parallel.
        if (decoration != _decoration) {
            decoration = _decoration;
            bmps[BITMAP_DECOR].create(resources, Resourcer.BITMAPRIDS_DECOR[decoration]);
            bmps[BITMAP_DIGIT].create(resources, Resourcer.BITMAPRIDS_DIGIT[decoration]);
        }

        if (bmps[BITMAP_SMALL] == null) {
            bmps[BITMAP_SMALL] = new CenteredBitmap();
            bmps[BITMAP_SECOND] = new CenteredBitmap();
            bmps[BITMAP_MINUTE] = new CenteredBitmap();
            bmps[BITMAP_HOUR] = new CenteredBitmap();
            arrow = -1;
        }
        // Each arrow row holds four ids, for the small gauge needle, second, minute and hour, in
        // that order.
        if (arrow != _arrow) {
            arrow = _arrow;
            bmps[BITMAP_SMALL].create(resources, Resourcer.BITMAPRIDS_ARROWS[arrow][0]);
            bmps[BITMAP_SECOND].create(resources, Resourcer.BITMAPRIDS_ARROWS[arrow][1]);
            bmps[BITMAP_MINUTE].create(resources, Resourcer.BITMAPRIDS_ARROWS[arrow][2]);
            bmps[BITMAP_HOUR].create(resources, Resourcer.BITMAPRIDS_ARROWS[arrow][3]);
        }

        // The scaled decoration size keeps edge-anchored dials on screen. For example, on a
        // 1080x1920 screen with a 60 px bar and a 400x400 decoration at scale 1, case 7 centers
        // the dial at (200, 260).
        int w = (int) (prefs.scale * bmps[BITMAP_DECOR].getWidth());
        int h = (int) (prefs.scale * bmps[BITMAP_DECOR].getHeight());
        int x = 0;
        int y = 0;
        // Position 1 or any unknown value centers the dial. 2, 3 and 4 are right (top, middle,
        // bottom), 5 and 6 are center (top, bottom), and 7, 8 and 9 are left (top, middle,
        // bottom). Only top anchors add statusBarHeight.
        switch (prefs.position) {
            default: {
                x = screenWidth / 2;
                y = screenHeight / 2;
            }
            break;
            case 2: {
                x = screenWidth - w / 2;
                y = h / 2 + statusBarHeight;
            }
            break;
            case 3: {
                x = screenWidth - w / 2;
                y = screenHeight / 2;
            }
            break;
            case 4: {
                x = screenWidth - w / 2;
                y = screenHeight - h / 2;
            }
            break;
            case 5: {
                x = screenWidth / 2;
                y = h / 2 + statusBarHeight;
            }
            break;
            case 6: {
                x = screenWidth / 2;
                y = screenHeight - h / 2;
            }
            break;
            case 7: {
                x = w / 2;
                y = h / 2 + statusBarHeight;
            }
            break;
            case 8: {
                x = w / 2;
                y = screenHeight / 2;
            }
            break;
            case 9: {
                x = w / 2;
                y = screenHeight - h / 2;
            }
            break;
        }

        // Layout units are multiplied by s = SS * scale. With scale 1.5, s is 3, so RECT_NUM1
        // (0,29,18,41) becomes (x, y+87, x+54, y+123).
        float s = (float) (SS * prefs.scale);
        for (int i = 0; i < RECTS; i++) {
            drawRects[i].set(
                    (int) (x + rects[i].left * s),
                    (int) (y + rects[i].top * s),
                    (int) (x + rects[i].right * s),
                    (int) (y + rects[i].bottom * s)
            );
        }
        for (int i = 0; i < COORDS; i++) {
            bmpCoords[i] = new BitmapCoords(
                    (x + coords[i].x * s),
                    (y + coords[i].y * s)
            );
        }

        // The date sprite is skipped because draw copies cells from it with explicit rects and
        // never centers it.
        for (int i = 0; i < BITMAPS; i++) {
            if (bmps[i] == null)
                continue;
            if (i == BITMAP_NUM)
                continue;
            bmps[i].setScale(prefs.scale);
            bmps[i].setCenterPosition(bmpCoords[COORD_CENTER].x, bmpCoords[COORD_CENTER].y);
        }

    }

    public void
    draw(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        int dw = calendar.get(Calendar.DAY_OF_WEEK);
        int d = calendar.get(Calendar.DAY_OF_MONTH);
        int h = calendar.get(Calendar.HOUR_OF_DAY);
        int m = calendar.get(Calendar.MINUTE);
        int s = calendar.get(Calendar.SECOND);
        // Whole seconds are passed to the Telephonist getters for the gauges.
        long ts = System.currentTimeMillis() / 1000;

        int alpha;
        // Modes 2, 3 and 4 fix the overlay at day, middle or night alpha. The default folds
        // minutes since midnight around noon (0 at midnight, 720 at noon) and goes linearly from
        // NIGHTA to DAYA. At 18:00, min becomes 360, so alpha is 210 - 360*150/720 = 135.
        // Multiplying before dividing keeps integer precision.
        switch (prefs.light) {
            case 2 : alpha = DAYA; break;
            case 3 : alpha = (NIGHTA + DAYA) / 2; break;
            case 4 : alpha = NIGHTA; break;
            default: {
                int min = h * 60 + m;
                if (min > 12 * 60)
                    min = 24 * 60 - min;
                alpha = NIGHTA - min * (NIGHTA - DAYA) / (12 * 60);
            }
        }
        lightPaint.setARGB(alpha, 0, 0, 0);

        // Source cells in the sprite sheet use SS only, not the user scale. The columns are tens
        // at 0 (36 px wide), day name at 36 (72 px) and units at 108 (36 px). Each row is 24 px,
        // and the row index is the digit or DAY_OF_WEEK-1. For day 27, the units cell spans 168 to
        // 192 and the tens cell starts at 48.
        if (calendar.get(Calendar.DAY_OF_MONTH) != updateDay) {
            fromRects[RECT_NUM1].left = (int) ((rects[RECT_NUM10].width() + rects[RECT_DAY].width()) * SS);
            fromRects[RECT_NUM1].right = (int) (fromRects[RECT_NUM1].left + rects[RECT_NUM1].width() * SS);
            fromRects[RECT_NUM1].top = (int) (rects[RECT_DAY].height() * (d % 10) * SS);
            fromRects[RECT_NUM1].bottom = (int) (fromRects[RECT_NUM1].top + rects[RECT_DAY].height() * SS);

            fromRects[RECT_NUM10].left = 0;
            fromRects[RECT_NUM10].right = (int) (rects[RECT_NUM1].width() * SS);
            fromRects[RECT_NUM10].top = (int) (rects[RECT_DAY].height() * (d / 10) * SS);
            fromRects[RECT_NUM10].bottom = (int) (fromRects[RECT_NUM10].top + rects[RECT_DAY].height() * SS);

            fromRects[RECT_DAY].left = (int) (rects[RECT_NUM10].width() * SS);
            fromRects[RECT_DAY].right = (int) (fromRects[RECT_DAY].left + rects[RECT_DAY].width() * SS);
            fromRects[RECT_DAY].top = (int) (rects[RECT_DAY].height() * (dw - 1) * SS);
            fromRects[RECT_DAY].bottom = (int) (fromRects[RECT_DAY].top + rects[RECT_DAY].height() * SS);

            // updateDay starts at 0, which is never a valid DAY_OF_MONTH, so the first draw always
            // computes the cells.
            updateDay = calendar.get(Calendar.DAY_OF_MONTH);
            update = true;
        }

        if (calendar.get(Calendar.HOUR_OF_DAY) != updateHour) {
            updateHour = calendar.get(Calendar.HOUR_OF_DAY);
            update = true;
        }
        // A minute change forces a rebuild at least once a minute, which lets random picks change
        // at period boundaries.
        if (calendar.get(Calendar.MINUTE) != updateMinute) {
            updateMinute = calendar.get(Calendar.MINUTE);
            update = true;
        }

        if (update) {
            // The same Calendar instant that set the hands also seeds the random picks.
            createBitmaps(calendar.getTimeInMillis());
            update = false;
        }

        // The digit layer, the date, the gauges and the hands are drawn after the darkening
        // overlay, so it dims only the background and the decoration.
        canvas.drawRect(0, 0, screenWidth, screenHeight, backPaint);
        bmps[BITMAP_BACK].draw(canvas);
        bmps[BITMAP_DECOR].draw(canvas);
        canvas.drawRect(0, 0, screenWidth, screenHeight, lightPaint);
        bmps[BITMAP_DIGIT].draw(canvas);

        canvas.drawBitmap(bmps[BITMAP_NUM].getBitmap(), fromRects[RECT_NUM1], drawRects[RECT_NUM1], CenteredBitmap.getPaint());
        canvas.drawBitmap(bmps[BITMAP_NUM].getBitmap(), fromRects[RECT_NUM10], drawRects[RECT_NUM10], CenteredBitmap.getPaint());
        canvas.drawBitmap(bmps[BITMAP_NUM].getBitmap(), fromRects[RECT_DAY], drawRects[RECT_DAY], CenteredBitmap.getPaint());

        // One small bitmap is moved and rotated before each of the four gauge draws. value*3-150
        // maps 0 to -150 degrees and 100 to 150.
        bmps[BITMAP_SMALL].setCenterPosition(bmpCoords[COORD_SIGNAL].x, bmpCoords[COORD_SIGNAL].y);
        bmps[BITMAP_SMALL].setRotationAngle(Telephonist.getSignal(ts) * 3 - 150);
        bmps[BITMAP_SMALL].draw(canvas);

        bmps[BITMAP_SMALL].setCenterPosition(bmpCoords[COORD_BATTERY].x, bmpCoords[COORD_BATTERY].y);
        bmps[BITMAP_SMALL].setRotationAngle(Telephonist.getBattery(ts) * 3 - 150);
        bmps[BITMAP_SMALL].draw(canvas);

        bmps[BITMAP_SMALL].setCenterPosition(bmpCoords[COORD_MEMORY].x, bmpCoords[COORD_MEMORY].y);
        bmps[BITMAP_SMALL].setRotationAngle(Telephonist.getMemory(ts) * 3 - 150);
        bmps[BITMAP_SMALL].draw(canvas);

        bmps[BITMAP_SMALL].setCenterPosition(bmpCoords[COORD_WIFI].x, bmpCoords[COORD_WIFI].y);
        bmps[BITMAP_SMALL].setRotationAngle(Telephonist.getWiFi(ts) * 3 - 150);
        bmps[BITMAP_SMALL].draw(canvas);

        // The hour hand turns half a degree per minute, so 15:30 gives (180+30)/2 = 105. The
        // minute hand turns 0.1 degree per second, so 30:30 gives 183. The second hand turns 6
        // degrees per second. Integer division drops fractional degrees.
        bmps[BITMAP_HOUR].setRotationAngle((h % 12 * 60 + m) / 2);
        bmps[BITMAP_HOUR].draw(canvas);
        bmps[BITMAP_MINUTE].setRotationAngle((m * 60 + s) / 10);
        bmps[BITMAP_MINUTE].draw(canvas);
        bmps[BITMAP_SECOND].setRotationAngle(s * 6);
        bmps[BITMAP_SECOND].draw(canvas);
    }

    private class BitmapCoords {
        public float x;
        public float y;

        BitmapCoords(float x, float y) {
            this.x = x;
            this.y = y;
        }
    }

    /**
     * Every field is -1 until getPreferences runs. A negative background, decoration or arrow
     * means a random pick.
     */
    public class WatchPreferences {
        public float scale = -1;
        public int position = -1;
        public int changeMode = -1;
        public int background = -1;
        public int decoration = -1;
        public int light = -1;
        public int arrow = -1;
    }

    /**
     * Slots in bmps. BITMAPS is the array length.
     */
    private static final int BITMAP_NUM = 0;
    private static final int BITMAP_BACK = 1;
    private static final int BITMAP_DECOR = 2;
    private static final int BITMAP_DIGIT = 3;
    private static final int BITMAP_SMALL = 4;
    private static final int BITMAP_SECOND = 5;
    private static final int BITMAP_MINUTE = 6;
    private static final int BITMAP_HOUR = 7;
    private static final int BITMAPS = 8;

    /**
     * Slots in coords and bmpCoords. COORD_CENTER anchors every centered bitmap.
     */
    private static final int COORD_CENTER = 0;
    private static final int COORD_SIGNAL = 1;
    private static final int COORD_BATTERY = 2;
    private static final int COORD_MEMORY = 3;
    private static final int COORD_WIFI = 4;
    private static final int COORDS = 5;

    private static final int RECT_NUM1 = 0;
    private static final int RECT_NUM10 = 1;
    private static final int RECT_DAY = 2;
    private static final int RECTS = 3;

    private BitmapCoords[] bmpCoords = new BitmapCoords[COORDS];
    /**
     * The dial center and four gauge centers, in layout units relative to the dial anchor, scaled
     * by s in createBitmaps.
     */
    private final BitmapCoords[] coords = new BitmapCoords[]{
            new BitmapCoords(0, 0),
            new BitmapCoords(-35, 18),
            new BitmapCoords(-27, -29),
            new BitmapCoords(27, -29),
            new BitmapCoords(35, 18)
    };

    /**
     * fromRects are source cells in the date sprite sheet, and drawRects are their screen
     * destinations, rebuilt by createBitmaps.
     */
    private Rect fromRects[] = new Rect[RECTS];
    private Rect drawRects[] = new Rect[RECTS];
    /**
     * Layout-unit boxes relative to the dial center: units digit right of center, tens digit left,
     * and the day name on the row below spanning both.
     */
    private final Rect rects[] = new Rect[]{
            new Rect(0, 29, 18, 41),
            new Rect(-18, 29, 0, 41),
            new Rect(-18, 41, 18, 53)
    };

    private CenteredBitmap[] bmps = new CenteredBitmap[BITMAPS];

    private int screenWidth = 0;
    private int screenHeight = 0;
    private int statusBarHeight = 0;
    private Resources resources = null;

    private Paint backPaint = new Paint();
    private Paint lightPaint = new Paint();

    private WatchPreferences prefs = new WatchPreferences();
    /**
     * The last day, hour and minute seen by draw, compared on each frame to decide on a rebuild.
     */
    private int updateDay = 0;
    private int updateHour = 0;
    private int updateMinute = 0;
    /**
     * Resource indices currently loaded into bmps. -1 means none, which forces a load.
     */
    private int background = -1;
    private int decoration = -1;
    private int arrow = -1;
    private boolean update = true;

    /**
     * DAYA and NIGHTA bound the overlay alpha. SS converts layout units to pixels before the user
     * scale is applied.
     */
    private static final int DAYA = 60;
    private static final int NIGHTA = 210;
    private static final double SS = 2.0;
}
