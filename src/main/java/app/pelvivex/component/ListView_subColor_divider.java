/*
 * Draws a ListView's row separators as 1dp lines in the palette's sub color, set once in init from
 * every constructor.
 */
package app.pelvivex.component;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ListView;

import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

/**
 * 作用：分隔线为辅助色的列表
 *
 */

public class ListView_subColor_divider extends ListView {
    public ListView_subColor_divider(Context context) {
        super(context);
        init();
    }

    public ListView_subColor_divider(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ListView_subColor_divider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        // ListView.setDivider takes the divider height from the drawable's intrinsic height, which
        // a ColorDrawable lacks, so the explicit 1dp height has to be set after the divider.
        setDivider(new ColorDrawable(Utils.parseColor(PubVariable.rootColor.subColor)));
        setDividerHeight(Utils.dip2px(getContext(),1));
    }
}
