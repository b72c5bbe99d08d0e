/*
 * Shows Bill entries as rows with the item name, quantity with its unit, and amount. The clerk and
 * time columns are filled and shown only when F_TaoCanChild is exactly "0", and are hidden in
 * every other case.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.entity.Bill;
import app.pelvivex.song.R;
import app.pelvivex.utils.Utils;

import java.util.List;

public class YiZengSongItemAdapter extends BaseAdapter {

    Context context;
    List<Bill> list;

    public YiZengSongItemAdapter(Context context, List<Bill> list) {
        this.context = context;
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
        Bill item = list.get(position);
        // A new row is inflated on every call, so the visibility of the clerk and time fields is
        // set on every path below.
        View curView = View.inflate(context, R.layout.griditem_yizengsongitem, null);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtCount = curView.findViewById(R.id.txtCount);
        TextView txtMoney = curView.findViewById(R.id.txtMoney);
        TextView txtFreeClerk = curView.findViewById(R.id.txtFreeClerk);
        TextView txtTime = curView.findViewById(R.id.txtTime);

        txtFoodName.setText(item.FoodName);
        // When quantity and unit are strings, they are joined with no space, e.g. "2" and "kg"
        // give "2kg".
        txtCount.setText(item.ShuLiang + item.FD_DanWei);
        txtMoney.setText(item.JinE);
        // The null check comes first so a missing F_TaoCanChild hides the fields instead of
        // throwing; any value other than "0" also hides them.
        if (item.F_TaoCanChild != null && item.F_TaoCanChild.equals("0")) {
            txtFreeClerk.setText(item.F_InputClerk);
            // F_InputTime is formatted by Utils.stampToTime using the pattern "HH:mm", which shows
            // only hours and minutes on a 24-hour clock.
            txtTime.setText(Utils.stampToTime(item.F_InputTime, "HH:mm"));
            txtFreeClerk.setVisibility(View.VISIBLE);
            txtTime.setVisibility(View.VISIBLE);
        } else {
            txtFreeClerk.setVisibility(View.GONE);
            txtTime.setVisibility(View.GONE);
        }

        return curView;
    }
}
