/*
 * Lists MasterItem history entries in a grid. The entry whose MT_ID matches
 * PubVariable.selectRoom.MT_ID is marked with "√" and coloured pcColor, while all others are black
 * with an empty mark. Each row shows 订台人 and the 开台 and 离台 timestamps reduced to hours and minutes
 * by Utils.stampToTime. Every call inflates a new view, and the selection lives in PubVariable, so
 * this adapter only reflects it.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.MasterItem;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class HisViewAdapter extends BaseAdapter {
    Context context;
    List<MasterItem> list;

    public HisViewAdapter(Context c, List<MasterItem> lst) {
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
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        MasterItem masterItem = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_his, null);
        LinearLayout layout = curView.findViewById(R.id.layoutRoot);
        TextView txtChoise = curView.findViewById(R.id.txtChoise);
        TextView txtReserve = curView.findViewById(R.id.txtReserve);
        TextView txtCheckIn = curView.findViewById(R.id.txtCheckIn);
        TextView txtCheckOut = curView.findViewById(R.id.txtCheckOut);

        // PubVariable.selectRoom and its MT_ID must be non-null, because equals is called on it. A
        // null MT_ID on the history item just never matches.
        if (PubVariable.selectRoom.MT_ID.equals(masterItem.MT_ID)) {
            txtChoise.setText("√");
            txtChoise.setTextColor(context.getResources().getColor(R.color.pcColor));
            txtReserve.setTextColor(context.getResources().getColor(R.color.pcColor));
            txtCheckIn.setTextColor(context.getResources().getColor(R.color.pcColor));
            txtCheckOut.setTextColor(context.getResources().getColor(R.color.pcColor));
        } else {
            txtChoise.setText("");
            txtChoise.setTextColor(context.getResources().getColor(R.color.black));
            txtReserve.setTextColor(context.getResources().getColor(R.color.black));
            txtCheckIn.setTextColor(context.getResources().getColor(R.color.black));
            txtCheckOut.setTextColor(context.getResources().getColor(R.color.black));
        }
        txtReserve.setText(masterItem.订台人);
        // Only the "HH:mm" part is shown, so entries from different days at the same clock time
        // look identical here.
        txtCheckIn.setText(Utils.stampToTime(masterItem.开台,"HH:mm"));
        txtCheckOut.setText(Utils.stampToTime(masterItem.离台,"HH:mm"));
        return curView;
    }
}
