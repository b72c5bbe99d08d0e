/*
 * Gives a pressed look to an image by lowering its whole alpha to 0.6 while it is pressed and back
 * to 1.0 afterwards. Touch and click handling are left to the superclass.
 */
package app.pelvivex.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

// 按下时半透明的 ImageView, 不改背景, 不拦截点击
public class ImageViewBtn extends AppCompatImageView {

    public ImageViewBtn(Context context) {
        super(context);
    }

    public ImageViewBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ImageViewBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // Alpha follows each setPressed call, so a touch that slides off and cancels also returns
        // the image to full opacity.
        setAlpha(pressed ? 0.6f : 1.0f);
    }
}
