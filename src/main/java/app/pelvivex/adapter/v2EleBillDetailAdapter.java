/*
 * Builds one list row per v2EleBillRecord, picking which section of the v2griditem_elebilldetail
 * layout to show from the record's RowType. getView inflates a fresh row on each call and hides
 * every section. It then reveals the one section that RowType names (Header, FlowerHead, Detail or
 * Child, HeJi, Footer) and fills in its text. The static v2EleBillActivity.BillType is read on
 * each call and decides whether the quantity columns show a single combined count or separate
 * input and count cells. The list is held by reference, so getCount and getView read whatever it
 * holds at the time they run.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.v2EleBillRecord;
import app.pelvivex.song.R;
import app.pelvivex.song.v2EleBillActivity;
import app.pelvivex.utils.Utils;

import java.util.List;

public class v2EleBillDetailAdapter extends BaseAdapter {

    Context context;
    /**
     * Rows in display order; position i in getView indexes straight into this list, and getItemId
     * returns that same position.
     */
    List<v2EleBillRecord> list;

    public v2EleBillDetailAdapter(Context context, List<v2EleBillRecord> list){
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
        // A new row is inflated on every call and the passed-in view is not reused, so no text,
        // colour or visibility from an earlier row carries over.
        View curView = View.inflate(context, R.layout.v2griditem_elebilldetail,null);

        LinearLayout layoutHeader=curView.findViewById(R.id.layoutHeader);
        TextView txtTitle=curView.findViewById(R.id.txtTitle);

        LinearLayout layoutFlowerHead=curView.findViewById(R.id.layoutFlowerHead);

        LinearLayout layoutDetail=curView.findViewById(R.id.layoutDetail);
        TextView txtFoodName=curView.findViewById(R.id.txtFoodName);
        TextView txtFoodPrice=curView.findViewById(R.id.txtFoodPrice);
        TextView txtFoodCountSum=curView.findViewById(R.id.txtFoodCountSum);
        TextView txtInput=curView.findViewById(R.id.txtInput);
        TextView txtFoodCountDetail=curView.findViewById(R.id.txtFoodCountDetail);
        TextView txtFoodMoney=curView.findViewById(R.id.txtFoodMoney);
        TextView txtDescript=curView.findViewById(R.id.txtDescript);

        TextView txtHeJi=curView.findViewById(R.id.txtHeJi);

        // BillType is read at bind time, so a change only affects rows built after it. Mode 1
        // shows one combined count column; any other value shows the input and per-row count
        // columns instead.
        if(v2EleBillActivity.BillType==1){//流水账
            txtFoodCountSum.setVisibility(View.VISIBLE);
            txtInput.setVisibility(View.GONE);
            txtFoodCountDetail.setVisibility(View.GONE);
        }else{  //详细账
            txtFoodCountSum.setVisibility(View.GONE);
            txtInput.setVisibility(View.VISIBLE);
            txtFoodCountDetail.setVisibility(View.VISIBLE);
        }

        LinearLayout layoutFooter=curView.findViewById(R.id.layoutFooter);
        TextView txtSum=curView.findViewById(R.id.txtSum);

        // Every section starts hidden. INVISIBLE keeps the header, detail, footer and HeJi views
        // taking up their space, while GONE removes the flower-head block from layout.
        layoutHeader.setVisibility(View.INVISIBLE);
        layoutFlowerHead.setVisibility(View.GONE);
        layoutDetail.setVisibility(View.INVISIBLE);
        layoutFooter.setVisibility(View.INVISIBLE);
        txtHeJi.setVisibility(View.INVISIBLE);

        v2EleBillRecord eleBillRecord = list.get(i);
        // A null RowType throws NullPointerException at this switch; a value matching no case
        // leaves every section hidden, giving a blank row.
        switch (eleBillRecord.RowType){
            case "Header":
                txtTitle.setLayerType(View.LAYER_TYPE_SOFTWARE,null);
                txtTitle.setText(eleBillRecord.TotalType);
                layoutHeader.setVisibility(View.VISIBLE);
                break;
            case "FlowerHead":
                layoutFlowerHead.setVisibility(View.VISIBLE);
                break;
            case "Detail":
            case "Child":
                txtFoodName.setText(eleBillRecord.F_FoodName);
                txtInput.setText(eleBillRecord.Input);
                txtFoodPrice.setText(eleBillRecord.F_Price);

                // The quantity is the count string with the unit appended when one is present,
                // e.g. FoodCount "2" and F_Monad "box" give "2box". Both count cells get the same
                // text, and BillType decides which one is visible.
                String foodCount=eleBillRecord.FoodCount;
                if(eleBillRecord.F_Monad!=null){
                    foodCount+=eleBillRecord.F_Monad;
                }
                txtFoodCountSum.setText(foodCount);
                txtFoodCountDetail.setText(foodCount);
                txtFoodMoney.setText(eleBillRecord.FoodMoney);
                txtDescript.setText(eleBillRecord.Descript);

                // Child rows share the Detail layout and differ only in text colour, which is set
                // to colorBillChild; Detail rows keep the colours from the layout.
                if(eleBillRecord.RowType.equals("Child")){
                    txtFoodName.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtInput.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtFoodPrice.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtFoodCountSum.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtFoodCountDetail.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtFoodMoney.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                    txtDescript.setTextColor(context.getResources().getColor(R.color.colorBillChild));
                }

                layoutDetail.setVisibility(View.VISIBLE);
                break;
            case "HeJi":
                // HeJi rows reuse the FoodCount field as the text of their single line.
                txtHeJi.setText(eleBillRecord.FoodCount);
                txtHeJi.setVisibility(View.VISIBLE);
                break;
            case "Footer":
                // The footer value is converted with Float.valueOf and then formatted by
                // Utils.formatFloat before display.
                txtSum.setText(Utils.formatFloat(Float.valueOf(eleBillRecord.FooterSumValue)));
                layoutFooter.setVisibility(View.VISIBLE);
                break;
        }

        return curView;
    }
}
