/*
 * A text field drawn with a 1dp subColor outline, mainColor text and a themeGradientColor hint,
 * all read from PubVariable.rootColor at construction. It always builds and sets a new background,
 * so any background given in XML is discarded and the field has no fill.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.EditText;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class EditText_kouWei extends EditText {
    public EditText_kouWei(Context context) {
        super(context);
        init();
    }

    public EditText_kouWei(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditText_kouWei(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        setHintTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));

        // Fixed padding of 10dp left and right and 5dp top and bottom replaces any padding set in
        // XML; dip2px converts each value for the screen density.
        setPadding(Utils.dip2px(getContext(),10),Utils.dip2px(getContext(),5),Utils.dip2px(getContext(),10),Utils.dip2px(getContext(),5));

        GradientDrawable gradientDrawable=new GradientDrawable();
        gradientDrawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(PubVariable.rootColor.subColor));
        this.setBackground(gradientDrawable);
    }
}
