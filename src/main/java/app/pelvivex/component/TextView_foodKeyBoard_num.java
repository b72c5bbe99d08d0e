/*
 * A clickable text key that shows a border only while pressed. init gives it subColor text and a
 * rounded background whose stroke width comes from 0 dp. The touch listener redraws the stroke as
 * 1 dp of mainColor on press and back to 0 dp of subColor on release or cancel. Both width and
 * color go through the private setBackground(String, int), which reuses the one GradientDrawable.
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

public class TextView_foodKeyBoard_num extends AppCompatTextView {
    public TextView_foodKeyBoard_num(Context context) {
        super(context);
        init();
    }

    public TextView_foodKeyBoard_num(Context context, AttributeSet attrs){
        super(context, attrs);
        init();
    }

    public TextView_foodKeyBoard_num(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setClickable(true);
        setOnTouchListener(onTouchListener);
        setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));
        // The resting state passes 0 dp as the border width, so the key starts with no visible
        // outline.
        setBackground(PubVariable.rootColor.subColor, 0);
    }

    /**
     * Each action passes a color and a width in dp. Down passes mainColor and 1, while up and
     * cancel pass subColor and 0.
     */
    private OnTouchListener onTouchListener = new OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor, 1);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor, 0);
                    if (Utils.isTouchInside(v, event))
                        v.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor, 0);
                    break;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * border is a width in dp, converted to pixels by Utils.dip2px. The 10 dp corner radius is set
     * only when the drawable is first created.
     */
    private void setBackground(String color, int border){
        GradientDrawable gradientDrawable = (GradientDrawable)this.getBackground();
        if (gradientDrawable != null) {
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), border), Utils.parseColor(color));
        } else{
            gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(Utils.dip2px(this.getContext(), border), Utils.parseColor(color));
            gradientDrawable.setCornerRadius(Utils.dip2px(this.getContext(), 10));
            setBackground(gradientDrawable);
        }
    }
}
