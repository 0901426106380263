package internal;

import cyroza.militarywatch1.R;

/**
 * The image tables that the settings' background, decoration and arrow indexes point into.
 */
public class Resourcer {

    /**
     * Five backgrounds. A "backgrounds" setting of 4 loads b5, so the stored value is the index
     * itself, 0 to 4.
     */
    public static final int[] BITMAPRIDS_BACK = {
            R.drawable.b1, R.drawable.b2, R.drawable.b3, R.drawable.b4, R.drawable.b5
    };

    /**
     * One "decorations" index picks both this image and the digits at the same index, so 7 gives
     * c8 and d8.
     */
    public static final int[] BITMAPRIDS_DECOR = {
            R.drawable.c1, R.drawable.c2, R.drawable.c3, R.drawable.c4,
            R.drawable.c5, R.drawable.c6, R.drawable.c7, R.drawable.c8
    };

    // Paired index by index with BITMAPRIDS_DECOR.
    public static final int[] BITMAPRIDS_DIGIT = {
            R.drawable.d1, R.drawable.d2, R.drawable.d3, R.drawable.d4,
            R.drawable.d5, R.drawable.d6, R.drawable.d7, R.drawable.d8
    };

    // One row per hand set: {small gauge needle, second, minute, hour}.
    public static final int[][] BITMAPRIDS_ARROWS = {
            {R.drawable.a11, R.drawable.a12, R.drawable.a13, R.drawable.a14},
            {R.drawable.a21, R.drawable.a22, R.drawable.a23, R.drawable.a24},
            {R.drawable.a31, R.drawable.a32, R.drawable.a33, R.drawable.a34},
            {R.drawable.a41, R.drawable.a42, R.drawable.a43, R.drawable.a44},
            {R.drawable.a51, R.drawable.a52, R.drawable.a53, R.drawable.a54},
            {R.drawable.a61, R.drawable.a62, R.drawable.a63, R.drawable.a64},
            {R.drawable.a71, R.drawable.a72, R.drawable.a73, R.drawable.a74},
            {R.drawable.a81, R.drawable.a82, R.drawable.a83, R.drawable.a84}
    };

    /**
     * Only holds tables and is never instantiated.
     */
    private Resourcer() {
    }
}
