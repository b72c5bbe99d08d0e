/*
 * A non-clickable label that init sets up once. It fills the background with the main colour from
 * PubVariable.rootColor, colours the text with the other colour and shapes the corners. If a
 * GradientDrawable background is already set, that one is reused.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class TextView_roomSelectLabel extends AppCompatTextView
{
    public TextView_roomSelectLabel(Context context) {
        super(context);
        init();
    }

    public TextView_roomSelectLabel(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TextView_roomSelectLabel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init()
    {
        this.setTextColor(Utils.parseColor(PubVariable.rootColor.otherColor));

		GradientDrawable drawable = (GradientDrawable)this.getBackground();
		int curving = Utils.dip2px(getContext(), 5);
		// only the top-left and bottom-left corners are rounded
		if(drawable != null)
		{
			drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
			// The array holds x and y radii for top-left, top-right, bottom-right and bottom-left
			// in that order. Pairs one and four get curving, and the middle two pairs are zero.
			drawable.setCornerRadii(new float[] {curving, curving, 0, 0, 0, 0, curving, curving});
		}
		else
		{
			drawable = new GradientDrawable();
			drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainColor));
			drawable.setCornerRadii(new float[] {curving, curving, 0, 0, 0, 0, curving, curving});
			setBackground(drawable);
		}
    }
}
