/*
 * Lets the user pick one entry from the shared static beiXuanList, shown through
 * BeiXuanViewAdapter. A choice arrives as a SelectBeiXuan message whose obj is the chosen
 * PackItem, posted through INSTANCE. The handler passes the item to
 * InputFoodActivity.changePackBeiXuan and closes the dialog, while Cancel only closes it.
 */
package app.pelvivex.dialog;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import app.pelvivex.adapter.BeiXuanViewAdapter;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.InputFoodActivity;
import app.pelvivex.song.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SelectBeiXuanActivity extends BaseDialog implements View.OnClickListener {

	public static boolean showIng = false;	
	public static final int SelectBeiXuan = 1;

	/**
	 * Static and shared: the adapter is built on this list in initView, so it must be filled
	 * before the dialog starts.
	 */
	public static List<PackItem> beiXuanList = new ArrayList<>();

    private ListView listView;
    private BeiXuanViewAdapter adapter;

    public static WeakReference<SelectBeiXuanActivity> INSTANCE;

    private MyHandler mHandler = new MyHandler(this);
    /**
     * Holds the activity weakly and drops messages arriving after it is gone, so a late selection
     * is ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<SelectBeiXuanActivity> mWeakReference;
        MyHandler(SelectBeiXuanActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SelectBeiXuanActivity mActivity = mWeakReference.get();
            if (mActivity == null) return;
            if (msg.what == SelectBeiXuan) {
                PackItem beiXuanItem=(PackItem)msg.obj;
                InputFoodActivity.INSTANCE.get().changePackBeiXuan(beiXuanItem);
                mActivity.finish();
            }
        }
    }

    // 从Handler获取一条消息
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    // 通过传递onemessage消息对handleMessage进行处理。
    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    // 发送空消息
    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    // 指定延迟多少毫秒之后发送消息
    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_selectbeixuan);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		
		// INSTANCE is set before the list is built, so messages can be posted as soon as rows
		// exist.
		SelectBeiXuanActivity.INSTANCE=new WeakReference<SelectBeiXuanActivity>(this);
		
		initView();
	}

	@Override
	protected void onResume() {
		showIng = true;
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();	
		showIng = false;
        // Pending selections are discarded here, and clearing INSTANCE stops new ones from being
        // posted.
        mHandler.removeCallbacksAndMessages(null);

        SelectBeiXuanActivity.INSTANCE=null;
	}

	private void initView() {
		findViewById(R.id.btnCancel).setOnClickListener(this);
		
		listView=findViewById(R.id.beiXuanListView);
		adapter = new BeiXuanViewAdapter(this, beiXuanList);
		listView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.btnCancel:
			finish();
			break;
		}
	}
}
