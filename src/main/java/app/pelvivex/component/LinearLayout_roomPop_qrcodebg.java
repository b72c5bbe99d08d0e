/*
 * Frames content with a white, rounded LinearLayout bordered in the sub color. Each constructor
 * calls init, which first sets fixed inner padding and then either restyles the layout's
 * GradientDrawable or creates and installs a new one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：选择桌位，点击台面后弹出的输入 名称 框中二维码背景
 *
 */

public class LinearLayout_roomPop_qrcodebg extends LinearLayout {
    public LinearLayout_roomPop_qrcodebg(Context context) {
        super(context);
        init();
    }

    public LinearLayout_roomPop_qrcodebg(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_roomPop_qrcodebg(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // The padding is 10dp on the left and right and 5dp on the top and bottom, converted to
        // pixels, so the content sits inside the 3dp border rather than on it.
        this.setPadding(Utils.dip2px(getContext(),10),
                Utils.dip2px(getContext(),5),
                Utils.dip2px(getContext(),10),
                Utils.dip2px(getContext(),5));


        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setColor(Color.WHITE);
            // The white fill is fixed rather than taken from the palette; only the 3dp stroke
            // follows the sub color.
            drawable.setStroke(Utils.dip2px(getContext(),3),Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),8));
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Color.WHITE);
            drawable.setStroke(Utils.dip2px(getContext(),3),Utils.parseColor(PubVariable.rootColor.subColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),8));
            setBackground(drawable);
        }
    }
}
