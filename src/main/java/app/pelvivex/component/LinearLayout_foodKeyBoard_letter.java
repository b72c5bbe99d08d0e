/*
 * A key-like container that gives press feedback by recolouring its border: mainColor while the
 * finger is down and subColor otherwise, both from PubVariable.rootColor. The touch listener
 * consumes every event, so it raises the click itself on release, and only when
 * Utils.isTouchInside reports the release inside the view. The private setBackground(String)
 * creates the rounded gradient background on its first call if none exists; on later calls it only
 * changes the stroke colour.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class LinearLayout_foodKeyBoard_letter extends LinearLayout {

    public LinearLayout_foodKeyBoard_letter(Context context) {
        super(context);
        init();
    }

    public LinearLayout_foodKeyBoard_letter(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LinearLayout_foodKeyBoard_letter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init(){
        setClickable(true);

        // onTouchListener is assigned by its field initializer, which Java runs after super() and
        // before init(), so it is already non-null here.
        setOnTouchListener(onTouchListener);
        setBackground(PubVariable.rootColor.subColor);
    }

    private View.OnTouchListener onTouchListener=new View.OnTouchListener() {
        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_MOVE is not handled, so the pressed border stays on while the finger drags
            // outside, until release or cancel.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setBackground(PubVariable.rootColor.mainColor);
                    break;
                case MotionEvent.ACTION_UP:
                    setBackground(PubVariable.rootColor.subColor);
                    if (Utils.isTouchInside(view, motionEvent))
                        view.performClick();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    setBackground(PubVariable.rootColor.subColor);
                    break;
            }
            // Returning true claims the whole gesture, which is why ACTION_UP has to call
            // performClick itself.
            return true;
        }
    };

    /**
     * This overloads View.setBackground(Drawable) with a colour string. Calls passing a String
     * land here, while the drawable call inside goes to the framework method.
     */
    private void setBackground(String foregroundColor){
        GradientDrawable gradientDrawable=(GradientDrawable)this.getBackground();
        if(gradientDrawable!=null){
            gradientDrawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(foregroundColor));
        }else{
            // This branch runs only when the view has no background, i.e. on the first call from
            // init when XML gave none. It creates a bottom-to-top gradient from themeColor to
            // themeGradientColor with 10dp corners.
            gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Utils.parseColor(PubVariable.rootColor.themeColor),Utils.parseColor(PubVariable.rootColor.themeGradientColor)});
            gradientDrawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(foregroundColor));
            gradientDrawable.setCornerRadius(Utils.dip2px(getContext(),10));
            this.setBackground(gradientDrawable);
        }
    }
}
