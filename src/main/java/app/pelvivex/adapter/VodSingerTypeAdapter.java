/*
 * Shows singer categories as text cells and highlights the one whose actortype_id equals the
 * public type field. The highlight is decided only inside getView, so after type changes it
 * appears only when the rows are redrawn.
 */
package app.pelvivex.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.entity.VodLocalSingerType;
import app.pelvivex.song.R;

import java.util.List;

public class VodSingerTypeAdapter extends BaseAdapter {

    /**
     * Id of the highlighted category, compared with actortype_id. It defaults to 0, so until it is
     * set, a category whose id is 0 is highlighted.
     */
    public int type;
    Activity activity;
    List<VodLocalSingerType> list;

    public VodSingerTypeAdapter(Activity activity, List<VodLocalSingerType> list) {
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
        final VodLocalSingerType item = list.get(position);
        View curView = View.inflate(activity, R.layout.vod_griditem_singertype, null);
        TextView vodSingerTypeName = curView.findViewById(R.id.vodSingerTypeName);

        vodSingerTypeName.setText(item.actortype_name);
        // Both branches set the background and the text color, so each freshly inflated cell is
        // fully styled either way.
        if (item.actortype_id == type) {
            vodSingerTypeName.setBackgroundResource(R.drawable.vod_singertype02);
            vodSingerTypeName.setTextColor(Color.parseColor("#f7e2c5"));
        } else {
            vodSingerTypeName.setBackgroundResource(R.drawable.vod_singertype01);
            vodSingerTypeName.setTextColor(Color.parseColor("#D9BC92"));
        }

        return curView;
    }
}
