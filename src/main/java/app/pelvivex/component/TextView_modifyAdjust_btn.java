/*
 * A text button drawn as a rounded outline in colours read from PubVariable.rootColor. Its text
 * and 1 dp border start in the sub colour, and the touch listener switches the border to the main
 * colour while pressed and back on release or cancel. Every change of colour goes through the
 * private setBackground(String).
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

public class TextView_modifyAdjust_btn extends AppCompatTextView
{
	public TextView_modifyAdjust_btn(Context context) {
		super(context);
		init();
	}

	public TextView_modifyAdjust_btn(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TextView_modifyAdjust_btn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		this.setClickable(true);
		this.setOnTouchListener(onTouchListener);

		this.setTextColor(Utils.parseColor(PubVariable.rootColor.subColor));

		this.setPadding(Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 5), Utils.dip2px(getContext(), 5));

		setBackground(PubVariable.rootColor.subColor);
	}

	/**
	 * Field initialisers run before the constructor body, so this listener already exists when
	 * init() attaches it.
	 */
	private View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action= event.getAction();
			switch(action){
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
			}
			// Consuming every event keeps the default touch handling from running, so ACTION_UP
			// calls performClick itself, and only when the finger lifts inside the view.
			return true;
		}
	};

	private void setBackground(String color)
	{
		// A background set earlier, such as one from layout attributes, must be a GradientDrawable
		// for this cast; it is then restyled in place.
		GradientDrawable drawable = (GradientDrawable)this.getBackground();
		if(drawable != null)
		{
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(color));
			drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
		}
		else
		{
			drawable = new GradientDrawable();
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(color));
			drawable.setCornerRadius(Utils.dip2px(getContext(), 5));
			// Calls View.setBackground(Drawable), not this String overload.
			setBackground(drawable);
		}
	}
}
