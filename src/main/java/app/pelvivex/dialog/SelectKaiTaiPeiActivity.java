/*
 * Lets the user review cart items with F_GroupFlag "3", shown in groups built by
 * Utils.getKaiTaiPeiGroupList from PubVariable.cartFoodItemList. onCreate first saves those items
 * as a JSON snapshot. A NotifyDataSetChanged message then rebuilds the shown groups from the live
 * cart, so edits made elsewhere appear here. OK keeps the edited cart and returns RESULT_OK, while
 * Cancel swaps the current flag-3 items for the saved snapshot and tells InputFoodActivity to
 * refresh.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;

import app.pelvivex.adapter.KaiTaiPeiGroupAdapter;
import app.pelvivex.adapter.MyListView;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiJsonObject;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

public class SelectKaiTaiPeiActivity extends BaseDialog implements View.OnClickListener {

	public static boolean showIng = false;	
	public static final int NotifyDataSetChanged = 0;	
	
	/**
	 * A plain static reference, set in onCreate and cleared in onDestroy, through which other code
	 * can reach mHandler.
	 */
	public static SelectKaiTaiPeiActivity INSTANCE;
	
	private MyListView listView;	
	private List<KaiTaiPeiGroup> list = new ArrayList<>();
	private KaiTaiPeiGroupAdapter adapter;
	
	// 主UI线程
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NotifyDataSetChanged:						
				// Empties the list in place, so the adapter keeps the same list object and
				// notifyDataSetChanged shows the rebuilt contents.
				list.removeAll(list);
				list.addAll(Utils.getKaiTaiPeiGroupList(PubVariable.cartFoodItemList,true));
				adapter.notifyDataSetChanged();				
				break;
			}
		}
	};
	
	/**
	 * The snapshot is a serialized copy, so later edits to cart items do not change what Cancel
	 * restores.
	 */
	private static String KaiTaiPeiJSONString;
	private void initKaiTaiPeiFood() {
		KaiTaiPeiJsonObject kaiTaiPeiFoods=new KaiTaiPeiJsonObject();
		for (int i=0;i<PubVariable.cartFoodItemList.size();i++) {
			CartFoodItem obj=PubVariable.cartFoodItemList.get(i);
			if (obj.F_GroupFlag!=null && obj.F_GroupFlag.equals("3")) {
				kaiTaiPeiFoods.data.add(obj);
			}
		}
		
		KaiTaiPeiJSONString=JSON.toJSONString(kaiTaiPeiFoods);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectkaitaipei);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		initKaiTaiPeiFood();
		initView();
		
		SelectKaiTaiPeiActivity.INSTANCE=this;
	}

	private void initView() {
		findViewById(R.id.btnOk).setOnClickListener(this);
		findViewById(R.id.btnCancel).setOnClickListener(this);
		
		listView=findViewById(R.id.listView);
		adapter = new KaiTaiPeiGroupAdapter(this, list);
		listView.setAdapter(adapter);
		// The first fill goes through the handler, so it runs on the main looper after onCreate
		// returns.
		mHandler.sendEmptyMessage(NotifyDataSetChanged);
	}

	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		showIng = false;	
		if (INSTANCE == this)
			INSTANCE = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnOk:
			Intent intent=getIntent();
			setResult(RESULT_OK, intent);
			finish();
			break;
		case R.id.btnCancel:
			// Lowers the flag at once, before finish and onDestroy run.
			showIng=false;
			// Walks backward so each removal shifts only indices already visited; with flag-3
			// items at 1 and 2, a forward loop would skip the one at 2.
			for (int i=PubVariable.cartFoodItemList.size()-1;i>=0;i--) {
				CartFoodItem obj=PubVariable.cartFoodItemList.get(i);
				if (obj.F_GroupFlag!=null && obj.F_GroupFlag.equals("3")) {
					PubVariable.cartFoodItemList.remove(i);
				}
			}
			try {
				KaiTaiPeiJsonObject kaiTaiPeiJsonObject=JSON.parseObject(KaiTaiPeiJSONString,KaiTaiPeiJsonObject.class);
				for (int i=0;i<kaiTaiPeiJsonObject.data.size();i++) {
					// Restored items go to positions 0, 1, 2 and so on, ahead of the rest of the
					// cart in snapshot order, not back at their original positions.
					PubVariable.cartFoodItemList.add(i, kaiTaiPeiJsonObject.data.get(i));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// NotifyDataSetChanged asks InputFoodActivity to refresh after the cart was rewritten.
			InputFoodActivity.INSTANCE.get().sendEmptyMessage(InputFoodActivity.NotifyDataSetChanged);
			finish();
			break;
		}
	}

}
