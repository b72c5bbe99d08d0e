/*
 * Shows each RoomBtn as a cell inflated from griditem_roombtn, with its image set from
 * roomBtn.resource and its text from roomBtn.title. The caller's list is used by reference.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import app.pelvivex.http.entity.RoomBtn;
import app.pelvivex.song.R;

import java.util.List;

public class RoomBtnAdapter extends BaseAdapter {
    Context context;
    List<RoomBtn> list;

    public RoomBtnAdapter(Context c, List<RoomBtn> lst) {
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
        // The position serves as the id, so ids shift when the list changes.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        RoomBtn roomBtn = list.get(i);
        // A new cell is inflated for every position, and the passed-in view is not reused.
        View curView = View.inflate(context, R.layout.griditem_roombtn, null);
        ImageView imgRoomBtn = curView.findViewById(R.id.imgRoomBtn);
        TextView txtRoomBtn = curView.findViewById(R.id.txtRoomBtn);

        // The resource field is passed straight to setImageResource as a resource id.
        imgRoomBtn.setImageResource(roomBtn.resource);
        txtRoomBtn.setText(roomBtn.title);
        return curView;
    }
}
