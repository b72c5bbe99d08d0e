/*
 * A clickable, button-like container with a subColor border from the shared theme. If XML supplies
 * a GradientDrawable background, only its stroke is changed and its fill and shape are kept.
 * Otherwise a new top-to-bottom gradient from themeColor to themeGradientColor with 5dp corners is
 * created and set. A background of any other drawable type fails the cast.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_foodHeadBtn extends LinearLayout {

    public LinearLayout_foodHeadBtn(Context context) {
        super(context);
        init();
    }

    public LinearLayout_foodHeadBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_foodHeadBtn(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
		
		setClickable(true);
    
        GradientDrawable gradientDrawable=(GradientDrawable)this.getBackground();
        if(gradientDrawable!=null){
            // The border is 1dp when PubVariable.bIsMobileDevice is set and 2dp otherwise; both
            // branches apply the same width rule.
            gradientDrawable.setStroke(Utils.dip2px(getContext(),PubVariable.bIsMobileDevice?1:2),Utils.parseColor(PubVariable.rootColor.subColor));
        }else {
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor),Utils.parseColor(PubVariable.rootColor.themeGradientColor)});

            gradientDrawable.setStroke(Utils.dip2px(getContext(),PubVariable.bIsMobileDevice?1:2),Utils.parseColor(PubVariable.rootColor.subColor));
            gradientDrawable.setCornerRadius(Utils.dip2px(getContext(), 5));
            this.setBackground(gradientDrawable);
        }
    }
}
