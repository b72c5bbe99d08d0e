/*
 * Fills a LinearLayout with the palette's sub color at construction. init either recolors a
 * GradientDrawable declared in the layout, keeping its other attributes, or creates a plain
 * rectangular one when the view has no background.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：辅助背景颜色
 *
 */

public class LinearLayout_subColor extends LinearLayout {
    public LinearLayout_subColor(Context context) {
        super(context);
        init();
    }

    public LinearLayout_subColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_subColor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // A background that is not a GradientDrawable, such as a plain color or a bitmap, makes
        // this cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
            setBackground(drawable);
        }
    }
}
