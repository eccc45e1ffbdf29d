package com.solteno.util;

import android.graphics.Bitmap;

/**
 * A bitmap kept at a reduced size, for pictures that are only shown blurred.
 */
public class LowMemoryBitmap {
    private final Bitmap bitmap;

    public LowMemoryBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
