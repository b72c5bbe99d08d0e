/*
 * Gives a text view subColor text and the bundled icon font, so its text renders as glyphs from
 * font/iconfont.ttf.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_iconFont_subColor extends AppCompatTextView {
    public TextView_iconFont_subColor(Context context) {
        super(context);
        init(context);
    }

    public TextView_iconFont_subColor(Context context, AttributeSet attrs){
        super(context, attrs);
        init(context);
    }

    public TextView_iconFont_subColor(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context){
        setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        // Each construction loads a new Typeface from the app assets. The text should use code
        // points that this font defines.
        Typeface iconfont = Typeface.createFromAsset(context.getAssets(), "font/iconfont.ttf");
        setTypeface(iconfont);
    }
}
