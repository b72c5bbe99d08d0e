/*
 * A container whose background fill is themeGradientColor combined by Utils.parseAlphaColor with
 * the "44" argument. A GradientDrawable background from XML keeps its shape and stroke and only
 * gets the new fill. With no background a plain rectangle is created. A background of another
 * drawable type fails the cast.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_foodKeyBoard extends LinearLayout {
    public LinearLayout_foodKeyBoard(Context context) {
        super(context);
        init();
    }

    public LinearLayout_foodKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_foodKeyBoard(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        GradientDrawable gd=(GradientDrawable)this.getBackground();
        if(gd!=null){
            gd.setColor(Utils.parseAlphaColor(PubVariable.rootColor.themeGradientColor,"44"));
        }else {
            gd = new GradientDrawable();
            gd.setColor(Utils.parseAlphaColor(PubVariable.rootColor.themeGradientColor,"44"));
            this.setBackground(gd);
        }
    }
}
