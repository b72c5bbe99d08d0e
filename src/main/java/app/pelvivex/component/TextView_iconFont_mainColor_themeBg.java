/*
 * Shows icon-font glyphs in mainColor on a rounded block filled with themeColor. init sets the
 * text color and typeface, then fills the existing GradientDrawable or creates one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_iconFont_mainColor_themeBg extends AppCompatTextView {
    public TextView_iconFont_mainColor_themeBg(Context context) {
        super(context);
        init(context);
    }

    public TextView_iconFont_mainColor_themeBg(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public TextView_iconFont_mainColor_themeBg(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
        setTypeface(iconfont);
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.themeColor));
            // The radius of 20 or 35 goes straight to setCornerRadius, which takes pixels. Unlike
            // the dip2px-based views, these corners do not scale with screen density.
            gradientDrawable.setCornerRadius(PubVariable.bIsMobileDevice?20:35);
        } else{
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.themeColor));
            setBackground(gradientDrawable);
            // Setting the radius after setBackground still takes effect, because the view holds
            // this same drawable object.
            gradientDrawable.setCornerRadius(PubVariable.bIsMobileDevice?20:35);
        }
    }
}
