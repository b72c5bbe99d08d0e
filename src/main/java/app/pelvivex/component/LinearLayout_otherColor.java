/*
 * Fills a LinearLayout with the palette's other color, read from PubVariable.rootColor when the
 * view is built. All three constructors lead into init, so the color is applied whether the view
 * is inflated from XML or created in code.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：其它背景颜色
 *
 */

public class LinearLayout_otherColor extends LinearLayout {
    public LinearLayout_otherColor(Context context) {
        super(context);
        init();
    }

    public LinearLayout_otherColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_otherColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            // Recoloring in place keeps any corners or stroke that the layout's own drawable
            // already defines.
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.otherColor));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.otherColor));
            setBackground(drawable);
        }
    }
}
