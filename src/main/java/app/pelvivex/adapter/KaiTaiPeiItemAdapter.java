/*
 * Shows cart items in the selection dialog flow. Each row has the name and either quantity plus
 * unit or a sold-out note, a selection area for items flagged isKeXuanFood, pack details for items
 * whose FT_Flag equals Const.FT_Flag_Pack, and a button for the CPYQ requirement. Every action
 * hands off through shared state. Picking a KeXuan item posts SelectKeXuanFood with the FD_ID to
 * InputFoodActivity's handler. Changing a pack calls SelectPackChildActivity.initPackFood before
 * that activity starts. The requirement button writes the static
 * SelectPrintRequireActivity.cartFoodItem before starting its activity, so that screen edits
 * whichever item was set last.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import java.util.List;

public class KaiTaiPeiItemAdapter extends BaseAdapter {
    Context context;
    List<CartFoodItem> list;

    public KaiTaiPeiItemAdapter(Context c, List<CartFoodItem> lst) {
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
        final CartFoodItem item=list.get(i);
        View curView = View.inflate(context, R.layout.griditem_kaitaipeiitem, null);
        LinearLayout layoutFoodName = curView.findViewById(R.id.layoutFoodName);
        FrameLayout layoutSelect = curView.findViewById(R.id.layoutSelect);
        TextView txtSelected = curView.findViewById(R.id.txtSelected);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtFoodCount = curView.findViewById(R.id.txtFoodCount);

        txtFoodName.setText(item.FD_Name);
        // A null SoldOut counts as available. When available, quantity and unit are joined with no
        // space, so 2 with unit U shows "2U".
        if (item.SoldOut!=null && item.SoldOut.equals("1"))
            txtFoodCount.setText("已售罄");
        else
            txtFoodCount.setText(item.F_Quantity+item.FD_DanWei);

        // The select area disappears entirely for ordinary items. The tick only toggles
        // visibility, so rows keep their alignment.
        layoutSelect.setVisibility(item.isKeXuanFood ? View.VISIBLE : View.GONE);
        txtSelected.setVisibility(item.isKeXuanAndSelected ? View.VISIBLE : View.INVISIBLE);
        // The row becomes tappable only for a KeXuan item not yet selected. In every other case
        // the listener is cleared, so tapping the name does nothing.
        if (item.isKeXuanFood && !item.isKeXuanAndSelected) {
            layoutFoodName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Sold-out status is checked again at tap time, and the alert is raised on
                    // SelectKaiTaiPeiActivity.INSTANCE rather than on this adapter's context. No
                    // message is posted.
                    if (item.SoldOut!=null && item.SoldOut.equals("1")) {
                        Tools.alertInfo(SelectKaiTaiPeiActivity.INSTANCE,String.format("%s 已售罄！",item.FD_Name));
                        return;
                    }
                    InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.SelectKeXuanFood, item.FD_ID));
                }
            });
        } else
            layoutFoodName.setOnClickListener(null);
        TextView txtPackInfo = curView.findViewById(R.id.txtPackInfo);
        TextView txtChangePack = curView.findViewById(R.id.txtChangePack);
        // FT_Flag must be non-null, because equals is called on it.
        if (item.FT_Flag.equals(Const.FT_Flag_Pack)) {
            PackSelectedInfo packSelectedInfo = Utils.getPackSelectedInfo(item);
            // Each label/value pair becomes the label in a font tag of the theme main colour, then
            // "：", then the value. Pairs are joined by "；", so pairs (A, x) and (B, y) render as
            // coloured "A：" x "；" coloured "B：" y. With no pairs the text is empty.
            String tmpLabel = "<font color='"+ PubVariable.rootColor.mainColor+"'>%s：</font>%s", tmpValue="";
            for (int k=0;k<packSelectedInfo.infoAry.size();k++) {
                LabelValue labelValue = packSelectedInfo.infoAry.get(k);
                if (tmpValue.equals(""))
                    tmpValue = String.format(tmpLabel,labelValue.label,labelValue.value);
                else
                    tmpValue = tmpValue+"；"+String.format(tmpLabel,labelValue.label, labelValue.value);
            }
            txtPackInfo.setText(Html.fromHtml(tmpValue));
            txtPackInfo.setVisibility(View.VISIBLE);
            // The change link appears if either the pack child or the KouWei can change. The
            // following check must run afterwards, because it overrides this and hides the link
            // for unselected KeXuan items.
            txtChangePack.setVisibility(packSelectedInfo.canChangePackChild || packSelectedInfo.canChangeKouWei ? View.VISIBLE : View.GONE);
            if (item.isKeXuanFood && !item.isKeXuanAndSelected)
                txtChangePack.setVisibility(View.GONE);

            // The listener is attached even when the link is hidden, which is harmless because a
            // GONE view receives no taps.
            txtChangePack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // initPackFood has to run before startActivity so the pack screen finds this
                    // item when it opens.
                    SelectPackChildActivity.initPackFood(item, item.FD_ID);
                    Intent intent = new Intent(context, SelectPackChildActivity.class);
                    context.startActivity(intent);
                }
            });
        } else {
            txtPackInfo.setVisibility(View.GONE);
            txtChangePack.setVisibility(View.GONE);
        }
        TextView txtKouWeiValue = curView.findViewById(R.id.txtKouWeiValue);
        TextView txtKouWeiBtn = curView.findViewById(R.id.txtKouWeiBtn);
        // The requirement UI appears only when quantity is positive and CPYQ_ID is non-empty.
        // CPYQ_ID and CPYQ_Name must be non-null. An empty name hides the value but keeps its
        // space and labels the button "选口味"; otherwise the name appears in brackets and the button
        // reads "改口味".
        if (item.F_Quantity>0 && !item.CPYQ_ID.equals("")) {
            if (item.CPYQ_Name.equals("")) {
                txtKouWeiValue.setVisibility(View.INVISIBLE);
                txtKouWeiBtn.setText("选口味");
            } else {
                txtKouWeiValue.setVisibility(View.VISIBLE);
                txtKouWeiValue.setText("("+item.CPYQ_Name+")");
                txtKouWeiBtn.setText("改口味");
            }
        } else {
            txtKouWeiValue.setVisibility(View.GONE);
            txtKouWeiBtn.setVisibility(View.GONE);
        }
        // Set for every row, including rows where the button is GONE and so cannot be tapped.
        txtKouWeiBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SelectPrintRequireActivity.cartFoodItem = item;
                Intent intent = new Intent(context, SelectPrintRequireActivity.class);
                context.startActivity(intent);
            }
        });
        return curView;
    }
}
