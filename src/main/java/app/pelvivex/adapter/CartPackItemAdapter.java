/*
 * Renders one pack group per row: a header with the group name and portion count, an optional
 * alternative-choice button, and a nested list of the group's detail rows built by
 * CartPackDetailAdapter. The group's owning pack is looked up in the shared
 * PubVariable.cartFoodItemList to decide the header text.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.http.Const;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;

import java.util.List;

public class CartPackItemAdapter extends BaseAdapter {
	Context context;
	List<CartPackItem> list;
	public CartPackItemAdapter(Context c, List<CartPackItem> lst){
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final CartPackItem cartPackItem=list.get(position);

		View curView=View.inflate(context, R.layout.griditem_cartpackitem, null);

		TextView txtGroupName=curView.findViewById(R.id.txtGroupName);
		TextView btnBeiXuan = curView.findViewById(R.id.btnBeiXuan);

		// Shown only for two or more alternatives. isBiXuan=false marks the message as being about
		// the whole group rather than one detail row.
		if(cartPackItem.beiXuanLength>1){
			btnBeiXuan.setVisibility(View.VISIBLE);
			btnBeiXuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BeiXuanItem beiXuanItem=new BeiXuanItem();
					beiXuanItem.isBiXuan=false;
					beiXuanItem.beiXuanIndex=cartPackItem.beiXuanIndex;
					beiXuanItem.beiXuanLength=cartPackItem.beiXuanLength;
					beiXuanItem.PackFoodID=cartPackItem.PackFoodID;
					beiXuanItem.TCD_ID=cartPackItem.TCD_ID;
					InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.SelectBeiXuan,beiXuanItem));
				}
			});
		}else{
			btnBeiXuan.setVisibility(View.GONE);
		}

		// First cart entry whose FD_ID equals PackFoodID, or null if the pack is not in the cart.
		CartFoodItem cartFoodItem=null;
		for(int i=0; i< PubVariable.cartFoodItemList.size(); i++){
			if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackItem.PackFoodID)){
				cartFoodItem=PubVariable.cartFoodItemList.get(i);
				break;
			}
		}

		// Group "-1" rows show the group name only when the owning cart entry is a pack type.
		// Otherwise a fixed label takes its place.
		if(cartPackItem.GroupID.equals("-1")){
			txtGroupName.setText(cartFoodItem!=null && cartFoodItem.FT_Flag.equals(Const.FT_Flag_Pack)?cartPackItem.GroupName:"赠送项目");
		}
		else {
			// The header count is TCFZ_Count times the pack quantity, so 2 and 3 give 6. A
			// non-pack entry or a quantity of 0 keeps the factor at 1, and with no cart entry no
			// count is shown.
			int foodCount=1;
			if(cartFoodItem!=null && cartFoodItem.FT_Flag.equals(Const.FT_Flag_Pack) && cartFoodItem.F_Quantity>0)
				foodCount=cartFoodItem.F_Quantity;
			txtGroupName.setText(cartPackItem.GroupName  +(cartFoodItem!=null?("(数量:"+cartPackItem.TCFZ_Count*foodCount+")"):""));
		}
		MyListView gridView=curView.findViewById(R.id.gridView);

		// A new adapter over the group's child list is built on every call.
		CartPackDetailAdapter cartPackDetailAdapter = new CartPackDetailAdapter(context,cartPackItem.child);
		gridView.setAdapter(cartPackDetailAdapter);

		return curView;
	}
}
