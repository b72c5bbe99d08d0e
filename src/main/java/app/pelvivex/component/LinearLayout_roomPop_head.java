/*
 * Draws a header background as a LinearLayout with a top-to-bottom gradient from the theme color
 * to the theme gradient color, a 1dp stroke in the gradient color and only its top corners
 * rounded. If the layout already supplies a background, init leaves it unchanged.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：选择桌位，点击台面后弹出的输入 名称 的框的标题背景
 *
 */

public class LinearLayout_roomPop_head extends LinearLayout {
    public LinearLayout_roomPop_head(Context context) {
        super(context);
        init();
    }

    public LinearLayout_roomPop_head(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_roomPop_head(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        GradientDrawable drawable = (GradientDrawable) getBackground();
        int radius = Utils.dip2px(getContext(),8);
        if (drawable == null){
            int themeColor = Utils.parseColor(PubVariable.rootColor.themeColor);
            int GradientColor = Utils.parseColor(PubVariable.rootColor.themeGradientColor);
            drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,new int[] {themeColor, GradientColor});
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.themeGradientColor));
            // The eight values are x/y radius pairs for the top-left, top-right, bottom-right and
            // bottom-left corners, so only the top two corners get the 8dp curve and the bottom
            // edge stays square.
            drawable.setCornerRadii(new float[]{radius,radius,radius,radius,0,0,0,0});
            setBackground(drawable);
        }
    }
}
