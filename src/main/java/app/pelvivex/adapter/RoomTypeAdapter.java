/*
 * Draws room-type filter chips in the same way as the region chips. The type whose RT_ID equals
 * the static selectedID gets pcColor text and stroke, and the rest get black text with a light
 * grey stroke, all on a white fill. The adapter only reads the selection; the caller sets
 * selectedID and refreshes the list.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.RoomType;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

import java.util.List;

public class RoomTypeAdapter extends BaseAdapter {
    Context context;
    List<RoomType> list;

    public RoomTypeAdapter(Context c, List<RoomType> lst) {
        context=c;
        list=lst;
    }

    /**
     * Static and shared across instances, independent of the region adapter's own selectedID. It
     * must stay non-null, because equals is called on it.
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
        RoomType roomType = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_roomtype, null);
        LinearLayout layoutRoomType = curView.findViewById(R.id.layoutRoomType);
        TextView txtRoomType = curView.findViewById(R.id.txtRoomType);

        // A null RT_ID never matches.
        if (selectedID.equals(roomType.RT_ID)) {
            txtRoomType.setTextColor(context.getResources().getColor(R.color.pcColor));
            // Assumes a GradientDrawable background. Stroke width 3 and the fill are set in both
            // branches so neither state depends on the other.
            GradientDrawable drawable = (GradientDrawable) layoutRoomType.getBackground();
            drawable.setStroke(3, context.getResources().getColor(R.color.pcColor));
            drawable.setColor(context.getResources().getColor(R.color.white));
        } else {
            txtRoomType.setTextColor(context.getResources().getColor(R.color.black));
            GradientDrawable drawable = (GradientDrawable) layoutRoomType.getBackground();
            drawable.setStroke(3, Utils.parseColor("#E8E8E8"));
            drawable.setColor(context.getResources().getColor(R.color.white));
        }

        txtRoomType.setText(roomType.RT_Name);
        return curView;
    }
}
