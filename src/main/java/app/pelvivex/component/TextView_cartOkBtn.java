/*
 * Turns a text view into a button that lights up when pressed, using colors from the shared
 * PubVariable.rootColor palette. Each constructor calls init after the superclass constructor, so
 * the text color and padding set here replace any values from XML. init also installs a touch
 * listener that switches the 1 dp border from subColor to mainColor while the finger is down. The
 * private setBackground(String) builds a rounded top-to-bottom gradient on its first call. Later
 * calls only recolor the stroke of that same drawable, so the fill set at first build never
 * changes.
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

public class TextView_cartOkBtn extends AppCompatTextView {
    public TextView_cartOkBtn(Context context) {
        super(context);
        init();
    }

    public TextView_cartOkBtn(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public TextView_cartOkBtn(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setClickable(true);
        setOnTouchListener(onTouchListener);
        setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        // Mobile devices get 10 dp of side padding and 8 dp top and bottom. Other devices get 20
        // dp and 10 dp.
        if(PubVariable.bIsMobileDevice)
            setPadding(Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 8));
        else
            setPadding(Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 10), Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 10));
        setBackground(PubVariable.rootColor.subColor);
    }

    /**
     * Returning true consumes every event, so the view's own click handling never runs. ACTION_UP
     * therefore calls performClick itself, and only when Utils.isTouchInside accepts the release
     * point. ACTION_MOVE falls to default and keeps the pressed color until up or cancel.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor);
                    if (Utils.isTouchInside(v, event))
                        v.performClick();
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

    private void setBackground(String color){
        // This overload takes a color string. The setBackground(gradientDrawable) call below
        // resolves to View's Drawable overload, not back to this method.
        GradientDrawable gradientDrawable = (GradientDrawable)this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
        } else{
            int[] colors = new int[2];
            colors[0] = Utils.parseColor(PubVariable.rootColor.themeColor);
            colors[1] = Utils.parseColor(PubVariable.rootColor.themeGradientColor);
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), 1), Utils.parseColor(color));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 5));
            setBackground(gradientDrawable);
        }
    }
}
