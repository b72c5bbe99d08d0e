/*
 * Produces bitmaps from views: a capture of an activity's whole window, and a blurred replacement
 * for an ImageView's bitmap. The blur shrinks the image to an eighth, box-blurs its pixel array
 * and scales it back up, so the radius counts shrunken pixels. Each blur pass averages along rows
 * and writes transposed, so two calls with width and height swapped blur both axes and leave the
 * array in its first orientation.
 */
package app.pelvivex.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

public class UtilBitmap {

    private static final float BITMAP_SCALE = 0.125f;

    // 当前窗口截屏
    public static Bitmap getDrawing(Activity activity) {
        try {
            View view = activity.getWindow().getDecorView();
            // A window not yet laid out has zero size, and createBitmap would throw for it, so
            // null is returned first.
            if (view.getWidth() <= 0 || view.getHeight() <= 0) {
                return null;
            }
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            view.draw(canvas);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 将 ImageView 中的图片模糊处理(先缩小再模糊), color 不为 0 时再叠加一层颜色
    public static void blurImageView(Context context, ImageView img, float radius, int color) {
        Drawable drawable = img.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        // Example: a 1080x720 bitmap shrinks to 135x90; Math.max keeps each side at least 1 pixel
        // for images under 8 pixels wide or high.
        int width = Math.max(1, Math.round(source.getWidth() * BITMAP_SCALE));
        int height = Math.max(1, Math.round(source.getHeight() * BITMAP_SCALE));
        // The copy gives a mutable ARGB_8888 bitmap, which setPixels below needs.
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true).copy(Bitmap.Config.ARGB_8888, true);

        // The radius is rounded and held at no less than 1, so even a radius of 0 blurs over 3
        // pixels.
        int r = Math.max(1, Math.round(radius));
        int[] pixels = new int[width * height];
        int[] temp = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        // Each round blurs rows into temp, then columns back into pixels; two rounds of box blur
        // give a smoother result than one.
        for (int i = 0; i < 2; i++) {
            blurPass(pixels, temp, width, height, r);
            blurPass(temp, pixels, height, width, r);
        }
        small.setPixels(pixels, 0, width, 0, 0, width, height);

        // Scaled back to the source size, so the ImageView keeps a bitmap of the size it had.
        Bitmap blurred = Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
        if (color != 0) {
            // A Canvas needs a mutable bitmap; drawColor blends over the pixels, so a translucent
            // color tints rather than replaces.
            blurred = blurred.copy(Bitmap.Config.ARGB_8888, true);
            new Canvas(blurred).drawColor(color);
        }
        img.setImageBitmap(blurred);
    }

    // 横向均值模糊, 结果转置写入 out (out 为 height x width)
    private static void blurPass(int[] in, int[] out, int width, int height, int radius) {
        // Sliding-window sum: the first window of a row is summed once, then each step adds the
        // pixel entering at x + radius + 1 and drops the one leaving at x - radius, so a row costs
        // about width steps whatever the radius.
        int div = radius * 2 + 1;
        for (int y = 0; y < height; y++) {
            int row = y * width;
            int a = 0, red = 0, green = 0, blue = 0;
            for (int i = -radius; i <= radius; i++) {
                // Indexes before the row start read the first pixel and past the end the last, so
                // edges repeat their border color. Example with radius 2: the start window reads
                // indexes 0, 0, 0, 1, 2.
                int p = in[row + Math.min(Math.max(i, 0), width - 1)];
                a += p >>> 24;
                red += (p >> 16) & 0xff;
                green += (p >> 8) & 0xff;
                blue += p & 0xff;
            }
            for (int x = 0; x < width; x++) {
                // Channels are summed separately and divided by div = 2r + 1; >>> keeps the alpha
                // byte unsigned.
                out[x * height + y] = ((a / div) << 24) | ((red / div) << 16) | ((green / div) << 8) | (blue / div);
                // The leaving index clamps at 0 and the entering one at width - 1, matching the
                // edge repeat of the first window.
                int pOut = in[row + Math.max(x - radius, 0)];
                int pIn = in[row + Math.min(x + radius + 1, width - 1)];
                a += (pIn >>> 24) - (pOut >>> 24);
                red += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                green += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                blue += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }
}
