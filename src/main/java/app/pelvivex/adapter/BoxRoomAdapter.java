/*
 * Builds one grid cell per BoxRoom from griditem_boxroom and highlights the cell whose R_ID equals
 * the hosting activity's selectedBoxRoom.R_ID. The list is held by reference, so the caller
 * changes it and then refreshes the adapter.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.dialog.BoundRoomActivity;
import app.pelvivex.http.entity.BoxRoom;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

import java.util.List;

//绑定包房窗口的房台列表
public class BoxRoomAdapter extends BaseAdapter {
    /**
     * Must be a BoundRoomActivity, because getView casts it to read the current selection.
     */
    Context context;
    List<BoxRoom> list;

    public BoxRoomAdapter(Context c, List<BoxRoom> lst) {
        context=c;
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
        // The position serves as the id, so ids shift when entries are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        BoxRoom boxRoom = list.get(i);
        // Every call inflates a new cell and leaves the passed-in view unused.
        View curView = View.inflate(context, R.layout.griditem_boxroom, null);
        LinearLayout layoutBoxRoom = curView.findViewById(R.id.layoutBoxRoom);
        TextView txtBoxRoomName = curView.findViewById(R.id.txtBoxRoomName);
        TextView txtBoxRoomInfo = curView.findViewById(R.id.txtBoxRoomInfo);

        //背景为共用的shape资源，先mutate再改色，免得各房台互相影响
        GradientDrawable drawable = (GradientDrawable) layoutBoxRoom.getBackground().mutate();
        // The selected cell gets pcColor text and a 3-pixel pcColor border. Every other cell gets
        // black text and a light grey 3-pixel border. Both keep a white fill.
        if (boxRoom.R_ID.equals(((BoundRoomActivity) context).selectedBoxRoom.R_ID)) {
            txtBoxRoomName.setTextColor(context.getResources().getColor(R.color.pcColor));
            drawable.setStroke(3, context.getResources().getColor(R.color.pcColor));
            drawable.setColor(context.getResources().getColor(R.color.white));
        } else {
            txtBoxRoomName.setTextColor(context.getResources().getColor(R.color.black));
            drawable.setStroke(3, Utils.parseColor("#E8E8E8"));
            drawable.setColor(context.getResources().getColor(R.color.white));
        }

        txtBoxRoomName.setText(boxRoom.R_Name);
        // RR_Name and RT_Name are joined by one space, so values X and Y show as "X Y".
        txtBoxRoomInfo.setText(boxRoom.RR_Name + " " + boxRoom.RT_Name);
        return curView;
    }
}
