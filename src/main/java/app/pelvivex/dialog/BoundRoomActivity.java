/*
 * Lets the user pick a room to bind this device to, with the room grid filtered by region and type
 * spinners that are loaded from the server. Each Api callback wraps its result in a Message and
 * posts it to MyHandler, so list updates run on the handler's thread, where the lists behind the
 * adapters are refilled and notifyDataSetChanged is called. Choosing a spinner entry updates RR_ID
 * or RT_ID and reloads the room list with both filters, which also drops the chosen room.
 * Confirming sends the chosen room's R_ID with the device MAC, and success returns RESULT_OK to
 * the caller.
 */
package app.pelvivex.dialog;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;

import app.pelvivex.adapter.BoxRoomAdapter;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.BoxRoom;
import app.pelvivex.http.entity.RoomRegion;
import app.pelvivex.http.entity.RoomType;
import app.pelvivex.http.param.GetBoxRoomParam;
import app.pelvivex.http.param.UpdateBoxParam;
import app.pelvivex.http.result.GetBoxRoomResult;
import app.pelvivex.http.result.GetRoomRegionResult;
import app.pelvivex.http.result.GetRoomTypeResult;
import app.pelvivex.http.result.UpdateBoxResult;
import app.pelvivex.song.BaseDialog;
import app.pelvivex.song.MainActivity;
import app.pelvivex.song.R;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.UtilBitmap;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BoundRoomActivity extends BaseDialog implements View.OnClickListener {

    /**
     * Assigned after initView in onCreate and cleared in onDestroy.
     */
    public static WeakReference<BoundRoomActivity> INSTANCE;

    /**
     * True from onResume until onDestroy.
     */
    public static boolean showIng = false;      //界面显示中
    /**
     * Posted by confirmBound's callback once the server reports success.
     */
    public static final int ResultOK = 1; //绑定成功
    private static final int GetBoxRoomList = 2; //获取场景列表
    private static final int GetRoomRegionList = 3; //获取区域列表
    private static final int GetRoomTypeList = 4; //获取类别列表

    private ImageView imgScreenshot;        //背景截屏
    private GridView boxRoomGridView;
    private BoxRoomAdapter boxRoomAdapter;
    private List<BoxRoom> boxRoomList = new ArrayList<>();
    /**
     * Replaced on each grid tap and reset by every getBoxRoom call; confirmBound reads its R_ID.
     */
    public BoxRoom selectedBoxRoom = new BoxRoom(); //当前所选场景
    private Spinner areaSpinner;
    private List<RoomRegion> roomRegionList = new ArrayList<>();
    /**
     * Display names for the area spinner: a fixed first entry followed by one name per
     * roomRegionList item, so spinner position i maps to roomRegionList index i - 1.
     */
    private List<String> areaList = new ArrayList<>();
    private ArrayAdapter<String> areaAdapter;
    private Spinner typeSpinner;
    private List<RoomType> roomTypeList = new ArrayList<>();
    /**
     * Built the same way as areaList, and pairs with roomTypeList.
     */
    private List<String> typeList = new ArrayList<>();
    private ArrayAdapter<String> typeAdapter;
    /**
     * The current region and type filters, sent with every room query; position 0 of each spinner
     * sets its filter to an empty string.
     */
    private String RR_ID = "";
    private String RT_ID = "";

    private MyHandler mHandler = new MyHandler(this);  //消息处理
    /**
     * Holds the activity weakly so pending results do not keep a destroyed dialog alive; results
     * that arrive after it is collected are ignored.
     */
    static class MyHandler extends Handler {

        WeakReference<BoundRoomActivity> mWeakReference;
        MyHandler(BoundRoomActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BoundRoomActivity activity = mWeakReference.get();
            if (activity == null) return;
            switch (msg.what){
                case GetBoxRoomList: //获取盒子场景列表
                    GetBoxRoomResult boxRoomListResult = (GetBoxRoomResult) msg.obj;
                    // An err of "0" marks success; any other value shows the server's msg and
                    // leaves the current grid as it was.
                    if(boxRoomListResult.err.equals("0")){
                        // Clears and refills the same list instance the adapter was built with,
                        // since assigning a new list would leave the adapter showing the old one.
                        activity.boxRoomList.removeAll(activity.boxRoomList);
                        for(int i = 0; i < boxRoomListResult.data.size(); i++){
                            BoxRoom boxRoom = boxRoomListResult.data.get(i);
                            activity.boxRoomList.add(boxRoom);
                        }
                        activity.boxRoomAdapter.notifyDataSetChanged();
                    }else{
                        Tools.alertError(activity, boxRoomListResult.msg);
                    }
                    break;

                case GetRoomRegionList: //获取区域列表
                    GetRoomRegionResult roomRegionListResult = (GetRoomRegionResult) msg.obj;
                    if(roomRegionListResult.err.equals("0")){
                        activity.areaList.removeAll(activity.areaList);
                        activity.areaList.add("\u5168\u90e8\u533a\u57df");
                        // Replacing this reference is fine because the spinner adapter holds
                        // areaList, not roomRegionList.
                        activity.roomRegionList = roomRegionListResult.data;
                        for(int i = 0; i < roomRegionListResult.data.size(); i++){
                            RoomRegion roomRegion = roomRegionListResult.data.get(i);
                            activity.areaList.add(roomRegion.RR_Name);
                        }
                        activity.areaAdapter.notifyDataSetChanged();
                    }else{
                        Tools.alertError(activity, roomRegionListResult.msg);
                    }
                    break;

                case GetRoomTypeList: //获取类别列表
                    GetRoomTypeResult roomTypeListResult = (GetRoomTypeResult) msg.obj;
                    if(roomTypeListResult.err.equals("0")){
                        activity.typeList.removeAll(activity.typeList);
                        activity.typeList.add("\u5168\u90e8\u7c7b\u522b");
                        activity.roomTypeList = roomTypeListResult.data;
                        for(int i = 0; i < roomTypeListResult.data.size(); i++){
                            RoomType roomType = roomTypeListResult.data.get(i);
                            activity.typeList.add(roomType.RT_Name);
                        }
                        activity.typeAdapter.notifyDataSetChanged();
                    }else{
                        Tools.alertError(activity, roomTypeListResult.msg);
                    }
                    break;

                case ResultOK: //绑定成功
                    // Hands the launching intent back as the result data.
                    Intent intent = activity.getIntent();
                    activity.setResult(RESULT_OK, intent);

                    activity.imgScreenshot.setVisibility(View.INVISIBLE);
                    activity.finish();
                    break;

            }
        }
    }

    /**
     * These public wrappers let code that holds INSTANCE post to this dialog's handler.
     */
    public Message obtainMessage(int what, Object obj){
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg){
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what){
        mHandler.sendEmptyMessage(what);
    }

    public void sendMessageDelayed(Message msg, long delayTime){
        mHandler.sendMessageDelayed(msg, delayTime);
    }

    /****************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_boundroom);
        // -1 is MATCH_PARENT, making the dialog window full screen.
        getWindow().setLayout(-1, -1);

        initView();
        INSTANCE =  new WeakReference<>(this);
    }

    private void initView(){

        imgScreenshot = findViewById(R.id.imgScreenshot);
        // Uses the shared screenshot as a blurred backdrop when one was captured; otherwise the
        // view keeps what the layout gives it.
        if(PubVariable.bitmapScreenshot != null){
            imgScreenshot.setImageBitmap(PubVariable.bitmapScreenshot);
            UtilBitmap.blurImageView(this, imgScreenshot, 10, 0);
        }

        // These two listeners fall to the default branch of onClick and do nothing, so taps on the
        // backdrop and the dialog body are consumed there and not passed on.
        findViewById(R.id.root).setOnClickListener(this); //屏蔽透点
        findViewById(R.id.ll_dialog).setOnClickListener(this); //屏蔽透点
        findViewById(R.id.btnConfirmBound).setOnClickListener(this);
        findViewById(R.id.btnClose).setOnClickListener(this);

        //盒子房间控件适配
        boxRoomGridView = findViewById(R.id.boxRoomGridView);
        boxRoomAdapter = new BoxRoomAdapter(this, boxRoomList);
        boxRoomGridView.setAdapter(boxRoomAdapter);
        boxRoomGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() { //事件处理
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes boxRoomList directly because the grid adapter shows exactly
                // that list.
                selectedBoxRoom = boxRoomList.get(i);
                // Redraws the grid after the selection changes.
                boxRoomAdapter.notifyDataSetChanged();
            }
        });

        //区域控件适配
        areaSpinner = findViewById(R.id.areaSpinner);
        areaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, areaList);
        areaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        areaSpinner.setAdapter(areaAdapter);
        areaSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Position 0 is the fixed first entry, so it clears the region filter.
                if(i <= 0){
                    RR_ID = "";
                }else{
                    // Guards against a position beyond the loaded regions, in which case RR_ID
                    // keeps its earlier value. Example: with three regions loaded, position 2
                    // picks roomRegionList.get(1).
                    if(roomRegionList.size() > i - 1){
                        RR_ID = roomRegionList.get(i - 1).RR_ID;
                    }
                }
                getBoxRoom();
            }
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        //类别控件适配
        typeSpinner = findViewById(R.id.typeSpinner);
        typeAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, typeList);
        typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeAdapter);
        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if(i <= 0){
                    RT_ID = "";
                }else{
                    // Uses the same index shift as the area spinner: position i takes
                    // roomTypeList.get(i - 1).
                    if(roomTypeList.size() > i - 1){
                        RT_ID = roomTypeList.get(i - 1).RT_ID;
                    }
                }
                getBoxRoom();
            }
            public void onNothingSelected(AdapterView<?> adapterView) { }
        });

        // The three requests are independent and their results may arrive in any order; each
        // handler case touches only its own lists.
        getRoomRegion(); //读取区域列表
        getRoomType(); //读取类别列表
        getBoxRoom(); //读取场景列表
    }

    //读取服务器区域列表
    private void getRoomRegion(){
        Api.INSTANCE.getRoomRegion(new Api.GetRoomRegionListener() {
            @Override
            public void onResult(GetRoomRegionResult result) {
                Message msg = new Message();
                msg.what = GetRoomRegionList;
                msg.obj = result;
                // Posts to the handler instead of touching views here, so the update runs on the
                // handler's thread whatever thread the callback uses.
                mHandler.sendMessage(msg);
            }
        }, "{}");
    }

    //读取服务器类别列表
    private void getRoomType(){
        Api.INSTANCE.getRoomType(new Api.GetRoomTypeListener() {
            @Override
            public void onResult(GetRoomTypeResult result) {
                Message msg = new Message();
                msg.what = GetRoomTypeList;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }, "{}");
    }

    //读取服务器场景列表
    private void getBoxRoom(){
        // Drops any earlier choice, since it may be missing from the filtered list that is about
        // to load.
        selectedBoxRoom = new BoxRoom();

        GetBoxRoomParam param = new GetBoxRoomParam();
        param.RR_ID = RR_ID;
        param.RT_ID = RT_ID;
        Api.INSTANCE.getBoxRoom(new Api.GetBoxRoomListener() {
            @Override
            public void onResult(GetBoxRoomResult result) {
                Message msg = new Message();
                msg.what = GetBoxRoomList;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        }, JSON.toJSONString(param));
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
        // Discards results still queued so none touch the views after destruction.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    /**
     * 确认绑定
     */
    private void confirmBound(){
        // An empty R_ID means no room has been chosen, and the request is not sent.
        if(selectedBoxRoom.R_ID.equals("")){
            Tools.alertError(this, "\u8bf7\u5148\u9009\u62e9\u623f\u53f0");
        }else{
            UpdateBoxParam param = new UpdateBoxParam();
            param.R_ID = selectedBoxRoom.R_ID;
            // Pairs the chosen room with this device's MAC address.
            param.RDL_MacNo = PubVariable.deviceMac;
            Api.INSTANCE.updateBox(new Api.UpdateBoxListener() {
                @Override
                public void onResult(UpdateBoxResult result) {
                    if(result.err.equals("0")){
                        mHandler.sendEmptyMessage(ResultOK);
                    }else{
                        // Unlike the list loads, this error is shown straight from the callback
                        // rather than through the handler.
                        Tools.alertError(BoundRoomActivity.this, result.msg);
                    }
                }
            }, JSON.toJSONString(param));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnConfirmBound: //确认绑定
                confirmBound();
                break;
            case R.id.btnClose: //关闭窗口
                imgScreenshot.setVisibility(View.INVISIBLE);
                finish();
                // Closing without binding also asks MainActivity, if it is alive, to exit the app.
                if(MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null){
                    MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.ExitApp);
                }
                break;
            default:
                break;
        }
    }
}
