/*
 * A grid whose selection highlight is a rounded rectangle with 5dp corners, filled with the
 * theme's mainSelectColor. Each constructor calls init, so the selector is set for grids built in
 * code and in XML. The colour is read once there, so later changes to PubVariable.rootColor do not
 * reach an existing grid.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.GridView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

public class GridView_room extends GridView {

    public GridView_room(Context context) {
        super(context);
        init();
    }

    public GridView_room(Context context, AttributeSet set) {
        super(context, set);
        init();
    }
    public GridView_room(Context context, AttributeSet set,int defStyle) {
        super(context, set,defStyle);
        init();
    }

    private void init(){
        GradientDrawable drawable=new GradientDrawable();
        drawable.setCornerRadius(Utils.dip2px(getContext(),5));
        drawable.setColor(Utils.parseColor(PubVariable.rootColor.mainSelectColor));

        setSelector(drawable);
    }
}
