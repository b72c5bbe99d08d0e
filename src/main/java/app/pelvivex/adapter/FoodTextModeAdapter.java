/*
 * Builds one grid cell per Food for the text-mode menu, showing name, price with unit, a second
 * price line, a sold-out marker and a badge with how many of that food sit in the shared cart list
 * PubVariable.cartFoodItemList. Every getView call inflates a new view and ignores the recycled
 * one, so each cell is rebuilt from the food and the cart at that moment. Tapping a cell posts a
 * ClickFoodCount message carrying the Food to the handler returned by
 * InputFoodActivity.INSTANCE.get(), which therefore must be non-null whenever a cell can be
 * tapped.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class FoodTextModeAdapter extends BaseAdapter {
    /**
     * The list is kept by reference, not copied, so changes made to it by the caller appear after
     * notifyDataSetChanged.
     */
    Context context;
    List<Food> list;

    public FoodTextModeAdapter(Context c, List<Food> lst) {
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
        // The position doubles as the id, so ids shift whenever items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Food food = list.get(i);
        // Inflated without a parent and without reusing the convertView argument, so no old text,
        // colour or badge state can carry over between rows.
        View curView = View.inflate(context, R.layout.griditem_foodtextmode, null);
        TextView badgeCount = curView.findViewById(R.id.badgeCount);
        TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
        TextView txtPrice = curView.findViewById(R.id.txtPrice);
        TextView txtVipPrice = curView.findViewById(R.id.txtVipPrice);

        txtFoodName.setText(food.FD_Name);
        // Formatted by Utils.formatFloat and followed by "元/" and the unit, so a price of 12 with
        // unit U reads as the formatted 12, then "元/U".
        txtPrice.setText(Utils.formatFloat(food.FD_Price)+"元/"+food.FD_DanWei);
        if(PubVariable.bIsMobileDevice) {
            // On mobile, the member line shows "会员:" plus the VIP price only when that price is
            // above zero and not exactly equal to the normal price (price 20, VIP 18 shows 18; VIP
            // 0 or 20 shows nothing). On other devices the same test picks the VIP price with
            // unit, and otherwise the normal price with unit, so that line is never blank.
            txtVipPrice.setText(food.FD_VipPrice>0 && food.FD_VipPrice!= food.FD_Price ? "会员:"+Utils.formatFloat(food.FD_VipPrice) : "");
        } else
            txtVipPrice.setText(food.FD_VipPrice>0 && food.FD_VipPrice!= food.FD_Price?Utils.formatFloat(food.FD_VipPrice)+"元/"+food.FD_DanWei : Utils.formatFloat(food.FD_Price)+"元/"+food.FD_DanWei);

        // A null SoldOut counts as available. Sold-out cells get a name prefix and the theme
        // gradient colour on all three texts, but they keep their click listener.
        if (food.SoldOut!=null && food.SoldOut.equals("1")) {
            txtFoodName.setText("[已售罄]"+food.FD_Name);

            txtFoodName.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
            txtPrice.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
            txtVipPrice.setTextColor(Utils.parseColor(PubVariable.rootColor.themeGradientColor));
        }
        // Linear search of the cart by FD_ID in which the first match wins. Every cart item's
        // FD_ID must be non-null, because equals is called on it.
        CartFoodItem item = null;
        for (int j=0;j<PubVariable.cartFoodItemList.size();j++)
            if (PubVariable.cartFoodItemList.get(j).FD_ID.equals(food.FD_ID)) {
                item = PubVariable.cartFoodItemList.get(j);
                break;
            }
        // INVISIBLE rather than GONE keeps the badge's space, so cells with and without a count
        // keep the same layout.
        if (item!=null && item.F_Quantity>0) {
            badgeCount.setText(Integer.toString(item.F_Quantity));
            badgeCount.setVisibility(View.VISIBLE);
        } else {
            badgeCount.setText("");
            badgeCount.setVisibility(View.INVISIBLE);
        }
        curView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.ClickFoodCount, food));
            }
        });
        return curView;
    }
}
