/*
 * Shows singers as grid cells with an avatar fetched from the host held in
 * PubVariable.sDianGeFuWuQiIP. A tap opens VodSongActivity for that singer, passing its number and
 * name as intent extras.
 */
package app.pelvivex.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.VodLocalSinger;
import app.pelvivex.song.R;
import app.pelvivex.song.VodSongActivity;
import app.pelvivex.utils.PubVariable;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VodSingerAdapter extends BaseAdapter {

    Activity activity;
    List<VodLocalSinger> list;

    public VodSingerAdapter(Activity activity, List<VodLocalSinger> list) {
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
        final VodLocalSinger item = list.get(position);
        // A fresh row is inflated for every position, so each cell's text, image and listener are
        // always set below.
        View curView = View.inflate(activity, R.layout.vod_griditem_singer, null);
        LinearLayout vodSinger = curView.findViewById(R.id.vodSinger);
        ImageView vodSingerHead = curView.findViewById(R.id.vodSingerHead);
        TextView vodSingerName = curView.findViewById(R.id.vodSingerName);

        vodSingerName.setText(item.actor_name);

        // The 10dp radius gives singer avatars smaller rounding than the 43dp used for song rows;
        // a failed load shows vod_singer.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(10))
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.mipmap.vod_singer)
                .build();
        String url = "http://" + PubVariable.sDianGeFuWuQiIP + "/actorpic/" + item.actor_no + ".jpg";
        x.image().bind(vodSingerHead, url, imageOptions, null);

        vodSinger.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, VodSongActivity.class);
                // actor_no is converted to a String, so the receiving screen must read "singerid"
                // as a string extra.
                intent.putExtra("singerid", Integer.toString(item.actor_no));
                intent.putExtra("name", item.actor_name);
                activity.startActivity(intent);
            }
        });

        return curView;
    }
}
