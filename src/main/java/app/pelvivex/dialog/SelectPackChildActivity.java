/*
 * Lets the user adjust the child items of one pack entry held in the shared list
 * PubVariable.cartFoodItemList. initPackFood must run before the activity starts: it records the
 * entry's FD_ID and a JSON snapshot of it, which Cancel uses to put the entry back. The handler
 * rebuilds the displayed groups from the matching cart entry. A count-click message opens
 * NumKeyBoardActivity, and its result goes to InputFoodActivity.processAddPackChild, which edits
 * the cart directly. Ok returns RESULT_OK only when every checked group's child quantities add up
 * to the required total.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.pelvivex.adapter.CartPackItemAdapter;
import app.pelvivex.adapter.MyListView;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SelectPackChildActivity extends BaseDialog implements View.OnClickListener
{
	private TextView txtTitle;
	private MyListView listView;
	private CartPackItemAdapter adapter;
	/**
	 * Set true in onResume and cleared in onDestroy and by Cancel.
	 */
	public static boolean showIng = false;
	/**
	 * Multiplier for each group's required count: the cart quantity for pack entries and 1
	 * otherwise, assigned in the handler.
	 */
	private int foodCount = 1;
	private List<CartPackItem> list = new ArrayList<CartPackItem>();

	/**
	 * Static, so the ID and snapshot set by initPackFood before launch are visible to the new
	 * instance.
	 */
	private static String PackFoodID;
	private static String PackFoodJSONString;

	private final int RequestCode_PackDetailNumKeyBaord = 1;

	public static SelectPackChildActivity INSTANCE = null;
	public static final int NotifyDataSetChanged = 0;
	public static final int ClickCartPackDetailCount = 1;

	/**
	 * When cartFoodItem is null, uses the first cart entry whose FD_ID equals fdid. The snapshot
	 * is serialized at this moment, so later edits to that entry can still be undone by Cancel.
	 */
	public static void initPackFood(CartFoodItem cartFoodItem, String fdid)
	{
		PackFoodID = fdid;
		CartFoodItem findObj = cartFoodItem;
		if (findObj == null)
		{
			for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++)
			{
				if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID))
				{
					findObj = PubVariable.cartFoodItemList.get(i);
					break;
				}
			}
		}
		PackFoodJSONString = JSON.toJSONString(findObj);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectpackchild);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		initView();
		INSTANCE = this;
	}

	private void initView()
	{
		txtTitle = findViewById(R.id.txtTitle);
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);

		listView = findViewById(R.id.listView);
		adapter = new CartPackItemAdapter(this, list);
		listView.setAdapter(adapter);
		// The list is filled when the message is handled, not here. Because mHandler is public,
		// the same message can be posted again to refresh the list.
		mHandler.sendEmptyMessage(NotifyDataSetChanged);
	}

	@Override
	protected void onResume()
	{
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy()
	{
		showIng = false;
		// Clears the reference only if it still points to this instance, so a newer dialog keeps
		// its own reference.
		if (INSTANCE == this)
			INSTANCE = null;
		super.onDestroy();
	}

	/**
	 * Skips groups whose Flag is "0". Example: with foodCount 2 and TCFZ_Count 3, the children
	 * must sum to 6. Every group is checked, but only the first mismatch raises an alert. Returns
	 * false if any group mismatches.
	 */
	private boolean checkInput()
	{
		boolean check = true;
		for (int i = 0; i < list.size(); i++)
		{
			CartPackItem findChild = list.get(i);
			if (!findChild.Flag.equals("0"))
			{
				int countAll = foodCount * findChild.TCFZ_Count;
				int countSelf = 0;
				for (int iChild = 0; iChild < findChild.child.size(); iChild++)
				{
					countSelf += findChild.child.get(iChild).F_Quantity;
				}
				if (countAll != countSelf)
				{
					if (check)
					{
						Tools.alertInfo(this, "套餐集合<" + findChild.GroupName + ">子项数量" + countSelf + "不等于集合数量" + countAll + "，请调整子项数量！");
						check = false;
					}
				}
			}
		}
		return check;
	}

	public Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
				case NotifyDataSetChanged:
					// Empties the same list object the adapter holds instead of replacing it, so
					// notifyDataSetChanged still sees the new rows.
					list.removeAll(list);
					for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++)
					{
						if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID))
						{
							if (PubVariable.cartFoodItemList.get(i).FT_Flag.equals(Const.FT_Flag_Pack))
							{
								txtTitle.setText("更改套餐");
								foodCount = PubVariable.cartFoodItemList.get(i).F_Quantity;
							}
							else
							{
								txtTitle.setText("更改买送");
								foodCount = 1;
							}
							for (int iPack = 0; iPack < PubVariable.cartFoodItemList.get(i).pack.size(); iPack++)
							{
								list.add(PubVariable.cartFoodItemList.get(i).pack.get(iPack));
							}
							// Stops at the first matching entry. If nothing matches, the list
							// stays empty.
							break;
						}
					}
					adapter.notifyDataSetChanged();
					break;
				case ClickCartPackDetailCount:
					// msg.obj must be a CartPackDetail. It is stored on InputFoodActivity so
					// onActivityResult can find it later. The keyboard is pre-filled with the
					// detail's quantity, or with the group's remaining count when that quantity is
					// 0.
					InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem = (CartPackDetail) msg.obj;
					int remainCount = InputFoodActivity.INSTANCE.get().getPackItemRemainCount(InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.PackFoodID, InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.GroupID,
							InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.TCFZ_Count);
					Intent intentNumKeyBoard_clickCartPackDetailCount = new Intent(SelectPackChildActivity.this, NumKeyBoardActivity.class);
					intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodName", InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.FD_Name);
					intentNumKeyBoard_clickCartPackDetailCount.putExtra("foodCount", Integer.toString(InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.F_Quantity == 0 ? remainCount : InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem.F_Quantity));
					startActivityForResult(intentNumKeyBoard_clickCartPackDetailCount, RequestCode_PackDetailNumKeyBaord);
					break;
			}
		}
	};

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btnCancel:
				// Replaces the edited cart entry with a fresh object parsed from the snapshot,
				// which discards keyboard changes. If parsing throws, the edited entry stays in
				// place.
				showIng = false;
				for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++)
				{
					if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(PackFoodID))
					{
						try
						{
							PubVariable.cartFoodItemList.set(i, JSON.parseObject(PackFoodJSONString, CartFoodItem.class));
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
						break;
					}
				}
				InputFoodActivity.INSTANCE.get().sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
				finish();
				break;
			case R.id.btnOk:
				// Rapid repeat taps are ignored. The edits already live in the shared cart list,
				// so the result only returns the launching intent.
				if (!Utils.isFastClick())
				{
					if (checkInput())
					{
						Intent intent = getIntent();
						setResult(RESULT_OK, intent);
						finish();
					}
				}
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the keyboard is applied. Its "foodCount" extra is parsed as an
		// int, so a non-numeric value would throw NumberFormatException.
		if (resultCode == RESULT_OK)
		{
			Bundle extras = data.getExtras();
			if (requestCode == RequestCode_PackDetailNumKeyBaord)
			{
				String packDetailCount = extras.getString("foodCount");
				InputFoodActivity.INSTANCE.get().processAddPackChild(InputFoodActivity.INSTANCE.get().keyBoardPackDetailItem, true, Integer.parseInt(packDetailCount));
			}
		}
	}
}
