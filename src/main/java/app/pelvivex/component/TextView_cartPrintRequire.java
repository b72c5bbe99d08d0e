/*
 * A text view in mainColor with no click handling, whose rounded outline marks a selected state
 * through setState. init only sets text color and padding, and the padding overrides XML padding.
 * No GradientDrawable is created here; the first setState call creates one if the view has no
 * background.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_cartPrintRequire extends AppCompatTextView {
    public TextView_cartPrintRequire(Context context) {
        super(context);
        init();
    }

    public TextView_cartPrintRequire(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public TextView_cartPrintRequire(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        // Mobile devices get 10 dp of side padding and 5 dp top and bottom. Other devices get 10
        // dp on every side.
        if(PubVariable.bIsMobileDevice)
            setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5));
        else
            setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 10));
    }

    /**
     * Only select == 0 draws a 1 dp subColor stroke. Any other value uses color int 0, which is
     * fully transparent, so the border vanishes while the 5 dp corners remain. For example,
     * setState(0) followed by setState(1) reuses the same drawable and only hides its border.
     */
    public void setState(int select){
        GradientDrawable gradientDrawable = (GradientDrawable)this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), (select==0)?Utils.parseColor(PubVariable.rootColor.subColor):0);
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else{
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), (select==0)?Utils.parseColor(PubVariable.rootColor.subColor):0);
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            setBackground(gradientDrawable);
        }
    }
}
