/*
 * A checkbox that takes its text colour from subColor and its background colour from
 * themeGradientColor of the shared PubVariable.rootColor theme. Every constructor runs init, so
 * the colours apply whether the view is built in code or inflated from XML, and they are read only
 * once, at construction.
 */
package app.pelvivex.component;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class CheckBox_mainColor extends AppCompatCheckBox {

    public CheckBox_mainColor(Context context) {
        super(context);
        init();
    }

    public CheckBox_mainColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBox_mainColor(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        setBackgroundColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
    }
}
