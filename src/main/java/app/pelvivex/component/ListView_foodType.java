/*
 * Gives a ListView a horizontal gradient background, running from the theme gradient color on the
 * left to the theme color on the right. Every constructor calls init, which always replaces any
 * background declared in the layout.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：左右渐变背景的菜品类别列表
 *
 */

public class ListView_foodType extends ListView {

    public ListView_foodType(Context context) {
        super(context);
        init();
    }

    public ListView_foodType(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView_foodType(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init()
    {
        // LEFT_RIGHT maps the first color in the array to the left edge.
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Utils.parseColor(PubVariable.rootColor.themeGradientColor),Utils.parseColor(PubVariable.rootColor.themeColor)});

        setBackground(drawable);
    }




}
