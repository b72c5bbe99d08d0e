/*
 * Shows queued VodSelected entries, each with buttons to move it to the top or delete it. Each
 * button sends the entry's musicno and its row index through Api. On success the adapter does not
 * touch its own list. Instead afterTopOrDel posts a refresh message to VodSelectedActivity, which
 * is how the grid picks up the new order. The row at position 0 hides both buttons, so only later
 * entries can be moved or removed.
 */
package app.pelvivex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodSelected;
import app.pelvivex.http.param.VodControlTopParam;
import app.pelvivex.http.result.VodControlResult;
import app.pelvivex.song.AtyContainer;
import app.pelvivex.song.R;
import app.pelvivex.song.VodSelectedActivity;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VodSelectedAdapter extends BaseAdapter {

    Activity activity;
    List<VodSelected> list;

    public VodSelectedAdapter(Activity activity, List<VodSelected> list) {
        this.activity = activity;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VodSelected item = list.get(position);
        // A new row is inflated on every call, so the visibility of both buttons is set explicitly
        // for each position below.
        View curView = View.inflate(activity, R.layout.vod_griditem_selected, null);
        ImageView vodSongHead = curView.findViewById(R.id.vodSongHead);
        TextView txtSongName = curView.findViewById(R.id.txtSongName);
        TextView txtSingerName = curView.findViewById(R.id.txtSingerName);
        TextView vodTopBtn = curView.findViewById(R.id.vodTopBtn);
        TextView vodDelBtn = curView.findViewById(R.id.vodDelBtn);

        txtSongName.setText(item.musicname);
        txtSingerName.setText(item.singername);

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(43))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.vod_song)
                .build();
        // A null or empty userpic falls back to a fixed image URL, and a failed load shows
        // vod_song.
        String url = item.userpic;
        if (url == null || url.equals("")) {
            url = "https://static.example/static/2021/09/10/1631266701592053110.png";
        }
        x.image().bind(vodSongHead, url, imageOptions, null);

        // The listener captures this row's position, which is sent as mindex, so the index
        // reflects the list as it was when the row was drawn.
        vodTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vodControlTop(item, position);
            }
        });
        // Hidden for the first row and shown for every other row; the delete button below follows
        // the same rule.
        vodTopBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

        vodDelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vodControlDel(item, position);
            }
        });
        vodDelBtn.setVisibility(position > 0 ? View.VISIBLE : View.GONE);

        return curView;
    }

    private void vodControlTop(final VodSelected vodSelected, int topPosition) {
        if (Utils.isFastClick()) {
            return;
        }
        VodControlTopParam vodControlTopParam = new VodControlTopParam();
        vodControlTopParam.mno = vodSelected.musicno;
        // The row index is sent as a decimal string, e.g. row 3 sends "3".
        vodControlTopParam.mindex = Integer.toString(topPosition);
        Api.INSTANCE.vodControlTop(new Api.VodControlListener() {
            @Override
            public void onResult(VodControlResult result) {
                if (result.code.equals("200") || result.code.equals("21001")) {
                    afterTopOrDel();
                } else {
                    Tools.alertError(activity, result.msg);
                }
            }
        }, JSON.toJSONString(vodControlTopParam));
    }

    private void vodControlDel(final VodSelected vodSelected, int delPosition) {
        if (Utils.isFastClick()) {
            return;
        }
        // Delete sends the same parameter type and fields as move-to-top; only the Api method
        // differs.
        VodControlTopParam vodControlTopParam = new VodControlTopParam();
        vodControlTopParam.mno = vodSelected.musicno;
        vodControlTopParam.mindex = Integer.toString(delPosition);
        Api.INSTANCE.vodControlDel(new Api.VodControlListener() {
            @Override
            public void onResult(VodControlResult result) {
                // As with move-to-top, "200" or "21001" counts as success and triggers the
                // refresh, while other codes show result.msg.
                if (result.code.equals("200") || result.code.equals("21001")) {
                    afterTopOrDel();
                } else {
                    Tools.alertError(activity, result.msg);
                }
            }
        }, JSON.toJSONString(vodControlTopParam));
    }

    /**
     * The refresh is sent only when the current activity name equals "VodSelectedActivity" and
     * both INSTANCE and the object it holds are non-null; otherwise nothing is refreshed.
     */
    private void afterTopOrDel() {
        if (AtyContainer.getInstance().getCurrentActivity().equals("VodSelectedActivity")) {
            if (VodSelectedActivity.INSTANCE != null && VodSelectedActivity.INSTANCE.get() != null) {
                VodSelectedActivity.INSTANCE.get().sendEmptyMessage(VodSelectedActivity.RefSong);
            }
        }
    }
}
