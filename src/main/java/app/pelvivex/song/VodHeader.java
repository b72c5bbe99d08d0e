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

    public VodHeader(View parent, View.OnClickListener onClickListener) {
        vodHeadLayout = (RelativeLayout) parent.findViewById(R.id.vodHeadLayout);
        vodSearchLayout = (LinearLayout) parent.findViewById(R.id.vodSearchLayout);
        vodHeadTitle = (TextView) parent.findViewById(R.id.vodHeadTitle);
        vodBackBtn = (ImageViewBtn) parent.findViewById(R.id.vodBackBtn);
        vodHomeBtn = (ImageViewBtn) parent.findViewById(R.id.vodHomeBtn);
        vodSearchInput = (EditText) parent.findViewById(R.id.vodSearchInput);
        vodSearchClear = (ImageView) parent.findViewById(R.id.vodSearchClear);
        vodSearchBtn = (TextViewBtn) parent.findViewById(R.id.vodSearchBtn);
        vodSelectedBtn = (ButtonBtn) parent.findViewById(R.id.vodSelectedBtn);

        vodBackBtn.setOnClickListener(onClickListener);
        vodHomeBtn.setOnClickListener(onClickListener);
        vodSearchInput.setOnClickListener(onClickListener);
        vodSearchClear.setOnClickListener(onClickListener);
        vodSearchBtn.setOnClickListener(onClickListener);
        vodSelectedBtn.setOnClickListener(onClickListener);

        vodHomeHead = (LinearLayout) parent.findViewById(R.id.vodHomeHead);
        vodHomeTitle = (TextView) parent.findViewById(R.id.vodHomeTitle);
        vodHomeRoomName = (TextView) parent.findViewById(R.id.vodHomeRoomName);
    }
}
