/*
 * Binds BillVip entries to rows of the v2griditem_elebillvip layout, one row per list element,
 * with position used directly as index and item id. getView inflates a new row on each call. It
 * copies name, card number and type name as given, and formats the Pay and Balance amounts through
 * Utils.formatFloat. The list is kept by reference, not copied.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.entity.BillVip;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

import java.util.List;

public class v2EleBillVipAdapter extends BaseAdapter {

    Context context;
    List<BillVip> list;

    public v2EleBillVipAdapter(Context context, List<BillVip> list){
        this.context=context;
        this.list=list;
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
        View curView = View.inflate(context, R.layout.v2griditem_elebillvip,null);

        TextView txtVipName=curView.findViewById(R.id.txtVipName);
        TextView txtVipCardNo=curView.findViewById(R.id.txtVipCardNo);
        TextView txtVipType=curView.findViewById(R.id.txtVipType);
        TextView txtVipConsume=curView.findViewById(R.id.txtVipConsume);
        TextView txtVipBalance=curView.findViewById(R.id.txtVipBalance);

        BillVip eleBillVipRecord = list.get(i);
        txtVipName.setText(eleBillVipRecord.Name);
        txtVipCardNo.setText(eleBillVipRecord.No);
        txtVipType.setText(eleBillVipRecord.TypeName);
        // Only the two amount fields go through formatting; the three text fields are shown
        // unchanged.
        txtVipConsume.setText(Utils.formatFloat(eleBillVipRecord.Pay));
        txtVipBalance.setText(Utils.formatFloat(eleBillVipRecord.Balance));

        return curView;
    }
}
