/*
 * Renders the food-category list, one fresh cell per FoodType. The cell whose FT_ID equals the
 * static InputFoodActivity.selectType gets a tinted background and a visible selection marker. The
 * category named "店家推荐" also shows the txtZan label. Changing the selection means updating
 * selectType elsewhere and refreshing this adapter, since the adapter only reads it.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.FoodType;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class FoodTypeAdapter extends BaseAdapter {
    Context context;
    List<FoodType> list;

    public FoodTypeAdapter(Context c, List<FoodType> lst) {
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
        FoodType foodType = list.get(i);
        View curView = View.inflate(context, R.layout.griditem_foodtype, null);
        LinearLayout layoutRoot = curView.findViewById(R.id.layoutRoot);
        TextView txtName = curView.findViewById(R.id.txtName);
        TextView txtZan = curView.findViewById(R.id.txtZan);
        TextView imgSelected = curView.findViewById(R.id.imgSelected);

        txtName.setText(foodType.FT_Name);
        // An exact string match on the name, so FT_Name must be non-null. Any other spelling hides
        // the label.
        txtZan.setVisibility(foodType.FT_Name.equals("店家推荐") ? View.VISIBLE : View.GONE);
        // FT_ID must be non-null. A null selectType simply matches nothing.
        if (foodType.FT_ID.equals(InputFoodActivity.selectType)) {
            // Only the selected cell sets a background. Unselected cells rely on the layout
            // default, which is enough because every cell is newly inflated.
            layoutRoot.setBackgroundColor(Utils.parseAlphaColor(PubVariable.rootColor.mainColor,"1A"));
            imgSelected.setVisibility(View.VISIBLE);
        } else
            imgSelected.setVisibility(View.GONE);
        return curView;
    }
}
