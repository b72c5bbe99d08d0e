/*
 * Shows the list of chart groups under the title "榜单", with the home button and search bar hidden.
 * onCreate posts RefBangDan; the handler then calls vodGetTopGroupList, which queries Api with an
 * empty JSON object. The listener posts the result back as GetBangDanResult, so the list and
 * adapter are changed only from the handler. A result with an accepted code replaces the whole
 * list; any other code shows errmsg and leaves the list as it was. Header clicks arrive in onClick
 * through VodHeader and open the back, control, search or selected screens.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import app.pelvivex.adapter.VodBangDanAdapter;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodGroup;
import app.pelvivex.http.result.VodGroupResult;
import app.pelvivex.utils.Tools;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodBangDanActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for this activity's handler: one starts a fetch, the other carries the fetched
     * VodGroupResult in obj.
     */
    private static final int RefBangDan = 1;
    private static final int GetBangDanResult = 2;

    private VodHeader vodHeader;

    private ListView vodBangDanListView;
    /**
     * The handler changes this list in place with clear and addAll, then calls
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<VodGroup> vodBangDanList = new ArrayList<>();
    private VodBangDanAdapter vodBangDanAdapter;

    public static WeakReference<VodBangDanActivity> INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_bangdan);

        INSTANCE = new WeakReference<>(this);

        // VodHeader registers this activity as listener on the header views, which is why onClick
        // handles ids such as vodBackBtn and vodSearchBtn.
        vodHeader = new VodHeader(getWindow().getDecorView(), this);
        vodHeader.vodHeadTitle.setText("榜单");
        vodHeader.vodHomeBtn.setVisibility(View.GONE);
        vodHeader.vodSearchLayout.setVisibility(View.GONE);

        // The control button is not part of the header, so it is wired here separately.
        findViewById(R.id.vodControlBtn).setOnClickListener(this);

        vodBangDanListView = findViewById(R.id.vodBangDanListView);

        vodBangDanAdapter = new VodBangDanAdapter(this, vodBangDanList);
        vodBangDanListView.setAdapter(vodBangDanAdapter);

        mHandler.sendEmptyMessage(RefBangDan);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;

        switch (v.getId()) {
            case R.id.vodBackBtn:
                finish();
                break;
            case R.id.vodControlBtn:
                intent = new Intent(VodBangDanActivity.this, VodControlActivity.class);
                startActivity(intent);
                break;
            // The search field and the search button both lead to the same search screen.
            case R.id.vodSearchInput:
            case R.id.vodSearchBtn:
                intent = new Intent(VodBangDanActivity.this, VodSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.vodSelectedBtn:
                intent = new Intent(VodBangDanActivity.this, VodSelectedActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void vodGetTopGroupList() {
        Api.INSTANCE.vodGetTopGroupList(new Api.VodGetTopGroupListListener() {
            @Override
            public void onResult(VodGroupResult result) {
                // The result is handed to the handler instead of touching views here, so the list
                // update runs on the handler's looper.
                mHandler.sendMessage(mHandler.obtainMessage(GetBangDanResult, result));
            }
        }, "{}");
    }

    private MyHandler mHandler = new MyHandler(this);

    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    static class MyHandler extends Handler {
        WeakReference<VodBangDanActivity> mWeakReference;

        MyHandler(VodBangDanActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VodBangDanActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case RefBangDan:
                    activity.vodGetTopGroupList();
                    break;
                case GetBangDanResult:
                    VodGroupResult vodGroupResult = (VodGroupResult) msg.obj;
                    // Only errcode "200" or "21001" counts as success; errcode must be non-null,
                    // since equals is called on it.
                    if (!vodGroupResult.errcode.equals("200") && !vodGroupResult.errcode.equals("21001")) {
                        Tools.alertError(activity, vodGroupResult.errmsg);
                    } else {
                        // Clearing before addAll makes each result replace the list rather than
                        // append, so a repeated fetch does not duplicate rows.
                        activity.vodBangDanList.clear();
                        activity.vodBangDanList.addAll(vodGroupResult.data);
                        activity.vodBangDanAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
