/*
 * A text view that looks like an input box, with mainColor text and themeGradientColor hint text.
 * Its 1 dp rounded border shows one of two states. init picks the starting state from the
 * loginInput styleable attribute when inflated from XML, or from 0 when built in code. setState
 * can be called again later to switch the border color on the same drawable.
 */
package app.pelvivex.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_login_input extends AppCompatTextView {
    public TextView_login_input(Context context) {
        super(context);
        init(context, null);
    }

    public TextView_login_input(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context, attrs);
    }

    public TextView_login_input(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs){
        setTextColor(Utils.parseColor(PubVariable.rootColor.mainColor));
        setHintTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
        setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 5));
        if (attrs != null) { //判断是否为使用了自定义属性
            // Index 0 of the loginInput styleable is read as the starting state and defaults to 0.
            // recycle returns the TypedArray to its pool, so it must run only after that read.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.loginInput);
            if (typedArray != null) {
                setState(typedArray.getInt(0, 0));
                typedArray.recycle();
            }
        } else {
            setState(0);
        }
    }

    /**
     * select == 0 draws the border in themeGradientColor, the same color as the hint. Any other
     * value draws it in mainColor, the same color as the text. For example, setState(1) gives both
     * border and text mainColor.
     */
    public void setState(int select){
        GradientDrawable gradientDrawable = (GradientDrawable) this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), select == 0 ? Utils.parseColor(PubVariable.rootColor.themeGradientColor) : Utils.parseColor(PubVariable.rootColor.mainColor));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else {
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), select == 0 ? Utils.parseColor(PubVariable.rootColor.themeGradientColor) : Utils.parseColor(PubVariable.rootColor.mainColor));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            setBackground(gradientDrawable);
        }
    }
}
