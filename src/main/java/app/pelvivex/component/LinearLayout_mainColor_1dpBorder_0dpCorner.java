/*
 * Outlines the container with a 1dp mainColor border from the shared theme. No corner radius is
 * set here. A new drawable therefore has square corners and no fill, while a GradientDrawable from
 * XML keeps the radius and fill it already had. The theme colour is read once in init, called from
 * every constructor.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_mainColor_1dpBorder_0dpCorner extends LinearLayout {

    public LinearLayout_mainColor_1dpBorder_0dpCorner(Context context) {
        super(context);
        init();
    }

    public LinearLayout_mainColor_1dpBorder_0dpCorner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_mainColor_1dpBorder_0dpCorner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        GradientDrawable gradientDrawable=(GradientDrawable)this.getBackground();
        if(gradientDrawable!=null){
            gradientDrawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor));
        }else{
            gradientDrawable=new GradientDrawable();
            gradientDrawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor));
            this.setBackground(gradientDrawable);
        }
    }
}
