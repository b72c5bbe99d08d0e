/*
 * Paints a LinearLayout with a vertical gradient that runs from the theme gradient color at the
 * top to the theme color at the bottom. Every constructor calls init, which always replaces
 * whatever background the layout declared.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：页面顶部用的背景
 *
 */

public class LinearLayout_page_head extends LinearLayout {
    public LinearLayout_page_head(Context context) {
        super(context);
        init();
    }

    public LinearLayout_page_head(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_page_head(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        int startColor = Utils.parseColor(PubVariable.rootColor.themeGradientColor);
        int endColor = Utils.parseColor(PubVariable.rootColor.themeColor);
        // TOP_BOTTOM puts the first array entry at the top edge, so startColor is drawn above
        // endColor.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[]{startColor,endColor});
        setBackground(drawable);
    }

}
