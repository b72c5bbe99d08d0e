/*
 * A filled, rounded text button with its text in the PubVariable.rootColor other colour. The
 * background fill and its 1 dp border share the main colour, switch to the main select colour
 * while pressed and return on release or cancel. Padding is wider when PubVariable.bIsMobileDevice
 * is false, and init and the touch listener both restyle through the private
 * setBackground(String).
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

public class TextView_printRequireOkBtn extends AppCompatTextView
{
	public TextView_printRequireOkBtn(Context context) {
        super(context);
        init();
    }

	public TextView_printRequireOkBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextView_printRequireOkBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		this.setClickable(true);
		this.setOnTouchListener(onTouchListener);

		this.setTextColor(Utils.parseColor(PubVariable.rootColor.otherColor));

		// Mobile uses 20 dp on the left and right and 8 dp on top and bottom; other devices widen
		// the sides to 30 dp.
		if(PubVariable.bIsMobileDevice)
		{
			this.setPadding(Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 20), Utils.dip2px(getContext(), 8));
		}
		else
		{
			this.setPadding(Utils.dip2px(getContext(), 30), Utils.dip2px(getContext(), 8), Utils.dip2px(getContext(), 30), Utils.dip2px(getContext(), 8));
		}

		setBackground(PubVariable.rootColor.mainColor);
	}

	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action= event.getAction();
            switch(action){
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
            }
            // Consuming every event bypasses the default click detection, which is why ACTION_UP
            // calls performClick itself when the lift is inside the view.
            return true;
        }
    };

	private void setBackground(String color)
	{
		GradientDrawable drawable = (GradientDrawable)this.getBackground();
		if(drawable != null)
		{
			// Fill and stroke get the same colour, so the border is not seen apart from the fill.
			// A reused background keeps whatever corner radius it already had; only a new drawable
			// gets the 5 dp radius.
			drawable.setColor(Utils.parseColor(color));
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(color));
		}
		else
		{
			drawable = new GradientDrawable();
			drawable.setColor(Utils.parseColor(color));
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(color));
			drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
			// Resolves to the platform View.setBackground(Drawable) overload.
			setBackground(drawable);
		}
	}
}
