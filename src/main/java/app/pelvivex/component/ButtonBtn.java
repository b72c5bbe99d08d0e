/*
 * Gives press feedback by fading the whole button to 60% opacity while it is pressed and restoring
 * full opacity on release. The press state and click handling stay with the superclass.
 */
package app.pelvivex.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

// 按下时半透明的 Button, 不改背景, 不拦截点击
public class ButtonBtn extends AppCompatButton {

    public ButtonBtn(Context context) {
        super(context);
    }

    public ButtonBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ButtonBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setPressed(boolean pressed) {
        super.setPressed(pressed);
        // This runs after super on every press-state change. A cancelled touch, which also calls
        // setPressed(false), therefore restores full opacity.
        setAlpha(pressed ? 0.6f : 1.0f);
    }
}
