/*
 * Styles a popup's main panel as a LinearLayout filled with the theme color, outlined by a 1dp
 * sub-color stroke and rounded to 8dp corners. Each constructor calls init, which either restyles
 * a GradientDrawable supplied by the layout or builds and installs a new one with the same three
 * settings.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：Pop弹出框主背景图，如分菜层的背景图
 *
 */

public class LinearLayout_pop_bg extends LinearLayout {
    public LinearLayout_pop_bg(Context context) {
        super(context);
        init();
    }

    public LinearLayout_pop_bg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_pop_bg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.themeColor));
            // Stroke width and corner radius are given in dp and converted to pixels through
            // Utils.dip2px with this view's context.
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),8));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.themeColor));
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),8));
            setBackground(drawable);
        }
    }
}
