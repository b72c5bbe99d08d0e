/*
 * Shows the free bills for the currently selected room and lets the user either cancel or continue
 * to food entry. onCreate binds the views and attaches the adapter to the shared list, then calls
 * getFreeBill. The API callback does not touch the views itself; it posts the result to MyHandler,
 * which filters the bills, refreshes the adapter and toggles the empty-state text. The public
 * static INSTANCE weak reference and the message wrapper methods let outside code queue messages
 * to this handler while the activity lives. onDestroy clears INSTANCE and any pending messages.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.YiZengSongItemAdapter;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.Bill;
import app.pelvivex.http.param.BillListParam;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class YiZengSongActivity extends BaseActivity implements View.OnClickListener {


    /**
     * 获取赠送列表
     */
    public static final int GetFreeList = 0;

    private TextView txtTitle;
    private TextView txtNoFree;
    private ListView gridView;
    private TextView btnOk;
    private YiZengSongItemAdapter adapter;
    /**
     * The adapter is built over this list object, so the handler changes it in place and then
     * notifies the adapter; replacing the reference would leave the adapter showing the old list.
     */
    private List<Bill> list = new ArrayList<>();
    /**
     * Set in onCreate and nulled in onDestroy, so callers must check both the field and get() for
     * null.
     */
    public static WeakReference<YiZengSongActivity> INSTANCE;
    /**
     * MyHandler keeps only a weak reference to the activity, so queued messages do not keep a
     * destroyed activity alive.
     */
    private Handler mHandler = new MyHandler(YiZengSongActivity.this);

    /**
     * These wrappers let code that holds INSTANCE post work to this activity's handler without
     * reaching mHandler directly.
     */
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yizengsong);

        INSTANCE = new WeakReference<>(this);

        // The logo is loaded only on non-mobile devices, only when the layout has imgLogo, and
        // only when a logo path is configured.
        if (!PubVariable.bIsMobileDevice) {
            ImageView imgLogo = findViewById(R.id.imgLogo);
            if (null != imgLogo) {
                if (!PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("")) {
                    ImageOptions imageOptions = new ImageOptions.Builder()
                            .setImageScaleType(ImageView.ScaleType.CENTER_CROP) // 缩放方式
                            .build();
                    x.image().bind(imgLogo, "https://cdn.example/static/" + PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL, imageOptions, null);
                }
            }
        }

        txtTitle = findViewById(R.id.txtTitle);
        txtNoFree = findViewById(R.id.txtNoFree);
        gridView = findViewById(R.id.gridView);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);

        adapter = new YiZengSongItemAdapter(this, list);
        gridView.setAdapter(adapter);

        getFreeBill();
    }


    /**
     * Requests the bill list for the selected room's MT_ID with Flag "1", sent as JSON; the
     * listener wraps the result in a GetFreeList message so that the list and views are changed in
     * handleMessage.
     */
    private void getFreeBill() {
        BillListParam billListParam = new BillListParam();
        billListParam.Flag = "1";
        billListParam.MT_ID = PubVariable.selectRoom.MT_ID;

        Api.INSTANCE.getBillList(new Api.GetBillListListener() {
            @Override
            public void onResult(BillListResult result) {
                Message message = new Message();
                message.what = GetFreeList;
                message.obj = result;
                mHandler.sendMessage(message);
            }
        }, JSON.toJSONString(billListParam));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping queued messages stops a late bill-list result from being processed after the
        // activity is destroyed.
        this.mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                finish();
                break;
            // Confirm opens InputFoodActivity and then finishes this screen, so going back does
            // not return here.
            case R.id.btnOk:
                Intent intent = new Intent(YiZengSongActivity.this, InputFoodActivity.class);
                startActivity(intent);

                finish();
                break;
        }
    }


    static class MyHandler extends Handler {

        WeakReference<YiZengSongActivity> mWeakReference;

        public MyHandler(YiZengSongActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final YiZengSongActivity theActivity = mWeakReference.get();
            // If the activity has been collected, the message is ignored.
            if (theActivity == null) {
                return;
            }


            switch (msg.what) {
                case GetFreeList:
                    BillListResult billListResult = (BillListResult) msg.obj;
                    // An err of "0" means success; any other value shows msg as an error and
                    // leaves the current list unchanged.
                    if (billListResult.err.equals("0")) {
                        // The list is emptied before refilling, so a repeated result does not
                        // duplicate rows.
                        theActivity.list.removeAll(theActivity.list);

                        for (int i = 0; i < billListResult.child.size(); i++) {
                            Bill bill = billListResult.child.get(i);

                            // Only bills with F_Flag "F" and F_FreeType "0" are kept; for example,
                            // if three "F" bills come back with types "0", "1" and "0", two are
                            // shown.
                            if (bill.F_Flag.equals("F")) {
                                if (bill.F_FreeType.equals("0")) {
                                    theActivity.list.add(bill);
                                }
                            }
                        }

                        theActivity.adapter.notifyDataSetChanged();

                        // The no-free text is visible only when no bill survived the filter.
                        theActivity.txtNoFree.setVisibility((theActivity.list.size() > 0) ? View.GONE : View.VISIBLE);
                    } else {
                        Tools.alertError(theActivity, billListResult.msg);
                    }
                    break;

            }

        }
    }
}
