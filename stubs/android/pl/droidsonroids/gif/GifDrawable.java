// Stand-in for pl.droidsonroids.gif.GifDrawable (android-gif-drawable): the real library decodes with
// native code that Robolectric cannot load, so this one shows the GIF's first frame as a still bitmap.
// Only the members MainActivity calls.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
    }

    //一帧静图，无动画可循环或停止
    public void setLoopCount(int loopCount) {
    }

    public void stop() {
    }
}
