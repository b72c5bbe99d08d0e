/*
 * Builds the tile for each food in a menu section: picture, name, price, optional member price,
 * hot icon, cart quantity controls and a flavour chip. Quantity and flavour come from the matching
 * entry in the shared PubVariable.cartFoodItemList. Taps on the picture, minus, plus and count are
 * posted as messages to the handler from InputFoodActivity.INSTANCE.get(), so the cart is changed
 * elsewhere. Sold-out foods get an overlay, hidden buttons, and a greyscale picture once the image
 * loader finishes.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FoodAdapter extends BaseAdapter {
	Context context;
	List<Food> list;

	// greyscale filter for sold-out food images
	ColorMatrixColorFilter filter;
	public FoodAdapter(Context c, List<Food> lst){
		context=c;
		list=lst;

		// Saturation 0 removes all colour. One filter built here is shared by every tile of this
		// adapter.
		ColorMatrix cm  = new ColorMatrix();
		cm.setSaturation(0);
		filter = new ColorMatrixColorFilter(cm);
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
		final Food food=list.get(position);
		boolean bTypeFood=false;
		View curView;
		String url="";
		// Foods with TypeFlag "0" on a non-mobile device use the larger tile and a 960 by 840
		// image request. Every other case uses the type tile with a 480 by 420 request, which has
		// the same height-to-width ratio.
		if(food.TypeFlag.equals("0") && !PubVariable.bIsMobileDevice) {
			curView = View.inflate(context, R.layout.griditem_tuijianfood, null);
			if(!food.FD_PicUID.equals(""))
				url="https://food-images.example/static/" + food.FD_PicUID + "?x-oss-process=image/resize,m_fill,h_960,w_840";
		}
		else {
			bTypeFood=true;
			curView = View.inflate(context, R.layout.griditem_typefood, null);
			if(!food.FD_PicUID.equals(""))
				url="https://food-images.example/static/" + food.FD_PicUID + "?x-oss-process=image/resize,m_fill,h_480,w_420";
		}



		FrameLayout layoutFoodImage=curView.findViewById(R.id.layoutFoodImage);
		// For type tiles the frame height follows the screen width. The width left after the dip
		// margin is scaled by 960/840, and halved on non-mobile devices. With screenWidth 1080 and
		// a 390 px margin this gives (1080-390)*960/840 = 788. Multiplying before dividing keeps
		// the integer result close.
		if(bTypeFood){
			ViewGroup.LayoutParams linearParams = layoutFoodImage.getLayoutParams(); //取控件当前的布局参数
			if(PubVariable.bIsMobileDevice)
				linearParams.height = (PubVariable.screenWidth-Utils.dip2px(InputFoodActivity.INSTANCE.get(),130))*960/840;
			else
				linearParams.height = (PubVariable.screenWidth-Utils.dip2px(InputFoodActivity.INSTANCE.get(),135))*960/840/2;
		}
		LinearLayout layoutFoodMsg=curView.findViewById(R.id.layoutFoodMsg);
		layoutFoodMsg.setBackgroundColor(Utils.parseAlphaColor(PubVariable.rootColor.themeColor,"99"));
		TextView txtFoodName=curView.findViewById(R.id.txtFoodName);
		TextView txtKouWei=curView.findViewById(R.id.txtKouWei);
		LinearLayout layoutLeftSpace=curView.findViewById(R.id.layoutLeftSpace);
		final ImageView imgFood=curView.findViewById(R.id.imgFood);
		TextView txtPrice=curView.findViewById(R.id.txtPrice);
		final TextView imgMinis = curView.findViewById(R.id.imgMinis);
		final TextView txtCount = curView.findViewById(R.id.txtCount);
		final TextView badgeCount = curView.findViewById(R.id.badgeCount);

		TextView imgAdd = curView.findViewById(R.id.imgAdd);

		ImageView imgTuiJian=curView.findViewById(R.id.imgTuiJian);
		ImageView imgYiShouQin=curView.findViewById(R.id.imgYiShouQin);

		TextView txtVipPrice=curView.findViewById(R.id.txtVipPrice);

		txtFoodName.setText(food.FD_Name);
		txtPrice.setText("¥"+Utils.formatFloat(food.FD_Price)+"/"+food.FD_DanWei);
		// Empty unless the member price is positive and differs from the regular price.
		txtVipPrice.setText(((food.FD_VipPrice>0 && food.FD_VipPrice!=food.FD_Price)?"会员:"+Utils.formatFloat(food.FD_VipPrice):""));
		// IsHot values 1 to 4 pick an icon. Any other value leaves the layout's own image showing.
		if(food.TypeFlag.equals("0")){
			imgTuiJian.setVisibility(View.VISIBLE);
			if (food.IsHot == 1)
				imgTuiJian.setImageResource(R.mipmap.icon_hot1);
			if (food.IsHot == 2)
				imgTuiJian.setImageResource(R.mipmap.icon_hot2);
			if (food.IsHot == 3)
				imgTuiJian.setImageResource(R.mipmap.icon_hot3);
			if (food.IsHot == 4)
				imgTuiJian.setImageResource(R.mipmap.icon_hot4);
		}
		else {
			imgTuiJian.setVisibility(View.GONE);
		}

		txtKouWei.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Looked up at tap time, so it sees the cart as it is then. It matches on FD_ID
				// alone and does nothing if the food is not in the cart.
				CartFoodItem cartFoodItem=null;
				for(int i=0; i< PubVariable.cartFoodItemList.size(); i++){
					if(PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)){
						cartFoodItem=PubVariable.cartFoodItemList.get(i);
						break;
					}
				}
				if(cartFoodItem!=null){
					SelectPrintRequireActivity.cartFoodItem=cartFoodItem;
					Intent intent = new Intent(context, SelectPrintRequireActivity.class);
					context.startActivity(intent);
				}
			}
		});

		layoutFoodImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(food.SoldOut!=null && food.SoldOut.equals("1")){
					return ;
				}
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.ShowFoodDetail,food));
			}
		});

		imgMinis.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.MinusFood,food));
			}
		});


		imgAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.AddFood,food));
			}
		});

		txtCount.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.ClickFoodCount,food));
			}
		});
		// Unlike the tap lookup, this skips optional entries that are not selected. The first
		// normal or selected optional entry for this food drives the tile.
		CartFoodItem cartFoodItem=null;
		for(int i=0; i< PubVariable.cartFoodItemList.size(); i++){
			if((!PubVariable.cartFoodItemList.get(i).isKeXuanFood ||
					PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected)&&
					PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)){
				cartFoodItem=PubVariable.cartFoodItemList.get(i);
				break;
			}
		}

		if(cartFoodItem!=null && cartFoodItem.F_Quantity>0){
			txtCount.setText(Integer.toString(cartFoodItem.F_Quantity));
			badgeCount.setText(Integer.toString(cartFoodItem.F_Quantity));
			badgeCount.setVisibility(View.VISIBLE);

			imgMinis.setVisibility(View.VISIBLE);
			imgAdd.setVisibility(View.VISIBLE);
			// Entries with F_GroupFlag "3" show their quantity but cannot be changed from this
			// tile: both buttons hide and the count tap is removed.
			if(cartFoodItem.F_GroupFlag!=null && cartFoodItem.F_GroupFlag.equals("3")) {
				imgMinis.setVisibility(View.INVISIBLE);
				imgAdd.setVisibility(View.INVISIBLE);
				txtCount.setOnClickListener(null);
			}
		}
		else{
			// With no entry or a quantity of 0, only plus stays visible so the food can be added.
			txtCount.setText("");
			badgeCount.setText("");
			badgeCount.setVisibility(View.INVISIBLE);

			imgMinis.setVisibility(View.INVISIBLE);
			imgAdd.setVisibility(View.VISIBLE);
		}
		// Checked after the quantity branch, so sold out hides both buttons whatever the cart
		// holds.
		if(food.SoldOut!=null && food.SoldOut.equals("1")) {
			imgYiShouQin.setVisibility(View.VISIBLE);
			imgAdd.setVisibility(View.INVISIBLE);
			imgMinis.setVisibility(View.INVISIBLE);
		}
		else {
			imgYiShouQin.setVisibility(View.GONE);
		}

		// The chip needs a quantity above 0 and a non-empty CPYQ_ID. With no flavour named yet it
		// shows a prompt at size 22. Otherwise it shows the name at size 16 with the left spacer
		// removed.
		if(cartFoodItem!=null && cartFoodItem.F_Quantity>0 && !cartFoodItem.CPYQ_ID.equals("")){
			if(cartFoodItem.CPYQ_Name.equals("")){
				txtKouWei.setText("选择口味");
				txtKouWei.setTextSize(22);
			}
			else
			{
				layoutLeftSpace.setVisibility(View.GONE);
				txtKouWei.setText(cartFoodItem.CPYQ_Name);
				txtKouWei.setTextSize(16);
			}
			txtKouWei.setVisibility(View.VISIBLE);
		}
		else
			txtKouWei.setVisibility(View.GONE);

		String noImg="2022/02/15/1644895471076061268.png";
		// Foods without FD_PicUID load a placeholder at a small size, with the sold-out flag
		// appended to its query.
		if(url.equals(""))
			url="https://food-images.example/static/" + noImg+"?x-oss-process=image/resize,m_fill,h_240,w_210&sold="+food.SoldOut;
		ImageOptions imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.CENTER_CROP)
				.setFailureDrawableId(R.mipmap.noimg)
				.build();
		x.image().bind(imgFood, url, imageOptions,  new Callback.CommonCallback<Drawable>() {
			@Override
			public void onSuccess(Drawable drawable) {

			}

			@Override
			public void onError(Throwable throwable, boolean b) {

			}

			@Override
			public void onCancelled(Callback.CancelledException e) {

			}

			// Runs once loading ends, whether it succeeded, failed or was cancelled, so a sold-out
			// food turns grey even when the failure drawable is shown.
			@Override
			public void onFinished() {
				if(food.SoldOut!=null && food.SoldOut.equals("1")) {
					imgFood.setColorFilter(filter);
				}
			}
		});
		return curView;
	}
}
