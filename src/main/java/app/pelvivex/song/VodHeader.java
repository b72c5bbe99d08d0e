/*
 * Finds the shared header views inside a given root view by id and keeps them in public fields,
 * which activities set directly. The same click listener goes to the back, home, search input,
 * search clear, search and selected views. The owning activity therefore tells them apart in its
 * onClick by view id. The home-head views are only looked up, with no listener.
 */
package app.pelvivex.song;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.pelvivex.component.ButtonBtn;
import app.pelvivex.component.ImageViewBtn;
import app.pelvivex.component.TextViewBtn;

// 头部控件类
public class VodHeader {
    public RelativeLayout vodHeadLayout;
    public LinearLayout vodSearchLayout;
    public TextView vodHeadTitle;

    public ImageViewBtn vodBackBtn;
    public ImageViewBtn vodHomeBtn;
    public EditText vodSearchInput;
    public ImageView vodSearchClear;
    public TextViewBtn vodSearchBtn;
    public ButtonBtn vodSelectedBtn;

    public LinearLayout vodHomeHead;
    public TextView vodHomeTitle;
    public TextView vodHomeRoomName;

    /**
     * The root must contain all six views that get the listener: findViewById returns null for a
     * missing id, and the setOnClickListener call would then throw.
     */
    public VodHeader(View parent, View.OnClickListener onClickListener) {
        vodHeadLayout = parent.findViewById(R.id.vodHeadLayout);
        vodSearchLayout = parent.findViewById(R.id.vodSearchLayout);
        vodHeadTitle = parent.findViewById(R.id.vodHeadTitle);
        vodBackBtn = parent.findViewById(R.id.vodBackBtn);
        vodHomeBtn = parent.findViewById(R.id.vodHomeBtn);
        vodSearchInput = parent.findViewById(R.id.vodSearchInput);
        vodSearchClear = parent.findViewById(R.id.vodSearchClear);
        vodSearchBtn = parent.findViewById(R.id.vodSearchBtn);
        vodSelectedBtn = parent.findViewById(R.id.vodSelectedBtn);

        vodBackBtn.setOnClickListener(onClickListener);
        vodHomeBtn.setOnClickListener(onClickListener);
        vodSearchInput.setOnClickListener(onClickListener);
        vodSearchClear.setOnClickListener(onClickListener);
        vodSearchBtn.setOnClickListener(onClickListener);
        vodSelectedBtn.setOnClickListener(onClickListener);

        // These are only stored; no method is called on them here.
        vodHomeHead = parent.findViewById(R.id.vodHomeHead);
        vodHomeTitle = parent.findViewById(R.id.vodHomeTitle);
        vodHomeRoomName = parent.findViewById(R.id.vodHomeRoomName);
    }
}
