/*
 * Picasso transformation that crops a bitmap to its centred square and paints it as an
 * anti-aliased circle on a new bitmap with the same config. key returns "circle" for Picasso's
 * caching.
 */
package app.ui;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

public class CircleCropTransformation implements Transformation {
    @Override
    public Bitmap transform(Bitmap bitmap) {
        int targetWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

        // The offsets centre the square. For example, a 300x200 bitmap gives a side of 200, an x
        // offset of (300-200)/2 = 50 and a y offset of 0.
        Bitmap squareBitmap = Bitmap.createBitmap(bitmap,
                (bitmap.getWidth() - targetWidth) / 2,
                (bitmap.getHeight() - targetWidth) / 2,
                targetWidth,
                targetWidth);

        // createBitmap can return the source itself when the region covers the whole bitmap;
        // recycling it in that case would destroy the square that is still in use.
        if (squareBitmap != bitmap) {
            bitmap.recycle();
        }

        Bitmap targetBitmap = Bitmap.createBitmap(targetWidth, targetWidth, squareBitmap.getConfig());
        Canvas canvas = new Canvas(targetBitmap);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squareBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        // Centre and radius are both half the side, so the circle touches all four edges of the
        // square.
        float r = targetWidth / 2f;
        canvas.drawCircle(r, r, r, paint);

        // The shader reads squareBitmap only while drawCircle runs, so it is recycled afterwards;
        // the caller gets only targetBitmap.
        squareBitmap.recycle();
        return targetBitmap;
    }

    @Override
    public String key() {
        return "circle";
    }
}
