/*
 * A search text field styled from PubVariable.rootColor: themeColor for typed text,
 * themeGradientColor for the hint, and subColor as the background fill. All three constructors
 * call init, which reads the theme once, so later theme changes do not reach an existing field.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class EditText_foodSearch extends AppCompatEditText {
    public EditText_foodSearch(Context context) {
        super(context);
        init();
    }

    public EditText_foodSearch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditText_foodSearch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setTextColor(Utils.parseColor(PubVariable.rootColor.themeColor));
        setHintTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));

        // A background given in XML must be a GradientDrawable or absent, since the cast fails for
        // other drawable types. An existing shape keeps its corners and stroke and only gets its
        // fill replaced; with no background a new plain rectangle is created.
        GradientDrawable gradientDrawable=(GradientDrawable)this.getBackground();
        if(gradientDrawable!=null){
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
        }else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Utils.parseColor(PubVariable.rootColor.subColor));
            this.setBackground(gradientDrawable);
        }
    }
}
