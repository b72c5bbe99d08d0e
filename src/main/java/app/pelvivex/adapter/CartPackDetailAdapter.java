/*
 * Renders each detail row of a pack group in the cart: the food name, a quantity with minus and
 * plus controls, an optional alternative-choice button and a flavour button. Rows change nothing
 * themselves. Minus, plus and alternative taps are posted as messages to the handler from
 * InputFoodActivity.INSTANCE.get(). A count tap goes to SelectPackChildActivity.INSTANCE.mHandler,
 * and a flavour tap starts SelectPrintRequireActivity. Row state is read from the shared
 * PubVariable.cartFoodItemList, so that list must be filled before rows are drawn.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;

import java.util.List;

public class CartPackDetailAdapter extends BaseAdapter {
	Context context;
	List<CartPackDetail> list;
	public CartPackDetailAdapter(Context c,List<CartPackDetail> lst){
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
	public View getView(final int position,  View convertView, ViewGroup parent) {
		final CartPackDetail cartPackDetail=list.get(position);

		// Each call inflates a fresh row, so every visibility and listener set below starts from
		// the layout defaults.
		View curView=View.inflate(context, R.layout.griditem_cartpackdetail, null);

		final TextView btnBeiXuan = curView.findViewById(R.id.btnBeiXuan);
		// The button appears only for two or more alternatives. The message carries isBiXuan=true
		// to mark a single detail row, where CartPackItemAdapter sends false for a whole group.
		if(cartPackDetail.beiXuanLength>1){
			btnBeiXuan.setVisibility(View.VISIBLE);
			btnBeiXuan.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BeiXuanItem beiXuanItem=new BeiXuanItem();
					beiXuanItem.isBiXuan=true;
					beiXuanItem.beiXuanIndex=cartPackDetail.beiXuanIndex;
					beiXuanItem.beiXuanLength=cartPackDetail.beiXuanLength;
					beiXuanItem.PackFoodID=cartPackDetail.PackFoodID;
					beiXuanItem.TCD_ID=cartPackDetail.TCD_ID;
					InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.SelectBeiXuan,beiXuanItem));
				}
			});
		}else{
			btnBeiXuan.setVisibility(View.GONE);
		}

		TextView txtFoodName=curView.findViewById(R.id.txtFoodName);
		final TextView imgMinis = curView.findViewById(R.id.imgMinis);
		final TextView txtCount = curView.findViewById(R.id.txtCount);

		TextView imgAdd = curView.findViewById(R.id.imgAdd);


		txtCount.setText(Integer.toString(cartPackDetail.F_Quantity));
		CartFoodItem cartFoodItem=null;
		// Takes the first cart entry whose FD_ID equals this row's PackFoodID, that is, the owning
		// pack. It stays null if the pack is not in the cart.
		for(int i=0; i< PubVariable.cartFoodItemList.size(); i++){
			if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(cartPackDetail.PackFoodID)){
				cartFoodItem=PubVariable.cartFoodItemList.get(i);
				break;
			}
		}
		// For group "-1" rows, or when the owning pack has quantity 0, minus and plus are hidden
		// but keep their space. No click listeners are attached, so the count is not tappable
		// either. A null cart entry alone does not hide them.
		if(cartPackDetail.GroupID.equals("-1") || (cartFoodItem!=null && cartFoodItem.F_Quantity==0)) {
			imgMinis.setVisibility(View.INVISIBLE);
			imgAdd.setVisibility(View.INVISIBLE);
		}
		else{
			imgMinis.setVisibility(View.VISIBLE);
			imgAdd.setVisibility(View.VISIBLE);

			imgMinis.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.MinusPackChild,cartPackDetail));
				}
			});


			imgAdd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.AddPackChild,cartPackDetail));
				}
			});

			txtCount.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					SelectPackChildActivity.INSTANCE.mHandler.sendMessage(SelectPackChildActivity.INSTANCE.mHandler.obtainMessage(SelectPackChildActivity.ClickCartPackDetailCount,cartPackDetail));
				}
			});
		}

		txtFoodName.setText(cartPackDetail.FD_Name);


		TextView txtKouWeiValue=curView.findViewById(R.id.txtKouWeiValue);
		TextView txtKouWeiBtn=curView.findViewById(R.id.txtKouWeiBtn);

				// Runs after the branch above so that sold out wins. The buttons collapse, the
				// count is replaced by a fixed label, and its tap listener is removed even if one
				// was just set.
				if (cartPackDetail.SoldOut != null && cartPackDetail.SoldOut.equals("1")) {
					imgMinis.setVisibility(View.GONE);
					imgAdd.setVisibility(View.GONE);
					txtCount.setText("已售罄");
					txtCount.setOnClickListener(null);
				}

		// Flavour controls show only for a quantity above 0 and a non-empty CPYQ_ID. An empty
		// CPYQ_Name means no flavour is chosen yet, so the value is hidden and the button prompts
		// a first choice. Otherwise the name is shown in brackets, so "X" becomes "(X)".
		if(cartPackDetail.F_Quantity>0 && !cartPackDetail.CPYQ_ID.equals("")){
			if(cartPackDetail.CPYQ_Name.equals("")){
				txtKouWeiValue.setVisibility(View.INVISIBLE);
				txtKouWeiBtn.setText("选口味");
			}
			else{
				txtKouWeiValue.setVisibility(View.VISIBLE);
				txtKouWeiValue.setText("("+cartPackDetail.CPYQ_Name+")");
				txtKouWeiBtn.setText("改口味");
			}
		}
		else {
			txtKouWeiValue.setVisibility(View.GONE);
			txtKouWeiBtn.setVisibility(View.GONE);
		}

		// Attached in every case, even when the button is gone. The static fields are set before
		// the activity starts, with cartFoodItem cleared so that only the pack detail is passed.
		txtKouWeiBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SelectPrintRequireActivity.cartFoodItem=null;
				SelectPrintRequireActivity.cartPackDetail=cartPackDetail;
				Intent intent = new Intent(context, SelectPrintRequireActivity.class);
				context.startActivity(intent);
			}
		});

		return curView;
	}
}
