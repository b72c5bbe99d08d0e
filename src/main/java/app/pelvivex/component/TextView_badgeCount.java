/*
 * Styles a count badge as theme-colored text on a rounded main-color background. init sets the
 * text color first, then fills an existing GradientDrawable or creates one, with a corner radius
 * chosen by device type.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：开台时选择桌位，桌位右上角显示点点点总数量
 *
 */

public class TextView_badgeCount extends androidx.appcompat.widget.AppCompatTextView {

    public TextView_badgeCount(Context context) {
        super(context);
        init();
    }

    public TextView_badgeCount(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_badgeCount(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));

        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            // The radius is 12dp when PubVariable.bIsMobileDevice is true and 15dp otherwise,
            // before dip2px converts it to pixels.
            drawable.setCornerRadius(Utils.dip2px(getContext(),PubVariable.bIsMobileDevice ? 12: 15));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),PubVariable.bIsMobileDevice ? 12: 15));
            setBackground(drawable);
        }
    }
}
