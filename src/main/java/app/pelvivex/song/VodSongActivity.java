/*
 * Shows one singer's songs, page by page. The singer id and display name arrive as Intent extras.
 * onCreate posts RefSong, which resets paging and asks the API for page 1, and scrolling to the
 * bottom posts GetNextSong for the following page. Each API response is posted back as
 * GetSongResult, where the handler updates the footers and paging flags and appends the rows to
 * the list shared with the adapter.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import app.pelvivex.adapter.VodSongAdapter;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodLocalSong;
import app.pelvivex.http.param.VodLocalSongParam;
import app.pelvivex.http.result.VodLocalSongResult;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodSongActivity extends BaseActivity
    implements View.OnClickListener, AbsListView.OnScrollListener
{
    public static WeakReference<VodSongActivity> INSTANCE;
    private VodHeader vodHeader;
    private ListView vodSongListView;
    private View vodFooterLoading;
    private View vodFooterEnd;
    /**
     * Paging state: page is the page last requested, and hasMore is false after a short page.
     * isLoading is true from the start and keeps onScroll from requesting a page until the current
     * one has answered.
     */
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLoading = true;
    private static final int size = 20;

    /**
     * Message codes for MyHandler; GetSongResult carries the API result in obj.
     */
    private static final int RefSong = 1;
    private static final int GetNextSong = 2;
    private static final int GetSongResult = 3;
    private List<VodLocalSong> vodSongList = new ArrayList<>();
    private VodSongAdapter vodSongAdapter;

    /**
     * Read from the "singerid" and "name" extras. singerid is sent as an int, so it must hold a
     * decimal integer.
     */
    private String singerid;
    private String name;

    private MyHandler mHandler = new MyHandler(this);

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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_bangdandetail);

        INSTANCE = new WeakReference<>(this);

        singerid = getIntent().getStringExtra("singerid");
        name = getIntent().getStringExtra("name");

        vodHeader = new VodHeader(this.getWindow().getDecorView(), this);
        vodHeader.vodHeadTitle.setText(name);
        vodHeader.vodSearchInput.setCursorVisible(false);
        vodHeader.vodSearchInput.setFocusable(false);

        findViewById(R.id.vodControlBtn).setOnClickListener(this);

        vodSongListView = findViewById(R.id.vodSongListView);
        vodSongAdapter = new VodSongAdapter(this, vodSongList, vodHeader.vodSelectedBtn);
        vodSongListView.setAdapter(vodSongAdapter);
        vodSongListView.setOnScrollListener(this);

        vodFooterLoading = getLayoutInflater().inflate(R.layout.vod_footer_loading, null);
        vodFooterEnd = getLayoutInflater().inflate(R.layout.vod_footer_end, null);

        mHandler.sendEmptyMessage(RefSong);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears pending messages and the static reference, so nothing queued runs against a
        // destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.vodBackBtn:
                finish();
                break;
            case R.id.vodSearchBtn:
            case R.id.vodSearchInput:
            {
                Intent intent = new Intent(this, VodSearchActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.vodHomeBtn:
                AtyContainer.getInstance().keepVodHomeActivity();
                break;
            case R.id.vodSelectedBtn: {
                Intent intent = new Intent(this, VodSelectedActivity.class);
                startActivity(intent);
            }
                break;
            case R.id.vodControlBtn: {
                Intent intent = new Intent(this, VodControlActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void vodLocalSong() {
        VodLocalSongParam vodLocalSongParam = new VodLocalSongParam();
        vodLocalSongParam.page = Integer.toString(page);
        vodLocalSongParam.size = Integer.toString(size);
        // Integer.parseInt throws NumberFormatException if the extra is missing or not numeric.
        vodLocalSongParam.actorid = Integer.parseInt(singerid);
        // The callback only posts the result; list changes happen in handleMessage.
        Api.INSTANCE.vodLocalSong(new Api.VodLocalSongListener() {
            @Override
            public void onResult(final VodLocalSongResult vodLocalSongResult) {
                mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, vodLocalSongResult));
            }
        }, JSON.toJSONString(vodLocalSongParam));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView viewList, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Fires when the last row, counting footers, is visible, no page is loading and more pages
        // remain. isLoading is set first so that later scroll events do not queue the same page
        // twice.
        int lastVisibleItem = vodSongListView.getLastVisiblePosition();
        if (lastVisibleItem + 1 == totalItemCount && !isLoading && hasMore) {
            isLoading = true;
            vodSongListView.addFooterView(vodFooterLoading);
            mHandler.sendEmptyMessage(GetNextSong);
        }
    }

    /**
     * Static with a weak reference, so queued messages do not keep the activity alive; messages
     * that arrive after the activity is collected are dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<VodSongActivity> mWeakReference;

        MyHandler(VodSongActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VodSongActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RefSong:
                    // Starts over from page 1 with an empty list and scrolls to the top. The end
                    // footer is removed and the loading footer added before the request is sent.
                    activity.page = 1;
                    activity.hasMore = true;
                    activity.isLoading = true;
                    activity.vodSongList.clear();
                    activity.vodSongListView.setSelection(0);
                    activity.vodSongListView.removeFooterView(activity.vodFooterEnd);
                    activity.vodSongListView.addFooterView(activity.vodFooterLoading);
                    activity.vodLocalSong();
                    break;
                case GetNextSong:
                    // page is incremented before the request, so the params carry the next page
                    // number.
                    activity.page++;
                    activity.vodLocalSong();
                    break;
                case GetSongResult: {
                    activity.vodSongListView.removeFooterView(activity.vodFooterLoading);
                    activity.isLoading = false;
                    VodLocalSongResult vodLocalSongResult = (VodLocalSongResult) msg.obj;
                    // Fewer than 20 rows means this is the last page: hasMore turns false and the
                    // end footer is shown. Exactly 20 rows leave paging open.
                    if (vodLocalSongResult.result.size() < size) {
                        activity.hasMore = false;
                        activity.vodSongListView.addFooterView(activity.vodFooterEnd);
                    } else {
                        activity.hasMore = true;
                    }
                    // Rows are appended when the code is "1", or when any rows came back under
                    // another code. Only an empty reply with another code shows errormsg.
                    if (vodLocalSongResult.code.equals("1") || vodLocalSongResult.result.size() > 0) {
                        activity.vodSongList.addAll(vodLocalSongResult.result);
                        activity.vodSongAdapter.notifyDataSetChanged();
                    } else {
                        Tools.alertError(activity, vodLocalSongResult.errormsg);
                    }
                }
                    break;
            }
        }
    }
}
