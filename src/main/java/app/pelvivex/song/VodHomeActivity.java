/*
 * Shows two tabs of cloud songs, recommended and new, loads them from Api twenty at a time as the
 * list scrolls, and opens other screens from its buttons. Every load goes through MyHandler.
 * RefSong resets the state and asks for page 1, GetNextSong asks for the next page, and
 * GetSongResult appends the rows. Each request takes a number from requestNo and carries it back
 * in arg1, so a late reply from an older request is ignored. The isLoading, hasMore and page
 * fields are shared between onScroll and the handler, and they decide when another page may be
 * asked for.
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
import app.pelvivex.component.TextViewBtn;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.AndroidCallJs2Web;
import app.pelvivex.http.entity.VodSong;
import app.pelvivex.http.param.VodSongParam;
import app.pelvivex.http.result.VodSongResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class VodHomeActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Set in onCreate and cleared in onDestroy, so outside code must check both the field and
     * get() for null before posting through it.
     */
    public static WeakReference<VodHomeActivity> INSTANCE = null;
    private static final int RefSong = 1;
    private static final int GetNextSong = 2;
    private static final int GetSongResult = 3;
    /**
     * Used both as the page size sent to the server and as the last-page test: a reply with fewer
     * rows than this ends paging.
     */
    private static final int size = 20;
    private VodHeader vodHeader;
    private int page = 1;
    private boolean hasMore = true; //是否有下一页
    /**
     * Starts true so that onScroll cannot ask for page 2 before the first reply has arrived.
     */
    private boolean isLoading = true; //是否正在加载数据
    /**
     * For example, page 2 is sent as request 3, then a tab click sends request 4; when reply 3
     * arrives, its arg1 of 3 no longer matches 4 and it is dropped.
     */
    private int requestNo = 0; //最近一次歌曲请求的序号，之前请求的结果不再加入列表
    private View vodFooterLoading;
    private View vodFooterEnd;
    private ListView vodSongListView;
    private VodCloudSongAdapter vodSongAdapter;        //歌曲的适配器
    private int tabIndex = 0; //0:推荐，1:新歌
    private TextViewBtn vodTuiJianTabBtn;
    private TextViewBtn vodXinGeTabBtn;

    private List<VodSong> vodSongList = new ArrayList<VodSong>();//曲库下的歌曲数据

    /**
     * A static nested class holding the activity weakly, so queued messages do not keep a
     * destroyed activity reachable.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * These wrappers let other classes queue messages such as RefSong on this activity's handler.
     */
    public Message obtainMessage(int what, Object obj){
        return mHandler.obtainMessage(what,obj);
    }

    public void sendMessage(Message message){
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int what){
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message message,long delay){
        mHandler.sendMessageDelayed(message,delay);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vod_home);
        INSTANCE = new WeakReference<VodHomeActivity>(this);
        vodHeader = new VodHeader(getWindow().getDecorView(), this);
        // The search field is made non-focusable and cursorless so it acts as a button; onClick
        // opens VodSearchActivity for its id.
        vodHeader.vodSearchInput.setCursorVisible(false);
        vodHeader.vodSearchInput.setFocusable(false);
        vodHeader.vodHeadLayout.setVisibility(View.GONE);
        vodHeader.vodHomeHead.setVisibility(View.VISIBLE);
        vodHeader.vodHomeTitle.setText("智娱点歌");
        vodHeader.vodHomeRoomName.setText(PubVariable.deviceLoginResult.RoomName);

        findViewById(R.id.vodControlBtn).setOnClickListener(this);
        findViewById(R.id.vodGeShouBtn).setOnClickListener(this);
        findViewById(R.id.vodBangDanBtn).setOnClickListener(this);
        findViewById(R.id.vodDianDanBtn).setOnClickListener(this);
        vodTuiJianTabBtn = findViewById(R.id.vodTuiJianTabBtn);
        vodXinGeTabBtn = findViewById(R.id.vodXinGeTabBtn);
        vodTuiJianTabBtn.setOnClickListener(this);
        vodXinGeTabBtn.setOnClickListener(this);

        vodSongListView = findViewById(R.id.vodSongListView);
        // The adapter is given vodSongList itself; the handler later changes that list and calls
        // notifyDataSetChanged.
        vodSongAdapter = new VodCloudSongAdapter(this, vodSongList, vodHeader.vodSelectedBtn);
        vodSongListView.setAdapter(vodSongAdapter);
        vodSongListView.setOnScrollListener(this);

        // Each footer is inflated once and then added and removed many times, so removeFooterView
        // always gets the same View objects back.
        vodFooterLoading = getLayoutInflater().inflate(R.layout.vod_footer_loading,null);
        vodFooterEnd = getLayoutInflater().inflate(R.layout.vod_footer_end,null);
        // The first load goes through the handler like every later one, so the reset in RefSong
        // also runs at startup.
        mHandler.sendEmptyMessage(RefSong);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages, including replies still queued, so none of them touch the views
        // after destruction.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.vodControlBtn: {
                Intent intent = new Intent(this, VodControlActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodSearchBtn:
            case R.id.vodSearchInput: {
                Intent intent = new Intent(this, VodSearchActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodSelectedBtn: {
                Intent intent = new Intent(this, VodSelectedActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodGeShouBtn: {
                Intent intent = new Intent(this, VodSingerActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodBangDanBtn: {
                Intent intent = new Intent(this, VodBangDanActivity.class);
                startActivity(intent);
                break;
            }
            case R.id.vodDianDanBtn: {
                // An empty userID counts as not logged in; if MainActivity.INSTANCE is null in
                // that case, the click does nothing.
                if(!PubVariable.loginUser.userID.equals("")) {
                    Intent intent = new Intent(this, RoomStatusActivity.class);
                    startActivity(intent);
                } else {
                    if (MainActivity.INSTANCE != null) {
                        AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
                        androidCallJs2Web.page = "/web/login";
                        androidCallJs2Web.params = "{}";
                        // The weak reference may already be cleared, so get() is checked before
                        // the login page is posted to MainActivity.
                        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null)
                            MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
                        Intent intent = new Intent(this, MainActivity.class);
                        startActivity(intent);
                    }
                }
                break;
            }
            case R.id.vodTuiJianTabBtn: {
                // Clicking the tab that is already selected still reloads from page 1 through
                // RefSong.
                tabIndex = 0;
                vodTuiJianTabBtn.setBackgroundResource(R.drawable.vod_tab_selected);
                vodXinGeTabBtn.setBackgroundResource(R.drawable.vod_tab_normal);
                mHandler.sendEmptyMessage(RefSong);
                break;
            }
            case R.id.vodXinGeTabBtn: {
                tabIndex = 1;
                vodTuiJianTabBtn.setBackgroundResource(R.drawable.vod_tab_normal);
                vodXinGeTabBtn.setBackgroundResource(R.drawable.vod_tab_selected);
                mHandler.sendEmptyMessage(RefSong);
                break;
            }
        }
    }
    //分析房间号
    private String decodeRoomNo(String href) {
        // Returns the value of the first r parameter in the text after the first question mark;
        // for example "x?a=1&r=205" gives "205", while "x?sr=5" and a string without a question
        // mark give "".
        String s = "";
        String search = "";
        String[] ary = href.split("\\?");
        if (ary.length > 1) {
            ary = ary[1].split("&");
            int len = ary.length;
            for (int i = 0; i < len; i++) {
                search = ary[i];
                // Only a match at the start of a parameter counts, so "sr=5" is skipped.
                if (search.indexOf("r=") == 0) {
                    s = search.substring(2);
                    break;
                }
            }
        }
        return s;
    }

    private void vodGetRecommendList() {
        VodSongParam vodSongParam = new VodSongParam();
        vodSongParam.p = Integer.toString(page);
        vodSongParam.size = Integer.toString(size);
        // The number is captured before the asynchronous call, so the callback reports the request
        // it belongs to even if newer ones have started.
        final int no = ++requestNo;
        Api.INSTANCE.vodGetRecommendList(new Api.VodGetRecommendListListener() {
            @Override
            public void onResult(VodSongResult vodSongResult) {
                // Whatever thread runs the callback, the reply is handled inside handleMessage,
                // with the request number in arg1.
                mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, no, 0, vodSongResult));
            }
        }, JSON.toJSONString(vodSongParam));
    }

    /**
     * Mirrors vodGetRecommendList but calls the new-song endpoint.
     */
    private void vodGetNewList() {
        VodSongParam vodSongParam = new VodSongParam();
        vodSongParam.p = Integer.toString(page);
        vodSongParam.size = Integer.toString(size);
        final int no = ++requestNo;
        Api.INSTANCE.vodGetNewList(new Api.VodGetNewListListener() {
            @Override
            public void onResult(VodSongResult vodSongResult) {
                mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, no, 0, vodSongResult));
            }
        }, JSON.toJSONString(vodSongParam));
    }


    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastItem = vodSongListView.getLastVisiblePosition();
        // With 20 rows and no footer, totalItemCount is 20, so the call fires once position 19 is
        // visible. isLoading is set at once so repeated scroll events do not queue duplicate
        // requests, and once the end footer is shown hasMore is false and paging stops.
        if (lastItem + 1 == totalItemCount && !isLoading && hasMore) {
            isLoading = true;
            vodSongListView.addFooterView(vodFooterLoading);
            // The page is advanced in the handler, not here.
            mHandler.sendEmptyMessage(GetNextSong);
        }
    }

    static  class MyHandler extends Handler{
        WeakReference<VodHomeActivity> mWeakReference;

        MyHandler(VodHomeActivity activity){
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            VodHomeActivity activity = mWeakReference.get();
            if(activity == null) return;
            switch(msg.what){
                case RefSong: {
                    // isLoading is set to true to block onScroll during the reload. Both footers
                    // are removed before the loading one is added again, so it never appears twice
                    // and the end footer from an earlier tab disappears.
                    activity.page = 1;
                    activity.hasMore = true;
                    activity.isLoading = true;
                    activity.vodSongList.clear();
                    activity.vodSongListView.setSelection(0);
                    activity.vodSongListView.removeFooterView(activity.vodFooterEnd);
                    activity.vodSongListView.removeFooterView(activity.vodFooterLoading);
                    activity.vodSongListView.addFooterView(activity.vodFooterLoading);
                    if (activity.tabIndex == 0){
                        activity.vodGetRecommendList();
                    } else if (activity.tabIndex == 1){
                        activity.vodGetNewList();
                    }
                    break;
                }
                case GetNextSong: {
                    // page is raised before the request because the request reads page when it
                    // builds its parameters.
                    activity.page++;
                    if (activity.tabIndex == 0){
                        activity.vodGetRecommendList();
                    } else if (activity.tabIndex == 1){
                        activity.vodGetNewList();
                    }
                    break;
                }
                case GetSongResult: {
                    // A reply from an older request is ignored; the loading footer stays until the
                    // current request's reply arrives.
                    if (msg.arg1 != activity.requestNo) {
                        break;
                    }
                    activity.vodSongListView.removeFooterView(activity.vodFooterLoading);
                    activity.isLoading = false; //表示加载数据完成
                    VodSongResult vodSongResult = (VodSongResult) msg.obj;
                    // For example, 13 rows means the last page and the end footer is shown. A last
                    // page of exactly 20 rows leads to one more request, whose reply of 0 rows
                    // then ends paging.
                    if (vodSongResult.data.size() < size) {
                        activity.hasMore = false;
                        activity.vodSongListView.addFooterView(activity.vodFooterEnd);
                    } else {
                        activity.hasMore = true;
                    }
                    // Rows are appended when the code is "1" or "200" or when any rows came back;
                    // an error alert shows only when the code is something else and no rows came
                    // back.
                    if (vodSongResult.errcode.equals("1") || vodSongResult.errcode.equals("200") || vodSongResult.data.size() > 0) {
                        activity.vodSongList.addAll(vodSongResult.data);
                        activity.vodSongAdapter.notifyDataSetChanged();
                    } else {
                        Tools.alertError(activity,vodSongResult.errmsg);
                    }
                    break;
                }
            }
        }
    }
}
