/*
 * Lists singers by category or by typed search, loading them page by page. The category list loads
 * first (RefType, then GetTypeResult); its first entry becomes the current type and triggers
 * RefSinger, which resets paging and fetches page 1. Scrolling to the bottom posts GetNextSinger
 * for the next page. Each API response comes back as GetSingerResult, tagged with a request number
 * so that only the latest request's rows are added. While the soft keyboard is shown, type is -1
 * and text changes schedule a debounced search; tapping a category cancels that search and returns
 * to category mode.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import app.pelvivex.adapter.VodSingerAdapter;
import app.pelvivex.adapter.VodSingerTypeAdapter;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.VodLocalSinger;
import app.pelvivex.http.entity.VodLocalSingerType;
import app.pelvivex.http.param.VodLocalSingerParam;
import app.pelvivex.http.result.VodLocalSingerResult;
import app.pelvivex.http.result.VodLocalSingerTypeResult;
import app.pelvivex.utils.Keybords;
import app.pelvivex.utils.SoftKeyBoardListener;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class VodSingerActivity extends BaseActivity
    implements View.OnClickListener, AbsListView.OnScrollListener
{
    private ListView vodTypeListView;
    private ListView vodSingerListView;
    private VodHeader vodHeader;
    private View vodFooterLoading;
    private View vodFooterEnd;

    /**
     * Paging state: page is the 1-based page to request, hasMore turns false once a page returns
     * fewer than size rows, and isLoading stops onScroll from asking for another page while one is
     * in flight. isLoading starts true, so no paging happens before the first result.
     */
    private int page = 1;
    private boolean hasMore = true;
    private boolean isLoading = true;
    private static final int size = 20;

    private VodSingerTypeAdapter vodTypeAdapter;
    private VodSingerAdapter vodSingerAdapter;

    /**
     * Message codes for MyHandler. GetTypeResult and GetSingerResult carry the API result in obj,
     * and GetSingerResult also carries its request number in arg1.
     */
    private static final int RefType = 1;
    private static final int GetTypeResult = 2;
    public static WeakReference<VodSingerActivity> INSTANCE;
    private static final int RefSinger = 3;
    private static final int GetNextSinger = 4;
    private static final int GetSingerResult = 5;
    private List<VodLocalSingerType> vodTypeList = new ArrayList<>();
    private List<VodLocalSinger> vodSingerList = new ArrayList<>();
    /**
     * Category id to show, or -1 for search mode. RefSinger copies it into vodTypeAdapter.type,
     * which is the value vodLocalSingerList actually reads.
     */
    private int type;
    private String searchKey;
    private int requestNo = 0; //最近一次歌手请求的序号，之前请求的结果不再加入列表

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
        setContentView(R.layout.vod_singer);

        INSTANCE = new WeakReference<>(this);

        vodHeader = new VodHeader(this.getWindow().getDecorView(), this);
        vodHeader.vodHeadTitle.setText("歌手");
        vodHeader.vodSearchBtn.setVisibility(View.GONE);
        vodHeader.vodHomeBtn.setVisibility(View.GONE);
        vodHeader.vodSearchInput.setHint(R.string.search_singer);

        findViewById(R.id.vodControlBtn).setOnClickListener(this);

        vodTypeListView = findViewById(R.id.vodTypeListView);
        vodTypeAdapter = new VodSingerTypeAdapter(this, vodTypeList);
        vodTypeListView.setAdapter(vodTypeAdapter);
        mHandler.sendEmptyMessage(RefType);
        vodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Drops any pending debounced search before switching to the tapped category.
                mHandler.removeMessages(RefSinger);
                // type is set before the input is cleared below, so when the watcher sees the
                // emptied text its type == -1 check fails and no search is scheduled.
                type = vodTypeList.get(position).actortype_id;
                mHandler.sendEmptyMessage(RefSinger);
                Keybords.closeKeybord(vodHeader.vodSearchInput, VodSingerActivity.this);
                vodHeader.vodSearchInput.setText("");
            }
        });

        vodSingerListView = findViewById(R.id.vodSingerListView);
        vodSingerAdapter = new VodSingerAdapter(this, vodSingerList);
        vodSingerListView.setAdapter(vodSingerAdapter);
        vodSingerListView.setOnScrollListener(this);

        // Both footers are inflated once and then added or removed as needed: vodFooterLoading
        // while a page loads, vodFooterEnd after the last page.
        vodFooterLoading = getLayoutInflater().inflate(R.layout.vod_footer_loading, null);
        vodFooterEnd = getLayoutInflater().inflate(R.layout.vod_footer_end, null);

        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                // type -1 switches the list to text search mode
                type = -1;
                // The watcher is attached only while the keyboard is up and is removed on hide, so
                // text set in code while the keyboard is hidden does not start a search.
                vodHeader.vodSearchInput.addTextChangedListener(textWatcher);
            }

            @Override
            public void keyBoardHide(int height) {
                vodHeader.vodSearchInput.removeTextChangedListener(textWatcher);
            }
        });
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Text changes start a search only in search mode, so clearing the input after a
            // category tap does nothing.
            if (type == -1) {
                searchKey = s.toString();
                autoSearchSinger();
            }
        }
    };

    private void autoSearchSinger() {
        // The clear button is shown only while the key is non-empty; searchKey must not be null at
        // this point.
        vodHeader.vodSearchClear.setVisibility(searchKey.equals("")?View.GONE:View.VISIBLE);
        // Debounce: each call cancels the pending RefSinger and schedules a new one 500 ms later.
        // For example, typing three letters less than 500 ms apart leads to a single fetch for the
        // full text.
        mHandler.removeMessages(RefSinger);
        mHandler.sendEmptyMessageDelayed(RefSinger, 500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Removes pending messages, including a scheduled search, so none of them run after
        // destruction.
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
                if (Utils.isFastClick()) {
                    return;
                }
                searchKey = vodHeader.vodSearchInput.getText().toString();
                autoSearchSinger();
                break;
            case R.id.vodSearchClear:
                // Clearing still schedules RefSinger; in search mode the request then carries an
                // empty content.
                searchKey = "";
                vodHeader.vodSearchInput.setText("");
                vodHeader.vodSearchClear.setVisibility(View.GONE);
                autoSearchSinger();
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

    private void vodLocalSingerType() {
        Api.INSTANCE.vodLocalSingerType(new Api.VodLocalSingerTypeListener() {
            @Override
            public void onResult(final VodLocalSingerTypeResult vodLocalSingerTypeResult) {
                mHandler.sendMessage(mHandler.obtainMessage(GetTypeResult, vodLocalSingerTypeResult));
            }
        }, "{}");
    }

    private void vodLocalSingerList() {
        VodLocalSingerParam vodLocalSingerParam = new VodLocalSingerParam();
        vodLocalSingerParam.page = Integer.toString(page);
        vodLocalSingerParam.size = Integer.toString(size);
        // A non-negative id means category mode, and only actortypeid is sent. -1 means search
        // mode, where searchtype and content are sent instead.
        if (vodTypeAdapter.type >= 0) { //与列表当前所示的分类或搜索一致
            vodLocalSingerParam.actortypeid = vodTypeAdapter.type;
        } else {
            // search type depends on whether the key contains Chinese characters
            String regExp = "[\u4e00-\u9fa5]";
            // Example: a key made only of Latin letters has no match, so searchtype is 1; a single
            // character in the range gives 2.
            Pattern p = Pattern.compile(regExp);
            Matcher m = p.matcher(searchKey);
            if (m.find()) {
                vodLocalSingerParam.searchtype = 2;
            } else {
                vodLocalSingerParam.searchtype = 1;
            }
            vodLocalSingerParam.content = searchKey;
        }
        // Each request takes a new number and passes it back as arg1, so GetSingerResult can check
        // whether it still belongs to the latest request.
        final int no = ++requestNo;
        Api.INSTANCE.vodLocalSinger(new Api.VodLocalSingerListener() {
            @Override
            public void onResult(final VodLocalSingerResult vodLocalSingerResult) {
                mHandler.sendMessage(mHandler.obtainMessage(GetSingerResult, no, 0, vodLocalSingerResult));
            }
        }, JSON.toJSONString(vodLocalSingerParam));
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView viewList, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes footer views. Example: after a full page of 20 rows with no
        // footer, totalItemCount is 20, and seeing position 19 starts page 2 if nothing is loading
        // and hasMore is true.
        int lastVisibleItem = vodSingerListView.getLastVisiblePosition();
        if (lastVisibleItem + 1 == totalItemCount && !isLoading && hasMore) {
            isLoading = true;
            // The loading footer is added here and removed when this page's result arrives.
            vodSingerListView.addFooterView(vodFooterLoading);
            mHandler.sendEmptyMessage(GetNextSinger);
        }
    }

    static class MyHandler extends Handler {
        WeakReference<VodSingerActivity> mWeakReference;

        MyHandler(VodSingerActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final VodSingerActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case RefType:
                    activity.vodLocalSingerType();
                    break;
                case GetTypeResult: {
                    VodLocalSingerTypeResult vodLocalSingerTypeResult = (VodLocalSingerTypeResult) msg.obj;
                    // Here "1" means success, and the category list is then replaced in place.
                    if (vodLocalSingerTypeResult.code.equals("1")) {
                        activity.vodTypeList.clear();
                        activity.vodTypeList.addAll(vodLocalSingerTypeResult.result);
                        if (vodLocalSingerTypeResult.result.size() > 0) {
                            // The first category becomes current. With an empty list, type keeps
                            // its previous value and a singer fetch still starts.
                            activity.type = vodLocalSingerTypeResult.result.get(0).actortype_id;
                        }
                        activity.mHandler.sendEmptyMessage(RefSinger);
                    } else {
                        Tools.alertError(activity, vodLocalSingerTypeResult.errormsg);
                    }
                }
                    break;
                case RefSinger:
                    // Resets everything for a fresh first page: the adapter gets the new type,
                    // page goes back to 1 and old rows are cleared. Both footers are removed
                    // before the loading footer is added, so exactly one footer shows.
                    activity.vodTypeAdapter.type = activity.type;
                    activity.vodTypeAdapter.notifyDataSetChanged();
                    activity.page = 1;
                    activity.hasMore = true;
                    activity.isLoading = true;
                    activity.vodSingerList.clear();
                    activity.vodSingerListView.setSelection(0);
                    activity.vodSingerListView.removeFooterView(activity.vodFooterEnd);
                    activity.vodSingerListView.removeFooterView(activity.vodFooterLoading);
                    activity.vodSingerListView.addFooterView(activity.vodFooterLoading);
                    activity.vodLocalSingerList();
                    break;
                case GetNextSinger:
                    activity.page++;
                    activity.vodLocalSingerList();
                    break;
                case GetSingerResult: {
                    // A result whose arg1 is not the latest requestNo is ignored, leaving footers
                    // and isLoading to the newer request. Example: search "ab" is sent as 4 and
                    // "abc" as 5; if 4 answers after 5 was sent, its result is dropped.
                    if (msg.arg1 != activity.requestNo) {
                        break;
                    }
                    activity.vodSingerListView.removeFooterView(activity.vodFooterLoading);
                    activity.isLoading = false;
                    VodLocalSingerResult vodLocalSingerResult = (VodLocalSingerResult) msg.obj;
                    // A short page ends paging: 20 rows keep hasMore true, while 7 rows set it
                    // false and show the end footer. This runs before the code check, so a failed
                    // reply with fewer rows also ends paging.
                    if (vodLocalSingerResult.result.size() < size) {
                        activity.hasMore = false;
                        activity.vodSingerListView.addFooterView(activity.vodFooterEnd);
                    } else {
                        activity.hasMore = true;
                    }
                    // Rows are appended, so page 2 follows page 1. On failure, errormsg is shown
                    // and the list keeps its rows.
                    if (vodLocalSingerResult.code.equals("1")) {
                        activity.vodSingerList.addAll(vodLocalSingerResult.result);
                        activity.vodSingerAdapter.notifyDataSetChanged();
                    } else {
                        Tools.alertError(activity, vodLocalSingerResult.errormsg);
                    }
                }
                    break;
            }
        }
    }
}
