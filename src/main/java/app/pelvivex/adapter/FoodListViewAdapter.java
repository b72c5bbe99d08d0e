/*
 * Renders one menu section per row: the type name, then its foods in a nested grid.
 * PubVariable.foodIsTextMode chooses between two modes. Text mode uses a single-column
 * FoodTextModeAdapter list with the header row shown. Picture mode uses the FoodAdapter grid with
 * the header hidden.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.http.entity.FoodListViewItem;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;

import java.util.List;

public class FoodListViewAdapter extends BaseAdapter {
	Context context;
	List<FoodListViewItem> list;


	public FoodListViewAdapter(Context c, List<FoodListViewItem> lst){
		context=c;
		list=lst;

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
		FoodListViewItem foodListViewItem=list.get(position);

		View curView = View.inflate(context, R.layout.griditem_foodlistview, null);

		TextView txtTypeName = curView.findViewById(R.id.txtTypeName);
		LinearLayout layoutTextModeHead=curView.findViewById(R.id.layoutTextModeHead);
		txtTypeName.setText(foodListViewItem.type.FT_Name);

		layoutTextModeHead.setVisibility(PubVariable.foodIsTextMode?View.VISIBLE:View.GONE);


		MyGridView foodGirdView = curView.findViewById(R.id.foodGirdView);

		if(PubVariable.foodIsTextMode){
			foodGirdView.setNumColumns(1);
			FoodTextModeAdapter foodTextModeAdapter=new FoodTextModeAdapter(context,foodListViewItem.foods);
			foodGirdView.setAdapter(foodTextModeAdapter);
		}
		else {
			// In picture mode, the section with FT_ID "0" and every section on a mobile device use
			// one column. Other sections use two, and for those devices FoodAdapter also halves
			// the type tile height.
			if (foodListViewItem.type.FT_ID.equals("0"))
				foodGirdView.setNumColumns(1);
			else {
				if (PubVariable.bIsMobileDevice) {
					//查询手机还是平板
					foodGirdView.setNumColumns(1);
				} else {
					foodGirdView.setNumColumns(2);
				}
			}
			FoodAdapter foodAdapter = new FoodAdapter(context, foodListViewItem.foods);
			foodGirdView.setAdapter(foodAdapter);
		}
		return curView;
	}
}
