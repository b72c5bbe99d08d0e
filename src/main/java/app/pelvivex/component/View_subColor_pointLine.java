/*
 * A view whose background is a dashed line in the PubVariable.rootColor sub colour. The 1.5 dp
 * stroke is made of 1.5 dp dashes spaced by 4 dp gaps, set on the existing GradientDrawable or a
 * newly created one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class View_subColor_pointLine extends View
{
	public View_subColor_pointLine(Context context) {
        super(context);
        init();
    }

	public View_subColor_pointLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public View_subColor_pointLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		// A background already set, for instance from layout attributes, must be a
		// GradientDrawable for this cast to succeed.
		GradientDrawable drawable = (GradientDrawable)this.getBackground();
		if(drawable != null)
		{
			// Intrinsic height of 1.5 dp with zero width gives a wrap_content view a minimum
			// height of 1.5 dp.
			drawable.setSize(0, Utils.dip2px(getContext(), 1.5));
			drawable.setStroke(Utils.dip2px(getContext(), 1.5), Utils.parseColor(PubVariable.rootColor.subColor), Utils.dip2px(getContext(), 1.5), Utils.dip2px(getContext(), 4));
		}
		else
		{
			drawable = new GradientDrawable();
			drawable.setSize(0, Utils.dip2px(getContext(), 1.5));
			drawable.setStroke(Utils.dip2px(getContext(), 1.5), Utils.parseColor(PubVariable.rootColor.subColor), Utils.dip2px(getContext(), 1.5), Utils.dip2px(getContext(), 4));
			setBackground(drawable);
		}
	}
}
