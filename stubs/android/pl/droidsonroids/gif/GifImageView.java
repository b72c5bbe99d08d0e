// Stand-in for pl.droidsonroids.gif.GifImageView (android-gif-drawable): the real view needs the
// library's native GIF decoder, which Robolectric cannot load. This is a plain ImageView that, when
// its android:src is a .gif resource, holds a GifDrawable, so (GifDrawable) getDrawable() works.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int id = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "src", 0);
        if (id != 0) {
            TypedValue value = new TypedValue();
            getResources().getValue(id, value, true);
            if (value.string != null && value.string.toString().endsWith(".gif")) {
                setImageDrawable(new GifDrawable(getResources(), id));
            }
        }
    }
}
