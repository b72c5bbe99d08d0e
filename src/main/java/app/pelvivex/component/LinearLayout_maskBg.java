/*
 * Gives a LinearLayout a translucent theme-colored fill as soon as it is constructed. Each
 * constructor calls init, which recolors a background already supplied by the layout or, when
 * there is none, creates and installs a new GradientDrawable.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：半透名背景
 *
 */

public class LinearLayout_maskBg extends LinearLayout {
    public LinearLayout_maskBg(Context context) {
        super(context);
        init();
    }

    public LinearLayout_maskBg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_maskBg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // A background set in XML must be a GradientDrawable, such as a shape; any other drawable
        // type makes this cast throw ClassCastException.
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setColor(Utils.parseAlphaColor(PubVariable.rootColor.themeColor,"99"));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseAlphaColor(PubVariable.rootColor.themeColor,"99"));
            setBackground(drawable);
        }
    }
}
