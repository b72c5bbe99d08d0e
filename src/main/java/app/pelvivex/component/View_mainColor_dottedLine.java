/*
 * A view whose only content is a dashed background in the PubVariable.rootColor main colour. The 1
 * dp stroke is drawn as 4 dp dashes with 4 dp gaps, on the existing GradientDrawable or on a new
 * one.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class View_mainColor_dottedLine extends View
{
	public View_mainColor_dottedLine(Context context) {
        super(context);
        init();
    }

	public View_mainColor_dottedLine(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public View_mainColor_dottedLine(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		GradientDrawable drawable = (GradientDrawable)this.getBackground();
		if(drawable != null)
		{
			// Zero intrinsic width and 1 dp intrinsic height, so a wrap_content height measures to
			// at least 1 dp through the background's minimum size.
			drawable.setSize(0, Utils.dip2px(getContext(), 1));
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor), Utils.dip2px(getContext(), 4), Utils.dip2px(getContext(), 4));
		}
		else
		{
			drawable = new GradientDrawable();
			drawable.setSize(0, Utils.dip2px(getContext(), 1));
			drawable.setStroke(Utils.dip2px(getContext(), 1), Utils.parseColor(PubVariable.rootColor.mainColor), Utils.dip2px(getContext(), 4), Utils.dip2px(getContext(), 4));
			setBackground(drawable);
		}
	}
}
