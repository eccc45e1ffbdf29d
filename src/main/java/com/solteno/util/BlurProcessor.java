package com.solteno.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * Blurs bitmaps with RenderScript's intrinsic Gaussian blur.
 */
public class BlurProcessor {
    /** A view is drawn at this fraction of its size: the blur hides the lost detail. */
    private static final float SCALE = 0.25f;
    /** The largest radius ScriptIntrinsicBlur takes. */
    private static final float MAX_RADIUS = 25f;

    private final RenderScript renderScript;

    public BlurProcessor(RenderScript renderScript) {
        this.renderScript = renderScript;
    }

    /**
     * Draws the view into a bitmap at a quarter of its size. A view that is not laid out yet is
     * taken at the size of the screen.
     */
    public static LowMemoryBitmap getLowMemoryBitmapFromView(View view, Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int width = view.getWidth() > 0 ? view.getWidth() : metrics.widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : metrics.heightPixels;
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (width * SCALE)), Math.max(1, (int) (height * SCALE)), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.scale(SCALE, SCALE);
        view.draw(canvas);
        return new LowMemoryBitmap(bitmap);
    }

    /**
     * Returns a blurred copy of the bitmap: the blur with the given radius (1 to 25 pixels) is
     * applied the given number of times.
     */
    public Bitmap blur(Bitmap bitmap, float radius, int iterations) {
        Bitmap output = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Allocation input = Allocation.createFromBitmap(renderScript, output);
        Allocation result = Allocation.createTyped(renderScript, input.getType());
        ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        script.setRadius(Math.max(1f, Math.min(MAX_RADIUS, radius)));
        for (int i = 0; i < iterations; i++) {
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
            input.copyFrom(output);
        }
        script.destroy();
        input.destroy();
        result.destroy();
        return output;
    }
}
