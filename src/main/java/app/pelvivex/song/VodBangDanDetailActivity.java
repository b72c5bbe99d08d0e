/*
 * Shows the songs of one chart, named by the "name" intent extra, loaded in pages of 20 as the
 * user scrolls. page, hasMore and isLoading are shared by the scroll listener and the handler.
 * RefSong resets them and requests page 1; onScroll posts GetNextSong, which bumps page and
 * requests again. Each response returns through the listener as GetSongResult. The handler then
 * removes the loading footer and judges whether more pages exist from the page length. It adds the
 * end footer when they run out and appends the songs.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.pelvivex.adapter.VodCloudSongAdapter;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodSong;
import app.pelvivex.http.param.VodSongParam;
import app.pelvivex.http.result.VodSongResult;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodBangDanDetailActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    private static final int RefSong = 1;
    private static final int GetNextSong = 2;
    private static final int GetSongResult = 3;

    /**
     * Songs requested per page; a page shorter than this marks the last one.
     */
    private final static int size = 20;

    private VodHeader vodHeader;

    /**
     * 1-based page number, sent as the p parameter.
     */
    private int page = 1;
    private boolean hasMore = true;
    /**
     * Starts true so onScroll requests nothing until the first result clears it.
     */
    private boolean isLoading = true;

    private View vodFooterLoading;
    private View vodFooterEnd;

    private ListView vodSongListView;
    private List<VodSong> vodSongList = new ArrayList<>();
    private VodCloudSongAdapter vodSongAdapter;

    /**
     * Used both as the header title and as the type parameter of every request.
     */
    private String name;

    public static WeakReference<VodBangDanDetailActivity> INSTANCE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_bangdandetail);

        INSTANCE = new WeakReference<>(this);

        name = getIntent().getStringExtra("name");

        vodHeader = new VodHeader(getWindow().getDecorView(), this);
        vodHeader.vodHeadTitle.setText(name);
        // Not focusable, so a tap reaches onClick and opens the search screen instead of editing
        // here.
        vodHeader.vodSearchInput.setCursorVisible(false);
        vodHeader.vodSearchInput.setFocusable(false);

        findViewById(R.id.vodControlBtn).setOnClickListener(this);

        vodSongListView = findViewById(R.id.vodSongListView);

        vodSongAdapter = new VodCloudSongAdapter(VodBangDanDetailActivity.this, vodSongList, vodHeader.vodSelectedBtn);
        vodSongListView.setAdapter(vodSongAdapter);
        vodSongListView.setOnScrollListener(this);

        // Each footer is inflated once and then added or removed as loading state changes.
        vodFooterLoading = getLayoutInflater().inflate(R.layout.vod_footer_loading, null);
        vodFooterEnd = getLayoutInflater().inflate(R.layout.vod_footer_end, null);

        mHandler.sendEmptyMessage(RefSong);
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
                intent = new Intent(VodBangDanDetailActivity.this, VodControlActivity.class);
                startActivity(intent);
                break;
            case R.id.vodHomeBtn:
                AtyContainer.getInstance().keepVodHomeActivity();
                break;
            case R.id.vodSearchInput:
            case R.id.vodSearchBtn:
                intent = new Intent(VodBangDanDetailActivity.this, VodSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.vodSelectedBtn:
                intent = new Intent(VodBangDanDetailActivity.this, VodSelectedActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void vodGetTopDetailList() {
        VodSongParam vodSongParam = new VodSongParam();
        // Numbers are sent as strings and the whole object is serialized to JSON with fastjson.
        vodSongParam.p = Integer.toString(page);
        vodSongParam.size = Integer.toString(size);
        vodSongParam.type = name;

        Api.INSTANCE.vodGetTopDetailList(new Api.VodGetTopDetailListListener() {
            @Override
            public void onResult(VodSongResult result) {
                mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, result));
            }
        }, JSON.toJSONString(vodSongParam));
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem = vodSongListView.getLastVisiblePosition();
        // The count includes any footer; with 20 songs and no footer, last visible index 19 gives
        // 19 + 1 == 20 and triggers a load. isLoading is set first, so further scroll events do
        // not post the request again before the result arrives.
        if (lastVisibleItem + 1 == totalItemCount && !isLoading && hasMore) {
            isLoading = true;
            vodSongListView.addFooterView(vodFooterLoading);
            mHandler.sendEmptyMessage(GetNextSong);
        }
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
        WeakReference<VodBangDanDetailActivity> mWeakReference;

        MyHandler(VodBangDanDetailActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VodBangDanDetailActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case RefSong:
                    // A full reset: back to page 1 with an empty list, scrolled to the top, the
                    // end footer from a previous run removed and the loading footer shown before
                    // fetching.
                    activity.page = 1;
                    activity.hasMore = true;
                    activity.isLoading = true;
                    activity.vodSongList.clear();
                    activity.vodSongListView.setSelection(0);
                    activity.vodSongListView.removeFooterView(activity.vodFooterEnd);
                    activity.vodSongListView.addFooterView(activity.vodFooterLoading);
                    activity.vodGetTopDetailList();
                    break;
                case GetNextSong:
                    // Incremented before the request, so the fetch asks for the next page.
                    activity.page++;
                    activity.vodGetTopDetailList();
                    break;
                case GetSongResult:
                    // The loading footer goes and loading ends whatever the outcome, so scrolling
                    // can trigger another request.
                    activity.vodSongListView.removeFooterView(activity.vodFooterLoading);
                    activity.isLoading = false;
                    VodSongResult vodSongResult = (VodSongResult) msg.obj;
                    // With size 20, a full page of 20 keeps hasMore true, while 7 songs set it
                    // false and show the end footer; data must be non-null.
                    if (vodSongResult.data.size() < size) {
                        activity.hasMore = false;
                        activity.vodSongListView.addFooterView(activity.vodFooterEnd);
                    } else {
                        activity.hasMore = true;
                    }
                    // An error is shown only when the code is neither accepted value and no rows
                    // came back; rows that arrive with another code are still appended.
                    if (!vodSongResult.errcode.equals("200") && !vodSongResult.errcode.equals("21001") && vodSongResult.data.size() <= 0) {
                        Tools.alertError(activity, vodSongResult.errmsg);
                    } else {
                        activity.vodSongList.addAll(vodSongResult.data);
                        activity.vodSongAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }
}
