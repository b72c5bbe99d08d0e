/*
 * Outlines a LinearLayout with a 1dp sub-color border and 4dp rounded corners. Each constructor
 * runs init, which adds the stroke and radius to an existing GradientDrawable background or
 * creates one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：边框大小1，边框色为辅助色，圆角4dp
 *
 */

public class LinearLayout_subColor_border_4dpCorner extends LinearLayout {
    public LinearLayout_subColor_border_4dpCorner(Context context) {
        super(context);
        init();
    }

    public LinearLayout_subColor_border_4dpCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_subColor_border_4dpCorner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        // No fill color is set, so a drawable from the layout keeps its own fill, while a newly
        // created one has no fill and shows only the border.
        if (null != drawable){
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),4));
        }else{
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(getContext(),1), Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),4));
            setBackground(drawable);
        }
    }
}
