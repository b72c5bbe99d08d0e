/*
 * Builds one grid cell per PackItem, showing the group label, the food names and a scaled count,
 * plus a select button. Each getView inflates a new view and ignores convertView. Tapping select
 * posts the item to the SelectBeiXuanActivity handler, which does the editing.
 */
package app.pelvivex.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.song.R;

import java.util.List;

public class BeiXuanViewAdapter extends BaseAdapter
{
	Context context;
	List<PackItem> list;

	public BeiXuanViewAdapter(Context c, List<PackItem> lst)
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

	/**
	 * Shared by every instance and every row; it multiplies TCFZ_Count, and zero or negative
	 * values count as 1. For example, TCFZ_Count 2 with foodCount 3 shows 6, and with foodCount 0
	 * it shows 2.
	 */
	public static int foodCount = 1;

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final PackItem packItem = list.get(position);
		View curView = View.inflate(context, R.layout.griditem_beixuan, null);

		TextView txtType = curView.findViewById(R.id.txtType);
		TextView txtFoodName = curView.findViewById(R.id.txtFoodName);
		TextView txtCount = curView.findViewById(R.id.txtCount);

		TextView btnSelect = curView.findViewById(R.id.btnSelect);

		txtType.setText(packItem.Flag.equals("0") ? "必选" : packItem.TCFZ_GroupName);

		if (packItem.Flag.equals("0"))
		{
			txtFoodName.setText(packItem.FD_Name);
		}
		else
		{
			String names = "";
			// Joins the child names with commas, so children A and B give "A,B"; an empty child
			// list leaves the text empty.
			for (int i = 0; i < packItem.child.size(); i++)
			{
				names = names.equals("")
						? packItem.child.get(i).FD_Name
						: names + "," + packItem.child.get(i).FD_Name;
			}
			txtFoodName.setText(names);
		}

		txtCount.setText(Integer.toString(packItem.TCFZ_Count * (foodCount > 0 ? foodCount : 1)));

		//确定编辑套餐备选商品
		btnSelect.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The tapped PackItem travels as the message object, with SelectBeiXuan as the
				// what code.
				SelectBeiXuanActivity.INSTANCE.get()
						.sendMessage(SelectBeiXuanActivity.INSTANCE.get()
								.obtainMessage(SelectBeiXuanActivity.SelectBeiXuan, packItem));
			}
		});

		return curView;
	}
}
