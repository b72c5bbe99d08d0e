/*
 * Searches local songs from a 36-key letter panel or typed text and shows the results, page by
 * page, in a list with loading and end footers. Key presses and text changes build searchValue,
 * and autoSearchSong posts a delayed RefSong. The handler then resets paging and calls
 * vodLocalSong, which tags each request with requestNo. Results come back as GetSongResult, and
 * stale ones are dropped. Scrolling to the last row sends GetNextSong for the following page;
 * page, hasMore, isLoading and pinYinType are shared by the click, scroll and handler paths.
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
import android.widget.ListView;

import app.pelvivex.adapter.VodSongAdapter;
import app.pelvivex.component.TextViewBtn;
import app.pelvivex.dialog.VodControlActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.PinYinItem;
import app.pelvivex.http.entity.VodLocalSong;
import app.pelvivex.http.param.VodLocalSongParam;
import app.pelvivex.http.result.VodLocalSongResult;
import app.pelvivex.utils.Keybords;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.SoftKeyBoardListener;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VodSearchActivity extends BaseActivity implements View.OnClickListener,AbsListView.OnScrollListener{

	/**
	 * Page size sent with every request; a result with fewer rows than this is taken as the last
	 * page.
	 */
	final private static int size=20;

	/**
	 * Set in onCreate and nulled in onDestroy, so other code holding it must check for null and
	 * for a cleared reference.
	 */
	public static WeakReference<VodSearchActivity> INSTANCE;

	private int page = 1;
	private boolean hasMore = true;
	/**
	 * Starts true so onScroll cannot request a next page before the first result has arrived.
	 */
	private boolean isLoading = true;
	/**
	 * Incremented by vodLocalSong and compared with the arg1 of each GetSongResult message.
	 */
	private int requestNo = 0; //最近一次搜索请求的序号，之前请求的结果不再加入列表
	private View vodFooterLoading, vodFooterEnd;
	private List<VodLocalSong> vodSongList;
	private ListView vodSongListView;

	/**
	 * Keyed by each button's view tag; the loops look keys up as Integer.toString(1..36), so the
	 * tags must be exactly those strings.
	 */
	private Map<String,TextViewBtn> pinYinBtn;

	private VodSongAdapter vodSongAdapter;

	private VodHeader vodHeader;
	private TextViewBtn tabShouPin;
	private TextViewBtn tabHanWen;
	private TextViewBtn tabRiWen;
	private TextViewBtn tabZhongWen;

	/**
	 * searchValue is what is sent as the query content, while searchLabel is what is shown in the
	 * input; panel keys append to both, but typed text only changes searchValue.
	 */
	private String searchValue="";
	private String searchLabel="";
	/**
	 * Panel mode: "1" to "4" choose the key list in refPinYinPanel and "5" is free-text mode;
	 * vodLocalSong maps each to a search type and language id.
	 */
	private String pinYinType="";

	private static final int RefSong=1,GetNextSong=2,GetSongResult=3;

	/**
	 * These wrappers let other classes queue work on this activity's handler.
	 */
	public Message obtainMessage(int what, Object obj) {
		return mHandler.obtainMessage(what,obj);
	}
	public void sendMessage(Message msg) {
		mHandler.sendMessage(msg);
	}
	public void sendEmptyMessage(int what) {
		mHandler.sendEmptyMessage(what);
	}
	public void sendMessageDelayed(Message msg,long millis) {
		mHandler.sendMessageDelayed(msg,millis);
	}

	private MyHandler mHandler = new MyHandler(this);
	/**
	 * Static with a weak reference so queued or delayed messages do not keep a finished activity
	 * alive; a cleared reference makes every message a no-op.
	 */
	static class MyHandler extends Handler{

		WeakReference<VodSearchActivity> mWeakReference;
		MyHandler(VodSearchActivity activity) {
			mWeakReference=new WeakReference<VodSearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			final VodSearchActivity target = mWeakReference.get();
			if(target==null)return;
			switch (msg.what) {
				// Starts a new search from page 1. Both footers are removed before the loading
				// footer is re-added, so it never appears twice or alongside the end footer.
				case RefSong:
					target.page = 1;
					target.hasMore = true;
					target.isLoading = true;
					target.vodSongList.clear();
					target.vodSongListView.setSelection(0);
					target.vodSongListView.removeFooterView(target.vodFooterEnd);
					target.vodSongListView.removeFooterView(target.vodFooterLoading);
					target.vodSongListView.addFooterView(target.vodFooterLoading);
					target.vodLocalSong();
					break;
				// onScroll has already set isLoading and added the loading footer before sending
				// this.
				case GetNextSong:
					target.page++;
					target.vodLocalSong();
					break;
				case GetSongResult:
					// Drops responses from superseded requests, e.g. with requestNo at 3, a late
					// reply tagged 2 is ignored. isLoading stays true until the newer reply
					// arrives.
					if (msg.arg1 != target.requestNo)
						break;
					target.vodSongListView.removeFooterView(target.vodFooterLoading);
					target.isLoading = false;
					VodLocalSongResult result = (VodLocalSongResult)msg.obj;
					// With size 20, a page of 20 rows keeps paging open; a page of 7 shows the end
					// footer and stops further loads.
					if (result.result.size() < VodSearchActivity.size) {
						target.hasMore = false;
						target.vodSongListView.addFooterView(target.vodFooterEnd);
					} else {
						target.hasMore = true;
                    }
					// Rows are appended when the code is "1" or any rows came back; otherwise the
					// server's errormsg is shown and the list is left unchanged.
					if (result.code.equals("1") || result.result.size() > 0) {
						target.vodSongList.addAll(result.result);
						target.vodSongAdapter.notifyDataSetChanged();
					} else {
						Tools.alertError(target, result.errormsg);
					}
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.vod_search);

		INSTANCE = new WeakReference<VodSearchActivity>(this);
		vodHeader = new VodHeader(getWindow().getDecorView(),this);

		vodHeader.vodHeadTitle.setText("搜索");
		vodHeader.vodSearchBtn.setVisibility(View.GONE);

		findViewById(R.id.vodControlBtn).setOnClickListener(this);

		tabShouPin=findViewById(R.id.tabShouPin);
		tabHanWen=findViewById(R.id.tabHanWen);
		tabRiWen=findViewById(R.id.tabRiWen);
		tabZhongWen=findViewById(R.id.tabZhongWen);

		tabShouPin.setOnClickListener(this);
		tabHanWen.setOnClickListener(this);
		tabRiWen.setOnClickListener(this);
		tabZhongWen.setOnClickListener(this);

		pinYinBtn=new HashMap<String,TextViewBtn>();

		// The tag string is the map key, so onClick and refPinYinPanel can reach any key by its
		// number.
		pinYinBtn.put(findViewById(R.id.pinYin1).getTag().toString(),findViewById(R.id.pinYin1));
		pinYinBtn.put(findViewById(R.id.pinYin2).getTag().toString(),findViewById(R.id.pinYin2));
		pinYinBtn.put(findViewById(R.id.pinYin3).getTag().toString(),findViewById(R.id.pinYin3));
		pinYinBtn.put(findViewById(R.id.pinYin4).getTag().toString(),findViewById(R.id.pinYin4));
		pinYinBtn.put(findViewById(R.id.pinYin5).getTag().toString(),findViewById(R.id.pinYin5));
		pinYinBtn.put(findViewById(R.id.pinYin6).getTag().toString(),findViewById(R.id.pinYin6));
		pinYinBtn.put(findViewById(R.id.pinYin7).getTag().toString(),findViewById(R.id.pinYin7));
		pinYinBtn.put(findViewById(R.id.pinYin8).getTag().toString(),findViewById(R.id.pinYin8));
		pinYinBtn.put(findViewById(R.id.pinYin9).getTag().toString(),findViewById(R.id.pinYin9));
		pinYinBtn.put(findViewById(R.id.pinYin10).getTag().toString(),findViewById(R.id.pinYin10));
		pinYinBtn.put(findViewById(R.id.pinYin11).getTag().toString(),findViewById(R.id.pinYin11));
		pinYinBtn.put(findViewById(R.id.pinYin12).getTag().toString(),findViewById(R.id.pinYin12));
		pinYinBtn.put(findViewById(R.id.pinYin13).getTag().toString(),findViewById(R.id.pinYin13));
		pinYinBtn.put(findViewById(R.id.pinYin14).getTag().toString(),findViewById(R.id.pinYin14));
		pinYinBtn.put(findViewById(R.id.pinYin15).getTag().toString(),findViewById(R.id.pinYin15));
		pinYinBtn.put(findViewById(R.id.pinYin16).getTag().toString(),findViewById(R.id.pinYin16));
		pinYinBtn.put(findViewById(R.id.pinYin17).getTag().toString(),findViewById(R.id.pinYin17));
		pinYinBtn.put(findViewById(R.id.pinYin18).getTag().toString(),findViewById(R.id.pinYin18));
		pinYinBtn.put(findViewById(R.id.pinYin19).getTag().toString(),findViewById(R.id.pinYin19));
		pinYinBtn.put(findViewById(R.id.pinYin20).getTag().toString(),findViewById(R.id.pinYin20));
		pinYinBtn.put(findViewById(R.id.pinYin21).getTag().toString(),findViewById(R.id.pinYin21));
		pinYinBtn.put(findViewById(R.id.pinYin22).getTag().toString(),findViewById(R.id.pinYin22));
		pinYinBtn.put(findViewById(R.id.pinYin23).getTag().toString(),findViewById(R.id.pinYin23));
		pinYinBtn.put(findViewById(R.id.pinYin24).getTag().toString(),findViewById(R.id.pinYin24));
		pinYinBtn.put(findViewById(R.id.pinYin25).getTag().toString(),findViewById(R.id.pinYin25));
		pinYinBtn.put(findViewById(R.id.pinYin26).getTag().toString(),findViewById(R.id.pinYin26));
		pinYinBtn.put(findViewById(R.id.pinYin27).getTag().toString(),findViewById(R.id.pinYin27));
		pinYinBtn.put(findViewById(R.id.pinYin28).getTag().toString(),findViewById(R.id.pinYin28));
		pinYinBtn.put(findViewById(R.id.pinYin29).getTag().toString(),findViewById(R.id.pinYin29));
		pinYinBtn.put(findViewById(R.id.pinYin30).getTag().toString(),findViewById(R.id.pinYin30));
		pinYinBtn.put(findViewById(R.id.pinYin31).getTag().toString(),findViewById(R.id.pinYin31));
		pinYinBtn.put(findViewById(R.id.pinYin32).getTag().toString(),findViewById(R.id.pinYin32));
		pinYinBtn.put(findViewById(R.id.pinYin33).getTag().toString(),findViewById(R.id.pinYin33));
		pinYinBtn.put(findViewById(R.id.pinYin34).getTag().toString(),findViewById(R.id.pinYin34));
		pinYinBtn.put(findViewById(R.id.pinYin35).getTag().toString(),findViewById(R.id.pinYin35));
		pinYinBtn.put(findViewById(R.id.pinYin36).getTag().toString(),findViewById(R.id.pinYin36));
		for(int i=1;i<=36;i++){
			pinYinBtn.get(Integer.toString(i)).setOnClickListener(this);
		}
		pinYinType="1";

		refPinYinPanel();
		// The message is only queued here and is handled after onCreate returns, by which time the
		// list, adapter and footers below exist.
		mHandler.sendEmptyMessage(RefSong);

		vodSongList=new ArrayList<VodLocalSong>();

		vodSongListView=findViewById(R.id.vodSongListView);

		vodSongAdapter=new VodSongAdapter(this,vodSongList,vodHeader.vodSelectedBtn);
		vodSongListView.setAdapter(vodSongAdapter);
		vodSongListView.setOnScrollListener(this);

		vodFooterLoading = getLayoutInflater().inflate(R.layout.vod_footer_loading, null);
		vodFooterEnd = getLayoutInflater().inflate(R.layout.vod_footer_end, null);

		// The text watcher is attached only while the soft keyboard is shown, so setText calls
		// made from panel keys with the keyboard hidden do not fire afterTextChanged. Hiding the
		// keyboard in any mode other than "1" resets to mode "1" and clears the search.
		SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
			public void keyBoardShow(int height) {
				vodHeader.vodSearchInput.addTextChangedListener(textWatcher);
			}
			public void keyBoardHide(int height) {
				vodHeader.vodSearchInput.removeTextChangedListener(textWatcher);
				if(pinYinType.equals("1")){
					return;
				}
				tabShouPin.setBackgroundResource(R.drawable.vod_pinyin_tab_selected);
				tabHanWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabRiWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabZhongWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				searchValue="";
				searchLabel="";
				vodHeader.vodSearchInput.setText(searchLabel);
				pinYinType="1";
				refPinYinPanel();
				autoSearchSong();
			}
		});
	}
	TextWatcher textWatcher = new TextWatcher() {
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
		// Only searchValue follows the typed text; searchLabel is left as it was.
		public void afterTextChanged(Editable s) {
			searchValue=s.toString();
			autoSearchSong();
		}
	};
	/**
	 * Debounces searches: any pending RefSong is removed and a new one is posted 500 ms later, so
	 * three key presses 200 ms apart produce one request. The clear button is shown while either
	 * string is non-empty.
	 */
	private void autoSearchSong(){
		vodHeader.vodSearchClear.setVisibility((searchLabel.equals("")&&searchValue.equals(""))?View.GONE:View.VISIBLE);
		mHandler.removeMessages(RefSong);
		mHandler.sendEmptyMessageDelayed(RefSong, 500);
	}
	/**
	 * Fills the 36 key labels from the list for the current mode; mode "5" and unknown modes fall
	 * back to shouPinList. Each list must hold at least 36 items.
	 */
	private void refPinYinPanel(){
		List<PinYinItem> itemList;
		for(int i=1;i<=36;i++){
			TextViewBtn textViewBtn= pinYinBtn.get(Integer.toString(i));
			if(!pinYinType.equals("1")){
				if(pinYinType.equals("2")){
					itemList=PubVariable.hanWenList;
				}else if(pinYinType.equals("3")){
					itemList=PubVariable.riWenList1;
				}else if(pinYinType.equals("4")){
					itemList=PubVariable.riWenList2;
				}else{
					itemList=PubVariable.shouPinList;
				}
			}else{
				itemList=PubVariable.shouPinList;
			}
			textViewBtn.setText(itemList.get(i-1).label);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		Keybords.closeKeybord(vodHeader.vodSearchInput,this);
		mHandler.removeCallbacksAndMessages(null);
		INSTANCE = null;
	}
	public void onClick(View view) {
		switch (view.getId()) {
			// Unlike the panel keys, this runs the search at once without the 500 ms delay;
			// isFastClick guards against double taps.
			case R.id.vodSearchBtn:
				if(Utils.isFastClick())return;
				searchValue=vodHeader.vodSearchInput.getText().toString();
				mHandler.sendEmptyMessage(RefSong);
				break;
			case R.id.vodSearchClear:
				searchLabel="";
				searchValue="";
				vodHeader.vodSearchInput.setText("");
				vodHeader.vodSearchClear.setVisibility(View.GONE);
				autoSearchSong();
				break;
			case R.id.vodSearchInput:
				Keybords.closeKeybord(vodHeader.vodSearchInput,this);
				break;
			// Each tab returns early if already selected; otherwise it highlights itself, clears
			// both search strings, reloads the key labels and schedules a search.
			case R.id.tabShouPin:
				if(pinYinType.equals("1")){
					return;
				}
				tabShouPin.setBackgroundResource(R.drawable.vod_pinyin_tab_selected);
				tabHanWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabRiWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabZhongWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				searchValue="";
				searchLabel="";
				vodHeader.vodSearchInput.setText(searchLabel);
				pinYinType="1";
				refPinYinPanel();
				autoSearchSong();
				break;
			case R.id.tabHanWen:
				if(pinYinType.equals("2")){
					return;
				}
				tabShouPin.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabHanWen.setBackgroundResource(R.drawable.vod_pinyin_tab_selected);
				tabRiWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabZhongWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				searchValue="";
				searchLabel="";
				vodHeader.vodSearchInput.setText(searchLabel);
				pinYinType="2";
				refPinYinPanel();
				autoSearchSong();
				break;
			case R.id.tabRiWen:
				if(pinYinType.equals("3")){
					return;
				}
				tabShouPin.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabHanWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabRiWen.setBackgroundResource(R.drawable.vod_pinyin_tab_selected);
				tabZhongWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				searchValue="";
				searchLabel="";
				vodHeader.vodSearchInput.setText(searchLabel);
				pinYinType="3";
				refPinYinPanel();
				autoSearchSong();
				break;
			// This tab has no early return. It switches to free-text mode "5" and opens the
			// keyboard. It also clears the list without a request, and sets hasMore and isLoading
			// to false so onScroll does not page until a typed search runs.
			case R.id.tabZhongWen:
				tabShouPin.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabHanWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabRiWen.setBackgroundResource(R.drawable.vod_pinyin_tab_normal);
				tabZhongWen.setBackgroundResource(R.drawable.vod_pinyin_tab_selected);
				searchValue="";
				searchLabel="";
				vodHeader.vodSearchInput.setText(searchLabel);
				pinYinType="5";
				Keybords.openKeybord(vodHeader.vodSearchInput,this);
				page = 1;
				hasMore = false;
				isLoading = false;
				vodSongList.clear();
				vodSongAdapter.notifyDataSetChanged();
				break;
			case R.id.pinYin1:
			case R.id.pinYin2:
			case R.id.pinYin3:
			case R.id.pinYin4:
			case R.id.pinYin5:
			case R.id.pinYin6:
			case R.id.pinYin7:
			case R.id.pinYin8:
			case R.id.pinYin9:
			case R.id.pinYin10:
			case R.id.pinYin11:
			case R.id.pinYin12:
			case R.id.pinYin13:
			case R.id.pinYin14:
			case R.id.pinYin15:
			case R.id.pinYin16:
			case R.id.pinYin17:
			case R.id.pinYin18:
			case R.id.pinYin19:
			case R.id.pinYin20:
			case R.id.pinYin21:
			case R.id.pinYin22:
			case R.id.pinYin23:
			case R.id.pinYin24:
			case R.id.pinYin25:
			case R.id.pinYin26:
			case R.id.pinYin27:
			case R.id.pinYin28:
			case R.id.pinYin29:
			case R.id.pinYin30:
			case R.id.pinYin31:
			case R.id.pinYin32:
			case R.id.pinYin33:
			case R.id.pinYin34:
			case R.id.pinYin35:
			case R.id.pinYin36:
				// The 1-based tag selects the item at index tag minus 1 in the current mode's
				// list.
				String pinYinIndex=view.getTag().toString();
				List<PinYinItem> itemList;

				if(!pinYinType.equals("1")){
					if(pinYinType.equals("2")){
						itemList=PubVariable.hanWenList;
					}else if(pinYinType.equals("3")){
						itemList=PubVariable.riWenList1;
					}else if(pinYinType.equals("4")){
						itemList=PubVariable.riWenList2;
					}else{
						itemList=PubVariable.shouPinList;
					}
				}else{
					itemList=PubVariable.shouPinList;
				}
				PinYinItem pinYinItem = itemList.get(Integer.parseInt(pinYinIndex)-1);
				// Delete trims one character from each string, but only when searchValue is
				// non-empty; e.g. value "ab" with label "ab" becomes "a" and "a".
				if(pinYinItem.value.equals("delete")){
					if(searchValue.length()>0){
						searchValue=searchValue.substring(0,searchValue.length()-1);
						if(searchLabel.length()>0){
							searchLabel=searchLabel.substring(0,searchLabel.length()-1);
						}
						vodHeader.vodSearchInput.setText(searchLabel);
						autoSearchSong();
					}
				}else if(pinYinItem.value.equals("next")){
					pinYinType="4";
					refPinYinPanel();
				}else if(pinYinItem.value.equals("pre")){
					pinYinType="3";
					refPinYinPanel();
				}else if(!pinYinItem.value.equals("")){
					searchValue=searchValue+pinYinItem.value;
					searchLabel=searchLabel+pinYinItem.label;
					vodHeader.vodSearchInput.setText(searchLabel);
					autoSearchSong();
				}
				break;
			case R.id.vodControlBtn:
				Keybords.closeKeybord(vodHeader.vodSearchInput,this);
				Intent intentControl = new Intent(this, VodControlActivity.class);
				startActivity(intentControl);
				break;
			case R.id.vodHomeBtn:
				Keybords.closeKeybord(vodHeader.vodSearchInput,this);
				AtyContainer.getInstance().keepVodHomeActivity();
				break;
			case R.id.vodBackBtn:
				Keybords.closeKeybord(vodHeader.vodSearchInput,this);
				finish();
				break;
			case R.id.vodSelectedBtn:
				Keybords.closeKeybord(vodHeader.vodSearchInput,this);
				Intent intentSelected = new Intent(this, VodSelectedActivity.class);
				startActivity(intentSelected);
				break;
		}
	}

	/**
	 * Builds the request from page, size, mode and searchValue, and sends it as JSON. The mode
	 * picks searchtype 1 for the panel modes and 2 for free-text mode "5".
	 */
	private void vodLocalSong() {
		VodLocalSongParam vodLocalSongParam=new VodLocalSongParam();
		vodLocalSongParam.page=Integer.toString(page);
		vodLocalSongParam.size=Integer.toString(size);
		if(pinYinType.equals("1")){
			vodLocalSongParam.searchtype=1;
			vodLocalSongParam.languageid=0;
		}else if(pinYinType.equals("2")){
			vodLocalSongParam.searchtype=1;
			vodLocalSongParam.languageid=7;
		}else if(pinYinType.equals("3") || pinYinType.equals("4")){
			vodLocalSongParam.searchtype=1;
			vodLocalSongParam.languageid=6;
		}else if(pinYinType.equals("5")){
			vodLocalSongParam.searchtype=2;
			vodLocalSongParam.languageid=0;
		}
		vodLocalSongParam.content=searchValue;
		// Pre-increment, so the first request is tagged 1. Each call supersedes every earlier one
		// still in flight.
		final int no = ++requestNo;
		Api.INSTANCE.vodLocalSong(new Api.VodLocalSongListener() {
			@Override
			public void onResult(final VodLocalSongResult result) {
				// Whatever thread the callback runs on, the result is posted to the handler, so
				// list updates happen on the handler's thread with the request tag in arg1.
				mHandler.sendMessage(mHandler.obtainMessage(GetSongResult, no, 0, result));
			}
		}, JSON.toJSONString(vodLocalSongParam));
	}

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {}
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int lastVisibleItem=vodSongListView.getLastVisiblePosition();
        if(lastVisibleItem+1==totalItemCount){
            if(!isLoading && hasMore){
                // Set before sending GetNextSong so repeated scroll callbacks at the bottom do not
                // queue duplicate page loads.
                isLoading=true;
                vodSongListView.addFooterView(vodFooterLoading);
				mHandler.sendEmptyMessage(GetNextSong);
            }
        }
    }
}
