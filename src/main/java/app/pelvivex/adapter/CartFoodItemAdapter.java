/*
 * Renders each CartFoodItem as a cart row with its name, price, optional VIP price, quantity
 * controls, clerk choice, taste requirement and pack details. Taps don't edit the list here. They
 * post messages to the CartActivity or InputFoodActivity handlers, pass the item through static
 * fields to dialog activities, or call InputFoodActivity.processAddFood. Later visibility steps
 * override earlier ones, so their order matters: the clerk button is set up first and then hidden
 * for the Flower flag or a gift order, and the group-flag check runs last so it wins over the
 * quantity controls.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.component.TextView_cartPrintRequireBtn;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;
import app.pelvivex.song.CartActivity;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.util.List;

public class CartFoodItemAdapter extends BaseAdapter
{
	Context context;
	List<CartFoodItem> list;

	public CartFoodItemAdapter(Context c, List<CartFoodItem> lst)
	{
		context = c;
		list = lst;
	}

	@Override
	public int getCount()
	{
		return list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return list.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final CartFoodItem item = list.get(position);
		View curView = View.inflate(context, R.layout.griditem_cartfooditem, null);

		TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
		TextView txtPrice = curView.findViewById(R.id.txtPrice);
		TextView txtVipPrice = curView.findViewById(R.id.txtVipPrice);

		txtFoodName.setText(item.FD_Name);
		txtPrice.setText("¥" + Utils.formatFloat(item.FD_Price));

		String sVipPrice = "";
		// The VIP line appears only when the VIP price is positive and differs from the normal
		// price; price 20 with VIP 20 hides it, while VIP 18 shows it.
		if (item.FD_VipPrice > 0 && item.FD_VipPrice != item.FD_Price)
		{
			sVipPrice = "会员价:" + Utils.formatFloat(item.FD_VipPrice);
		}
		txtVipPrice.setText(sVipPrice);
		txtVipPrice.setVisibility(sVipPrice.equals("") ? View.GONE : View.VISIBLE);

		TextView imgMinis = curView.findViewById(R.id.imgMinis);
		TextView txtCount = curView.findViewById(R.id.txtCount);
		TextView imgAdd = curView.findViewById(R.id.imgAdd);

		TextView txtDelete = curView.findViewById(R.id.txtDelete);

		TextView txtCartFoodTag = curView.findViewById(R.id.txtCartFoodTag);

		txtCount.setText(Integer.toString(item.F_Quantity));

		//推销人
		final TextView txtTuiXiaoRenLabel = curView.findViewById(R.id.txtTuiXiaoRenLabel);
		TextView txtTuiXiaoRenValue = curView.findViewById(R.id.txtTuiXiaoRenValue);
		TextView_cartPrintRequireBtn txtTuiXiaoRenBtn = curView.findViewById(R.id.txtTuiXiaoRenBtn);
		String sClerks = "";
		// Clerk names are joined with commas; an empty list hides the label and value and leaves
		// the button prompting for a choice.
		for (int i = 0; i < item.flower.size(); i++)
		{
			sClerks += (sClerks.equals("") ? "" : ",") + item.flower.get(i).ClerkName;
		}
		if (sClerks.equals(""))
		{
			txtTuiXiaoRenLabel.setVisibility(View.GONE);
			txtTuiXiaoRenValue.setVisibility(View.GONE);
			txtTuiXiaoRenBtn.setVisibility(View.VISIBLE);
			txtTuiXiaoRenBtn.setText("选择推销人");
		}
		else
		{
			txtTuiXiaoRenLabel.setVisibility(View.VISIBLE);
			txtTuiXiaoRenValue.setVisibility(View.VISIBLE);
			txtTuiXiaoRenValue.setText(sClerks);
			txtTuiXiaoRenBtn.setVisibility(View.VISIBLE);
			txtTuiXiaoRenBtn.setText("更改");
		}

		// Runs after the branch above, so it overrides the VISIBLE set there.
		if (item.FT_Flag.equals(Const.FT_Flag_Flower))
		{
			txtTuiXiaoRenBtn.setVisibility(View.GONE);
		}

		txtTuiXiaoRenBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CartActivity.INSTANCE.get().sendMessage(CartActivity.INSTANCE.get().obtainMessage(CartActivity.ClickCartTiChengRen, item));
			}
		});

		// The global order type can hide the button too, whatever the item's flags are.
		if (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong))
		{
			txtTuiXiaoRenBtn.setVisibility(View.GONE);
		}

		//口味要求
		final TextView txtKouWeiLabel = curView.findViewById(R.id.txtKouWeiLabel);
		TextView txtKouWeiValue = curView.findViewById(R.id.txtKouWeiValue);
		TextView_cartPrintRequireBtn txtKouWeiBtn = curView.findViewById(R.id.txtKouWeiBtn);

		// With no requirement ID or a quantity of zero or less, the whole taste section
		// disappears. With an ID but no name, the value is INVISIBLE (it keeps its space) and the
		// button prompts for a choice.
		if (item == null || item.F_Quantity <= 0 || item.CPYQ_ID.equals(""))
		{
			txtKouWeiLabel.setVisibility(View.GONE);
			txtKouWeiValue.setVisibility(View.GONE);
			txtKouWeiBtn.setVisibility(View.GONE);
		}
		else
		{
			if (item.CPYQ_Name.equals(""))
			{
				txtKouWeiLabel.setVisibility(View.GONE);
				txtKouWeiValue.setVisibility(View.INVISIBLE);
				txtKouWeiBtn.setText("选择口味");
			}
			else
			{
				txtKouWeiLabel.setVisibility(View.VISIBLE);
				txtKouWeiValue.setVisibility(View.VISIBLE);
				txtKouWeiValue.setText(item.CPYQ_Name);
				txtKouWeiBtn.setText("更改");
			}
		}

		txtKouWeiBtn.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The dialog reads the item from this static field, so the field must be set
				// before startActivity.
				SelectPrintRequireActivity.cartFoodItem = item;
				Intent intent = new Intent(context, SelectPrintRequireActivity.class);
				context.startActivity(intent);
			}
		});

		//减号
		imgMinis.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.MinusCartItem, item));
			}
		});

		//加号
		imgAdd.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.AddCartItem, item));
			}
		});

		//修改数量
		txtCount.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				CartActivity.INSTANCE.get().sendMessage(CartActivity.INSTANCE.get().obtainMessage(CartActivity.ClickCartFoodCount, item));
			}
		});

		//删除
		txtDelete.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Delete goes through processAddFood, which is called with the activity's keyboard
				// fields. They are set first, with the food cleared and the item stored, then
				// passed in with true and 0.
				InputFoodActivity.INSTANCE.get().keyBoardFood = null;
				InputFoodActivity.INSTANCE.get().keyBoardItem = item;
				InputFoodActivity.INSTANCE.get().processAddFood(InputFoodActivity.INSTANCE.get().keyBoardItem, InputFoodActivity.INSTANCE.get().keyBoardFood, true, 0);
			}
		});

		//已结账菜品不允许加减
		if (item.FT_Flag.equals(Const.FT_Flag_Flower))
		{
			imgMinis.setVisibility(View.INVISIBLE);
			imgAdd.setVisibility(View.INVISIBLE);
			// Removing the listener stops the count from being edited by tapping.
			txtCount.setOnClickListener(null);
		}
		else
		{
			imgMinis.setVisibility(View.VISIBLE);
			imgAdd.setVisibility(View.VISIBLE);
		}

		//套餐标签
		String tagName = Utils.getHotName(item.IsHot);

		TextView txtPackInfo = curView.findViewById(R.id.txtPackInfo);
		TextView txtChangePack = curView.findViewById(R.id.txtChangePack);

		//套餐
		if (item.FT_Flag.equals(Const.FT_Flag_Pack) || item.BuyFree.equals("1"))
		{
			PackSelectedInfo packSelectedInfo = Utils.getPackSelectedInfo(item);

			// Each label/value pair is rendered as HTML with the label in the root main color, and
			// pairs are separated by "；". Two pairs give "<font…>A：</font>x；<font…>B：</font>y".
			String labelValueHtml = "<font color='" + PubVariable.rootColor.mainColor + "'>%s：</font>%s";
			String str = "";
			for (int i = 0; i < packSelectedInfo.infoAry.size(); i++)
			{
				LabelValue labelValue = packSelectedInfo.infoAry.get(i);
				if (str.equals(""))
					str = String.format(labelValueHtml, labelValue.label, labelValue.value);
				else
					str += "；" + String.format(labelValueHtml, labelValue.label, labelValue.value);
			}

			txtPackInfo.setText(Html.fromHtml(str));
			txtPackInfo.setVisibility(View.VISIBLE);

			// The change button is hidden only when neither pack children nor taste can be
			// changed.
			txtChangePack.setVisibility(!packSelectedInfo.canChangePackChild && !packSelectedInfo.canChangeKouWei ? View.GONE : View.VISIBLE);
			txtChangePack.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The pack dialog is initialized statically with the item and its food ID
					// before it opens.
					SelectPackChildActivity.initPackFood(item, item.FD_ID);
					Intent intent = new Intent(context, SelectPackChildActivity.class);
					context.startActivity(intent);
				}
			});

			// A pack always gets the fixed tag. A BuyFree item takes MaiSongHint only when that is
			// non-empty; otherwise the hot name stays.
			if (item.FT_Flag.equals(Const.FT_Flag_Pack))
				tagName = "套餐";
			else if (!item.MaiSongHint.equals(""))
				tagName = item.MaiSongHint;
		}
		else
		{
			txtPackInfo.setVisibility(View.GONE);
			txtChangePack.setVisibility(View.GONE);
		}

		txtCartFoodTag.setText(tagName);
		// An empty tag removes the badge entirely rather than showing a blank one.
		txtCartFoodTag.setVisibility(tagName.equals("") ? View.GONE : View.VISIBLE);

		//若是子项逻辑，应当屏蔽所有操作数量的入口
		if (item.F_GroupFlag != null && item.F_GroupFlag.equals("3"))
		{
			// Placed last so that it overrides the VISIBLE state that non-Flower items got
			// earlier.
			imgMinis.setVisibility(View.INVISIBLE);
			imgAdd.setVisibility(View.INVISIBLE);
			txtCount.setOnClickListener(null);
		}

		return curView;
	}
}
