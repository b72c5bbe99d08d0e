/*
 * Turns a TextView into a back button whose touch feedback is drawn as a border. A touch listener
 * installed in init switches the 1dp stroke to the main color on press and back to the sub color
 * on release or cancel, and fires the click itself when the finger lifts inside the view. The
 * private setBackground(String) helper creates the rounded border the first time it runs and
 * afterwards only recolors the stroke.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 返回键
 *
 */

public class TextView_cartBackBtn extends androidx.appcompat.widget.AppCompatTextView {

    public TextView_cartBackBtn(Context context) {
        super(context);
        init();
    }

    public TextView_cartBackBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_cartBackBtn(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    private void init()
    {
        setClickable(true);
        setOnTouchListener(onTouchListener);
        setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));


        // Mobile devices get 10dp horizontal and 8dp vertical padding; other devices get 20dp and
        // 10dp.
        if (PubVariable.bIsMobileDevice) {
            this.setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8),
                    Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8));
        }else{
            this.setPadding(Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 10),
                    Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 10));

        }

    }


    /**
     * Returning true consumes every event, which bypasses the normal click detection, so ACTION_UP
     * calls performClick itself, but only when Utils.isTouchInside reports that the finger lifted
     * over the view.
     */
    private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor);
                    if (Utils.isTouchInside(view, event))
                        view.performClick();
                    break;
                case MotionEvent.ACTION_DOWN:

                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Overloads View.setBackground with a color string; the call below that passes a Drawable
     * resolves to the framework method. The 5dp corner radius is set only when this helper creates
     * the drawable, so a GradientDrawable supplied by the layout keeps its own corners.
     */
    private void setBackground(String toColor){
        GradientDrawable drawable = (GradientDrawable) getBackground();
        if (drawable != null){
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(toColor));
        }else{
            drawable = new GradientDrawable();
            drawable.setStroke(Utils.dip2px(getContext(),1),Utils.parseColor(toColor));
            drawable.setCornerRadius(Utils.dip2px(getContext(),5));
            setBackground(drawable);
        }
    }
}
