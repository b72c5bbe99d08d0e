/*
 * Shows the list of songs already queued. On creation, and again when the selected button is
 * tapped, it posts RefSong to its handler, which calls the API. The API callback posts the result
 * back as GetSongResult, and the handler either refills the shared vodSelectedList behind the
 * adapter or shows an error. The static INSTANCE and the public message helpers let other code
 * post messages such as RefSong into the same handler. The other buttons open the search screen,
 * return home or open the control dialog.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import app.pelvivex.adapter.VodSelectedAdapter;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodSelected;
import app.pelvivex.http.result.VodSelectedResult;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodSelectedActivity extends BaseActivity
    implements View.OnClickListener
{
    /**
     * Message codes handled by MyHandler: RefSong starts a fetch, and GetSongResult carries the
     * fetched VodSelectedResult in obj. RefSong is public so code outside this class can request a
     * refresh.
     */
    private static final int GetSongResult = 2;
    public static final int RefSong = 1;
    /**
     * Set in onCreate and held weakly, so this static does not keep a finished activity in memory.
     */
    public static WeakReference<VodSelectedActivity> INSTANCE;

    private ListView vodSelectedListView;
    private VodHeader vodHeader;
    /**
     * Backing list shared with the adapter; it is only cleared and refilled in place, never
     * replaced, so the adapter keeps seeing the same list.
     */
    private List<VodSelected> vodSelectedList = new ArrayList<>();
    private VodSelectedAdapter vodSelectedAdapter;

    private MyHandler mHandler = new MyHandler(this);

    /**
     * These wrappers expose mHandler, so work posted through INSTANCE runs in handleMessage
     * alongside the activity's own messages.
     */
    public Message obtainMessage(int what, Object object) {
        return mHandler.obtainMessage(what, object);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delay) {
        mHandler.sendMessageDelayed(msg, delay);
    }

    public void sendEmptyMessageDelayed(int what, long delay) {
        mHandler.sendEmptyMessageDelayed(what, delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_selected);

        INSTANCE = new WeakReference<>(this);

        vodHeader = new VodHeader(this.getWindow().getDecorView(), this);
        vodHeader.vodHeadTitle.setText("已点歌曲");
        // The input is not focusable here, so no keyboard or cursor appears; a tap on it reaches
        // onClick as vodSearchInput and opens VodSearchActivity.
        vodHeader.vodSearchInput.setCursorVisible(false);
        vodHeader.vodSearchInput.setFocusable(false);

        findViewById(R.id.vodControlBtn).setOnClickListener(this);

        vodSelectedListView = findViewById(R.id.vodSelectedListView);
        vodSelectedAdapter = new VodSelectedAdapter(this, vodSelectedList);
        vodSelectedListView.setAdapter(vodSelectedAdapter);

        // The first load goes through the handler, the same way a manual refresh does.
        mHandler.sendEmptyMessage(RefSong);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vodBackBtn:
                finish();
                break;
            case R.id.vodSearchBtn:
            case R.id.vodSearchInput: {
                Intent intent = new Intent(this, VodSearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodHomeBtn:
                AtyContainer.getInstance().keepVodHomeActivity();
                break;
            case R.id.vodSelectedBtn:
                // Returns without refreshing when Utils.isFastClick reports true, so rapid taps do
                // not start several fetches.
                if (Utils.isFastClick()) {
                    return;
                }
                mHandler.sendEmptyMessage(RefSong);
                break;
            case R.id.vodControlBtn: {
                Intent intent = new Intent(this, VodControlActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void vodGetSelectedList() {
        // The listener does no UI work itself; it hands the result to mHandler so the list and
        // adapter are changed in handleMessage.
        Api.INSTANCE.vodGetSelectedList(new Api.VodGetSelectedListListener() {
            @Override
            public void onResult(final VodSelectedResult vodSelectedResult) {
                mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, vodSelectedResult));
            }
        }, "{}");
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the activity alive;
     * once the activity has been collected, handleMessage drops the message.
     */
    static class MyHandler extends Handler {
        WeakReference<VodSelectedActivity> mWeakReference;

        MyHandler(VodSelectedActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VodSelectedActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RefSong: {
                    activity.vodGetSelectedList();
                }
                    break;
                case GetSongResult: {
                    VodSelectedResult vodSelectedResult = (VodSelectedResult) msg.obj;
                    // Codes "200" and "21001" both count as success; any other code shows msg and
                    // leaves the current list as it is.
                    if (!vodSelectedResult.code.equals("200") && !vodSelectedResult.code.equals("21001")) {
                        Tools.alertError(activity, vodSelectedResult.msg);
                    } else {
                        activity.vodSelectedList.clear();
                        activity.vodSelectedList.addAll(vodSelectedResult.list);
                        activity.vodSelectedAdapter.notifyDataSetChanged();
                    }
                }
                    break;
            }
        }
    };
}
