/*
 * Fills a grid of VodGroup entries, each showing the group name and a rounded cover image loaded
 * asynchronously through xUtils' x.image(). Tapping a cell starts VodBangDanDetailActivity with
 * the group's name as the "name" extra. An Activity is held instead of a plain Context because
 * startActivity from an Activity needs no FLAG_ACTIVITY_NEW_TASK.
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

import app.pelvivex.http.entity.VodGroup;
import app.pelvivex.song.R;
import app.pelvivex.song.VodBangDanDetailActivity;

import java.util.List;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class VodBangDanAdapter extends BaseAdapter {
    Activity activity;
    List<VodGroup> list;

    public VodBangDanAdapter(Activity c, List<VodGroup> lst) {
        activity =c;
        list=lst;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final VodGroup item = list.get(i);
        View curView = View.inflate(activity, R.layout.vod_griditem_group, null);
        LinearLayout vodGroup = curView.findViewById(R.id.vodGroup);
        ImageView vodGroupHead = curView.findViewById(R.id.vodGroupHead);
        TextView vodGroupName = curView.findViewById(R.id.vodGroupName);
        vodGroupName.setText(item.name);

        // Built anew for every cell. The 10dp corner radius is converted to pixels for the current
        // screen density, then the image is cropped and stretched with FIT_XY.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setRadius(DensityUtil.dip2px(10))// 圆角半径
                .setCrop(true)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        String headUrl = item.image;
        // A null or empty image falls back to a fixed default cover address.
        if (headUrl==null || headUrl.equals("")) headUrl = "https://images.example/static/2021/09/10/1631266701592053110.png";
        // The null callback means load failures are not reported, and the image view stays as
        // inflated.
        x.image().bind(vodGroupHead, headUrl,imageOptions, null);

        vodGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, VodBangDanDetailActivity.class);
                // Only the name is passed, so the detail screen receives nothing else to tell two
                // groups with the same name apart.
                intent.putExtra("name", item.name);
                activity.startActivity(intent);
            }
        });
        return curView;
    }
}
