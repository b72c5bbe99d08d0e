/*
 * Shows cloud songs as grid rows and, when a row is tapped, asks the server through Api to add
 * that song while a ball image flies from the row's title toward the button given at construction.
 * getView builds each row from the shared list and wires the tap to vodControlAdd. vodControlAdd
 * sends the request and starts the animation right away, without waiting for the reply. The reply
 * only chooses between a success toast and an error alert.
 */
package app.pelvivex.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.component.ButtonBtn;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodSong;
import app.pelvivex.http.param.VodControlAddParam;
import app.pelvivex.http.result.VodControlResult;
import app.pelvivex.song.R;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VodCloudSongAdapter extends BaseAdapter {

    private ViewGroup anim_mask_layout;//动画层
    private ImageView ball;
    private ButtonBtn endView;
    /**
     * Reused on every tap, and overwritten by getLocationInWindow just before each animation
     * starts.
     */
    private int[] endLocation = new int[2];// 存储终点位置

    Activity activity;
    List<VodSong> list;

    /**
     * endView is the animation target; its position is read at tap time, not here, so it follows
     * any later layout change.
     */
    public VodCloudSongAdapter(Activity activity, List<VodSong> list, ButtonBtn endView) {
        this.activity = activity;
        this.list = list;
        this.endView = endView;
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
        final VodSong item = list.get(position);
        // A new row is inflated on every call and convertView is not used, so every field below is
        // set afresh for each row.
        View curView = View.inflate(activity, R.layout.vod_griditem_song, null);
        ImageView vodSongHead = curView.findViewById(R.id.vodSongHead);
        TextView txtSongName = curView.findViewById(R.id.txtSongName);
        TextView txtSingerName = curView.findViewById(R.id.txtSingerName);
        LinearLayout vodLayout = curView.findViewById(R.id.vodLayout);

        txtSongName.setText(item.music_name);
        // Only the first comma-separated singer is shown, e.g. "A,B" shows "A". The else branch
        // runs only when split returns nothing, as for a value made only of commas such as ",".
        String singers[] = item.singer.split(",");
        if (singers.length > 0) {
            txtSingerName.setText(singers[0]);
        } else {
            txtSingerName.setText(item.singer);
        }

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(43))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.vod_song)
                .build();
        String url = item.singerheader;
        // A null or empty singerheader falls back to a fixed image URL; if loading fails, the
        // vod_song drawable is shown instead.
        if (url == null || url.equals("")) {
            url = "https://static.example/static/2021/09/10/1631266701592053110.png";
        }
        x.image().bind(vodSongHead, url, imageOptions, null);

        vodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vodControlAdd(item, txtSongName);
            }
        });

        return curView;
    }

    private void vodControlAdd(final VodSong vodSong, TextView txtSongName) {
        // Taps that Utils.isFastClick rejects are dropped before any request or animation.
        if (Utils.isFastClick()) {
            return;
        }
        VodControlAddParam vodControlAddParam = new VodControlAddParam();
        vodControlAddParam.musicname = vodSong.music_name;
        // songid is preferred, and music_no is sent only when songid is empty, e.g. songid "" with
        // music_no "123" sends "123". A null songid would throw here.
        vodControlAddParam.songid = vodSong.songid.equals("")? vodSong.music_no : vodSong.songid;
        Api.INSTANCE.vodControlAdd(new Api.VodControlListener() {
            @Override
            public void onResult(VodControlResult result) {
                // Both "200" and "21001" count as success; any other code shows result.msg in an
                // error alert.
                if (result.code.equals("200") || result.code.equals("21001")) {
                    Tools.showToast(activity, "操作成功!");
                } else {
                    Tools.alertError(activity, result.msg);
                }
            }
        }, JSON.toJSONString(vodControlAddParam));

        // Each tap creates its own ball view, so animations from quick successive taps do not
        // share one view.
        ball = new ImageView(activity);
        ball.setImageResource(R.mipmap.vod_ball);

        int[] startLocation = new int[2];// 获取起始位置
        // Start and end are both in window coordinates, so they can be compared directly by the
        // animation.
        txtSongName.getLocationInWindow(startLocation);
        endView.getLocationInWindow(endLocation);// 获取终点位置
        Utils.setAnim(anim_mask_layout, ball, startLocation, endLocation, activity);// 开始执行动画
    }
}
