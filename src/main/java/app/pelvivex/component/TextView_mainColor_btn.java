/*
 * A filled button with otherColor text whose fill and 1 dp stroke swap from mainColor to
 * mainSelectColor while pressed. Padding is a fixed 10 dp at the sides and 8 dp at top and bottom.
 * Unlike TextView_loginNumBtn, the private setBackground(String) also sets the 5 dp corner radius
 * on an existing drawable, so a background from XML ends up with these corners too. The touch
 * listener re-reads PubVariable.rootColor on each event.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_mainColor_btn extends AppCompatTextView {
    public TextView_mainColor_btn(Context context) {
        super(context);
        init();
    }

    public TextView_mainColor_btn(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public TextView_mainColor_btn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setClickable(true);
        setOnTouchListener(onTouchListener);
        setTextColor(Utils.parseColor(PubVariable.rootColor.otherColor));
        setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8));
        setBackground(PubVariable.rootColor.mainColor);
    }

    /**
     * Consuming every event means this view fires a click only through performClick, and only when
     * the finger lifts inside it. Moving off the view keeps the pressed color until up or cancel.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainSelectColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.mainColor);
                    if (Utils.isTouchInside(v, event))
                        v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    private void setBackground(String color){
        // Both branches apply the same fill, stroke and radius. The only difference is that the
        // else branch creates the drawable and attaches it through View's Drawable overload of
        // setBackground.
        GradientDrawable gradientDrawable = (GradientDrawable)this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setColor(Utils.parseColor(color));
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
        } else{
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(Utils.parseColor(color));
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            setBackground(gradientDrawable);
        }
    }
}
