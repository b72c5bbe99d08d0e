/*
 * Styles a tag as theme-colored text on a main-color background whose 1dp stroke matches the fill.
 * init either restyles a GradientDrawable from the layout or creates one, then applies the same
 * asymmetric corner shape.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：购物车左侧标签（如：冷菜，下单时间）
 *
 */

public class TextView_cartFoodTag extends androidx.appcompat.widget.AppCompatTextView {
    public TextView_cartFoodTag(Context context) {
        super(context);
        init();
    }

    public TextView_cartFoodTag(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartFoodTag(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));

        GradientDrawable drawable = (GradientDrawable) getBackground();
        // fillet is a 5dp radius converted to pixels, used as both the x and the y value of each
        // rounded corner.
        int fillet  = Utils.dip2px(getContext(),5);


        if (drawable != null){
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.mainColor));
            // Radius pairs run top-left, top-right, bottom-right, bottom-left, so only the
            // top-left and bottom-right corners are rounded, which gives the tag a diagonal shape.
            drawable.setCornerRadii(new float[]{fillet,fillet,0,0,fillet,fillet,0,0});
        }else{
            drawable = new GradientDrawable();
            drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.mainColor));
            drawable.setCornerRadii(new float[]{fillet,fillet,0,0,fillet,fillet,0,0});
            setBackground(drawable);
        }
    }
}
