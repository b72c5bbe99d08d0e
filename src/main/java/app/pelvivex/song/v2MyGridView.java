/*
 * Declares a grid view subclass that adds no behaviour, passing its XML-inflation constructor
 * straight to MyGridView.
 */
package app.pelvivex.song;

import android.content.Context;
import android.util.AttributeSet;

import app.pelvivex.adapter.MyGridView;

// 电子账单里的 MyGridView: 不滚动、按内容撑开高度
public class v2MyGridView extends MyGridView {

    public v2MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
