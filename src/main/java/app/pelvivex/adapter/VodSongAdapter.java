/*
 * Shows songs from the local song service as grid rows. Tapping a row asks the server through Api
 * to add the song while a ball image flies from the row's title toward the button given at
 * construction. getView builds each row and joins up to four singer names. vodControlAdd sends the
 * request and starts the animation at once, and the reply only picks between a toast and an error
 * alert.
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
import app.pelvivex.http.entity.VodLocalSong;
import app.pelvivex.http.param.VodControlAddParam;
import app.pelvivex.http.result.VodControlResult;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VodSongAdapter extends BaseAdapter {

    private ViewGroup anim_mask_layout;//动画层
    private ImageView ball;
    private ButtonBtn endView;
    /**
     * Overwritten with endView's window position on every tap before the animation starts.
     */
    private int[] endLocation = new int[2];// 存储终点位置

    Activity activity;
    List<VodLocalSong> list;

    public VodSongAdapter(Activity activity, List<VodLocalSong> list, ButtonBtn endView) {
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
        final VodLocalSong item = list.get(position);
        // A new row is inflated on every call, so name, singers, image and listener are all set
        // afresh.
        View curView = View.inflate(activity, R.layout.vod_griditem_song, null);
        ImageView vodSongHead = curView.findViewById(R.id.vodSongHead);
        TextView txtSongName = curView.findViewById(R.id.txtSongName);
        TextView txtSingerName = curView.findViewById(R.id.txtSingerName);
        LinearLayout vodLayout = curView.findViewById(R.id.vodLayout);

        txtSongName.setText(item.media_name);
        // Non-empty names from media_actname1 to media_actname4 are joined in that order with
        // commas, e.g. "A", "", "C", null gives "A,C". If all are null or empty, the singer text
        // is empty.
        String singerName = "";
        if (item.media_actname1 != null && !item.media_actname1.equals("")) {
            singerName = singerName.equals("") ? item.media_actname1 : singerName + "," + item.media_actname1;
        }
        if (item.media_actname2 != null && !item.media_actname2.equals("")) {
            singerName = singerName.equals("") ? item.media_actname2 : singerName + "," + item.media_actname2;
        }
        if (item.media_actname3 != null && !item.media_actname3.equals("")) {
            singerName = singerName.equals("") ? item.media_actname3 : singerName + "," + item.media_actname3;
        }
        if (item.media_actname4 != null && !item.media_actname4.equals("")) {
            singerName = singerName.equals("") ? item.media_actname4 : singerName + "," + item.media_actname4;
        }
        txtSingerName.setText(singerName);

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(43))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.vod_song)
                .build();
        String url = "http://" + PubVariable.sDianGeFuWuQiIP + "/actorpic/" + item.media_actno1 + ".jpg";
        x.image().bind(vodSongHead, url, imageOptions, null);

        vodLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vodControlAdd(item, txtSongName);
            }
        });

        return curView;
    }

    private void vodControlAdd(final VodLocalSong vodLocalSong, TextView txtSongName) {
        // Taps rejected by Utils.isFastClick send nothing and start no animation.
        if (Utils.isFastClick()) {
            return;
        }
        VodControlAddParam vodControlAddParam = new VodControlAddParam();
        vodControlAddParam.musicname = vodLocalSong.media_name;
        // songid is always media_no here, with no fallback field.
        vodControlAddParam.songid = vodLocalSong.media_no;
        Api.INSTANCE.vodControlAdd(new Api.VodControlListener() {
            @Override
            public void onResult(VodControlResult result) {
                // "200" and "21001" both count as success; any other code shows result.msg in an
                // error alert.
                if (result.code.equals("200") || result.code.equals("21001")) {
                    Tools.showToast(activity, "操作成功!");
                } else {
                    Tools.alertError(activity, result.msg);
                }
            }
        }, JSON.toJSONString(vodControlAddParam));

        // A new ball view is made for each tap, so overlapping animations each have their own
        // view.
        ball = new ImageView(activity);
        ball.setImageResource(R.mipmap.vod_ball);

        int[] startLocation = new int[2];// 获取起始位置
        // Start and end positions are both read in window coordinates at tap time, just before the
        // animation runs.
        txtSongName.getLocationInWindow(startLocation);
        endView.getLocationInWindow(endLocation);// 获取终点位置
        Utils.setAnim(anim_mask_layout, ball, startLocation, endLocation, activity);// 开始执行动画
    }
}
