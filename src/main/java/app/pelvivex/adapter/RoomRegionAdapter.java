/*
 * Draws room-region filter chips. The region whose RR_ID equals the static selectedID gets pcColor
 * text and stroke. Every other region gets black text and a light grey stroke, and both states use
 * a white fill. The caller updates selectedID and then refreshes the grid, because the adapter
 * never changes it.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.RoomRegion;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

import java.util.List;

public class RoomRegionAdapter extends BaseAdapter {
    Context context;
    List<RoomRegion> list;

    public RoomRegionAdapter(Context c, List<RoomRegion> lst) {
        context=c;
        list=lst;
    }

    /**
     * Static, so the value is shared by every instance and survives leaving the screen until
     * something resets it. It must never be null, because equals is called on it.
     */
    public static String selectedID="";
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
        RoomRegion roomRegion = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_roomregion, null);
        LinearLayout layoutRoomRegion = curView.findViewById(R.id.layoutRoomRegion);
        TextView txtRoomRegion = curView.findViewById(R.id.txtRoomRegion);

        // A null RR_ID simply fails to match.
        if (selectedID.equals(roomRegion.RR_ID)) {
            txtRoomRegion.setTextColor(context.getResources().getColor(R.color.pcColor));
            // The cast needs the layout background to be a GradientDrawable. Stroke width 3 and a
            // white fill are set in both branches.
            GradientDrawable drawable = (GradientDrawable) layoutRoomRegion.getBackground();
            drawable.setStroke(3, context.getResources().getColor(R.color.pcColor));
            drawable.setColor(context.getResources().getColor(R.color.white));
        } else {
            txtRoomRegion.setTextColor(context.getResources().getColor(R.color.black));
            GradientDrawable drawable = (GradientDrawable) layoutRoomRegion.getBackground();
            // A fixed light grey outline, independent of the theme colours.
            drawable.setStroke(3, Utils.parseColor("#E8E8E8"));
            drawable.setColor(context.getResources().getColor(R.color.white));
        }

        txtRoomRegion.setText(roomRegion.RR_Name);
        return curView;
    }
}
