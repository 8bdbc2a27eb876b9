/*
 * Encodes a red 280×140 bitmap as PNG and decodes it through ImageHelper with a requested width of
 * 200. It checks that the aspect ratio and colour are kept, then cuts a circle from the result.
 * Native graphics mode makes pixel reads return real values.
 */
package com.nd.smartcan.commons.util.helper;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageHelperTest {

    @Test
    public void narrowsToTheRequestedWidthKeepingTheAspectAndCutsACircle() {
        Bitmap source = Bitmap.createBitmap(280, 140, Bitmap.Config.ARGB_8888);
        source.eraseColor(Color.RED);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);

        // Height 0 leaves the height to follow the width: 140 × 200 / 280 gives 100.
        Bitmap scaled = ImageHelper.getInstance().getBitmapFromByte(png.toByteArray(), 200, 0, ImageHelper.SCALE_NARROW);
        assertEquals(200, scaled.getWidth());
        assertEquals(100, scaled.getHeight());
        assertEquals(Color.RED, scaled.getPixel(100, 50));

        // From a 200×100 input, the circle bitmap is 200 high, the longer side. Its corner lies
        // outside the circle and is transparent, while the centre keeps the source's red.
        Bitmap circle = ImageHelper.getCircleBitmap(scaled, Color.BLUE);
        assertEquals(200, circle.getHeight());
        assertEquals(Color.TRANSPARENT, circle.getPixel(0, 0));
        assertEquals(Color.RED, circle.getPixel(100, 50));
    }
}
