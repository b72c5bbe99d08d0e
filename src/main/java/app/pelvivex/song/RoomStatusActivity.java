/*
 * Shows the action panel for the currently selected room and routes each chosen action to one of
 * three places: a confirm dialog followed by a server call, a native screen, or a web page hosted
 * by MainActivity. On creation it refreshes room info, and the result comes back through
 * MyHandler. For state "0" the handler first fetches the day's check-in records; for other states
 * it builds the button grid directly. All room data is read from and written to the shared
 * PubVariable.selectRoom, so the MT_ID picked from the history list is the one later actions send.
 * Confirmations use startActivityForResult, and the request code decides in onActivityResult which
 * server call runs.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.pelvivex.adapter.HisViewAdapter;
import app.pelvivex.adapter.RoomBtnAdapter;
import app.pelvivex.dialog.ConfirmActivity;
import app.pelvivex.dialog.ModifyPasswordActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.entity.AndroidCallJs2Web;
import app.pelvivex.http.entity.MasterItem;
import app.pelvivex.http.entity.Room;
import app.pelvivex.http.entity.RoomBtn;
import app.pelvivex.http.param.CheckInRoomParam;
import app.pelvivex.http.param.ClearRoomParam;
import app.pelvivex.http.param.GetMasterListParam;
import app.pelvivex.http.param.GetRoomPromptParam;
import app.pelvivex.http.param.RequireSettleParam;
import app.pelvivex.http.param.WebBaoYinParam;
import app.pelvivex.http.param.WebChePaiParam;
import app.pelvivex.http.param.WebCunJiuParam;
import app.pelvivex.http.param.WebDanceParam;
import app.pelvivex.http.param.WebKongPinParam;
import app.pelvivex.http.param.WebQuJiuParam;
import app.pelvivex.http.param.WebVipJiuKaParam;
import app.pelvivex.http.param.WebXiaoFeiParam;
import app.pelvivex.http.result.CommResult;
import app.pelvivex.http.result.GetMasterListResult;
import app.pelvivex.http.result.GetRoomPromptResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;

import com.alibaba.fastjson.JSON;
import com.google.zxing.WriterException;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import zxing.encode.EncodingHandler;

/**
 * Implements View.OnClickListener so the logo, the user area and the buttons inside the user popup
 * all dispatch through the single onClick switch.
 */
public class RoomStatusActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for MyHandler; together with RefClockDateTime and RefRoomList they must stay
     * distinct, because handleMessage switches on msg.what alone.
     */
    private static final int ClickBtn = 4;
    private static final int GetHisMaster = 6;

    private ImageView imgLogo;
    private CircleImageView imgHead;
    private TextView txtUserName, txtCSName, txtClockDate, txtClockTime;

    private LinearLayout layoutUser;
    private PopupWindow popUser;

    private LinearLayout layoutQrCode;
    private ImageView qrCodeImageView;

    private static final int RefClockDateTime = 2;
    /**
     * Check-in records shown in the history list, filled in reverse server order by the
     * GetHisMaster case. HisViewAdapter holds this same list instance, so it must be cleared and
     * refilled, never replaced by a new list.
     */
    private List<MasterItem> masterItemList = new ArrayList<>();
    private ListView hisView;
    private LinearLayout hisLayout;
    private HisViewAdapter hisViewAdapter;

    private List<Room> list = new ArrayList<>();

    /**
     * Permission flags set by initRight and read by initPopRoomBtn to decide which buttons are
     * added to the grid.
     */
    private boolean showHuJiaoFuWu, showXiaoFeiMingXi;
    private boolean showCunJiu, showQuJiu, showJiFuKuan, showVipOpenCard, showVipRecharge;
    private boolean showYiRenShangGang, showCuXiaoPaiGang;
    private boolean showJiuKaQuJiu, showJiuShuiBaoYin;
    private boolean showHuiShouGuanLi, showChePaiDengJi;

    private GridView gridViewRoomBtn;
    private RoomBtnAdapter roomBtnAdapter;
    private TextView txtRoomBtnRoomName;

    /**
     * Backing list for the button grid; RoomBtnAdapter holds the same instance, so initPopRoomBtn
     * rebuilds it in place and then notifies the adapter.
     */
    private List<RoomBtn> roomBtnList = new ArrayList<>();

    /**
     * Button objects are created once and reused on every rebuild. The function string is the key
     * matched in the ClickBtn switch, so the two must stay in step. The check-in and clear titles
     * are rewritten in initPopRoomBtn and later reused as confirm dialog text.
     */
    RoomBtn kaiTaiBtn = new RoomBtn(R.mipmap.roombtn_kaitai, "开台", "checkInRoom");
    RoomBtn qingTaiBtn = new RoomBtn(R.mipmap.roombtn_qingtai, "清台", "clearRoom");
    RoomBtn xiaoFeiMingXiBtn = new RoomBtn(R.mipmap.roombtn_xiaofei, "消费明细", "xiaofeiMingXi");
    RoomBtn xiaoFeiZhangDanBtn = new RoomBtn(R.mipmap.roombtn_xiaofei, "消费账单", "xiaofeiZhangDan");
    RoomBtn yiRenShangGangBtn = new RoomBtn(R.mipmap.roombtn_shanggang, "艺人上岗", "yiRenShangGang");
    RoomBtn dianDanBtn = new RoomBtn(R.mipmap.roombtn_diandan, "点单", "dianDan");
    RoomBtn zengSongBtn = new RoomBtn(R.mipmap.roombtn_diandan, "赠送", "zengSong");
    RoomBtn shenQinJieZhangBtn = new RoomBtn(R.mipmap.roombtn_jiezhang, "申请结账", "requireSettle");

    RoomBtn cunJiuBtn = new RoomBtn(R.mipmap.roombtn_cunjiu, "存酒", "cunJiu");
    RoomBtn quJiuBtn = new RoomBtn(R.mipmap.roombtn_qujiu, "取酒", "quJiu");
    RoomBtn jiuKaQuJiuBtn = new RoomBtn(R.mipmap.roombtn_vipjiuka, "酒卡取酒", "vipJiuKa");
    RoomBtn baoYinHuiShouBtn = new RoomBtn(R.mipmap.roombtn_baoyin, "酒水报盈", "baoYinHuiShou");
    RoomBtn kongPingHuiShouBtn = new RoomBtn(R.mipmap.roombtn_kongpin, "回收管理", "kongPingShou");
    RoomBtn chePaiDengJiBtn = new RoomBtn(R.mipmap.roombtn_chepai, "车牌登记", "chePaiDengJi");
    RoomBtn cuXiaoPaiGangBtn = new RoomBtn(R.mipmap.roombtn_shanggang, "促销排岗", "cuXiaoPaiGang");

    /**
     * Request codes passed to ConfirmActivity; onActivityResult maps each back to the server call
     * it confirms, so they must stay distinct from each other.
     */
    private final int RequestCode_ConfirmClearRoom = 1;
    private final int RequestCode_ConfirmCheckIn = 2;
    private final int RequestCode_ConfirmSettle = 3;

    /**
     * Holds only a weak reference to this activity, so queued or delayed messages, such as the
     * repeating clock tick, do not keep a destroyed screen alive.
     */
    private MyHandler mHandler = new MyHandler(this);

    /**
     * Set in onCreate and cleared in onDestroy so other classes can reach this screen's public
     * message methods only while it exists; callers must check both the reference and get() for
     * null.
     */
    public static WeakReference<RoomStatusActivity> INSTANCE;

    /**
     * Public so other classes can post it through sendEmptyMessage to make this screen re-read the
     * selected room and rebuild its buttons.
     */
    public final static int RefRoomList = 1;

    /**
     * Created with the no-argument Handler constructor during activity construction, so it runs on
     * the main thread. Network callbacks therefore hand their results here before any view is
     * touched.
     */
    static class MyHandler extends Handler {

        WeakReference<RoomStatusActivity> mWeakReference;

        MyHandler(RoomStatusActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be gone when a delayed or late network message arrives;
            // such messages are dropped.
            final RoomStatusActivity host = mWeakReference.get();
            if (host == null) {
                return;
            }

            switch (msg.what) {
                case RefRoomList:
                    // For state "0" the check-in records for today are fetched first, and the grid
                    // is shown later from the GetHisMaster case; every other state builds the grid
                    // immediately.
                    if (PubVariable.selectRoom.State.equals("0")) {
                        host.getMasterList();
                    } else {
                        host.showPopRoomBtn();
                    }
                    break;
                case RefClockDateTime:
                    // Removing any pending tick first keeps only one repeating chain, even when
                    // RefClockDateTime is posted again from outside the loop, as onCreate does for
                    // the first tick.
                    host.mHandler.removeMessages(RefClockDateTime);
                    String sDate = Utils.dateToTime(new Date(), "yyyy-MM-dd");
                    String sTime = Utils.dateToTime(new Date(), "HH:mm");
                    // The date line shows the yyyy-MM-dd day, and the time line shows the weekday
                    // followed by the HH:mm time.
                    String sWeek = Utils.getWeekOfDate(new Date());
                    host.txtClockDate.setText(sDate);
                    host.txtClockTime.setText(sWeek + " " + sTime);
                    // Reschedules itself every 30 seconds, so the minute shown lags real time by
                    // at most 30 seconds; the chain stops when onDestroy clears the handler's
                    // messages.
                    host.mHandler.sendEmptyMessageDelayed(RefClockDateTime, 30000);
                    break;
                case ClickBtn:
                    // The object is the RoomBtn the grid click listener took from roomBtnList. Its
                    // function string picks the action, and a string matching no case does
                    // nothing.
                    final RoomBtn roomBtn = (RoomBtn) msg.obj;
                    switch (roomBtn.function) {
                        case "checkInRoom": //开台
                            // The title is passed on so the confirm dialog names the action
                            // exactly as the button shows it, whichever of the two titles
                            // initPopRoomBtn chose.
                            host.checkInRoom(roomBtn.title);
                            break;
                        case "clearRoom": //清台
                            host.clearRoom(roomBtn.title);
                            break;
                        case "requireSettle": //申请结账
                            host.requireSettle(roomBtn.title);
                            break;
                        case "xiaofeiMingXi": //消费明细
                            host.xiaofeiMingXi();
                            break;
                        case "xiaofeiZhangDan": //消费账单
                            host.xiaofeiZhangDan();
                            break;
                        case "dianDan": //点单
                            host.dianDan();
                            break;
                        case "zengSong": //赠送
                            host.zengSong();
                            break;
                        case "yiRenShangGang": //艺人上岗
                            host.yiRenShangGang();
                            break;
                        case "cuXiaoPaiGang": //促销排岗
                            host.cuXiaoPaiGang();
                            break;
                        case "cunJiu": //存酒
                            host.cunJiu();
                            break;
                        case "quJiu": //取酒
                            host.quJiu();
                            break;
                        case "vipJiuKa": //酒卡取酒
                            host.vipJiuKa();
                            break;
                        case "baoYinHuiShou": //酒水报盈
                            host.baoYinHuiShou();
                            break;
                        case "kongPingShou": //回收管理
                            host.kongPingShou();
                            break;
                        case "chePaiDengJi": //车牌登记
                            host.chePaiDengJi();
                            break;

                    }
                    break;
                case GetHisMaster:
                    GetMasterListResult getMasterListResult = (GetMasterListResult) msg.obj;
                    // A non-empty msg means the request failed; the history list and the selected
                    // MT_ID are then left as they were.
                    if (getMasterListResult.msg != null && !getMasterListResult.msg.equals("")) {
                        Tools.alertError(host, getMasterListResult.msg);
                    } else {
                        host.masterItemList.clear();
                        if (getMasterListResult.data.size() > 0) {
                            // Walking backwards reverses server order, and records whose MT_ID is
                            // "-1" or empty are skipped. For example, data [A, B, C] where B's
                            // MT_ID is "-1" gives masterItemList [C, A].
                            for (int i = getMasterListResult.data.size() - 1; i >= 0; i--) {
                                MasterItem masterItem = getMasterListResult.data.get(i);
                                if (masterItem.MT_ID.equals("-1") || masterItem.MT_ID.equals("")) {
                                } else {
                                    host.masterItemList.add(masterItem);
                                }
                            }
                        }
                        host.hisViewAdapter.notifyDataSetChanged();
                        // The first kept record, which is the last usable one the server returned,
                        // becomes the selected check-in record before the grid is built.
                        if (host.masterItemList.size() > 0) {
                            PubVariable.selectRoom.MT_ID = host.masterItemList.get(0).MT_ID;
                            host.showPopRoomBtn();
                        } else {
                            // The not-found notice appears only while PubVariable.activity equals
                            // "RoomStatusActivity", so a result that arrives while another screen
                            // is recorded there stays silent.
                            if (PubVariable.activity.equals("RoomStatusActivity")) {
                                Tools.alertInfo(host, "未找到房台：" + PubVariable.selectRoom.RoomName + " 今日的开台记录!");
                            }
                        }
                    }
                    break;

            }

        }
    }

    /**
     * These wrappers expose the private handler, so other classes holding INSTANCE can post
     * messages that are handled by this screen.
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

    /**
     * Each flag is true only when its rights entry exists and equals "1"; a missing key or any
     * other value hides the button. The method is called again from initPopRoomBtn so the flags
     * follow the latest rights data.
     */
    private void initRight() {
        showHuJiaoFuWu = PubVariable.clerkRightsResult.Rights.get("070103") != null && PubVariable.clerkRightsResult.Rights.get("070103").equals("1");
        showXiaoFeiMingXi = PubVariable.clerkRightsResult.Rights.get("070104") != null && PubVariable.clerkRightsResult.Rights.get("070104").equals("1");

        showCunJiu = PubVariable.clerkRightsResult.Rights.get("070301") != null && PubVariable.clerkRightsResult.Rights.get("070301").equals("1");
        showQuJiu = PubVariable.clerkRightsResult.Rights.get("070302") != null && PubVariable.clerkRightsResult.Rights.get("070302").equals("1");
        showJiFuKuan = PubVariable.clerkRightsResult.Rights.get("070303") != null && PubVariable.clerkRightsResult.Rights.get("070303").equals("1");
        showVipOpenCard = PubVariable.clerkRightsResult.Rights.get("070304") != null && PubVariable.clerkRightsResult.Rights.get("070304").equals("1");
        showVipRecharge = PubVariable.clerkRightsResult.Rights.get("070305") != null && PubVariable.clerkRightsResult.Rights.get("070305").equals("1");
        // These two flags also require the matching entry in the login result's Fun map to be "1";
        // if either entry is missing or differs, the flag is false.
        showYiRenShangGang = PubVariable.userLoginResult.Current.Fun.get("CSF_K_TP") != null && PubVariable.userLoginResult.Current.Fun.get("CSF_K_TP").equals("1") && PubVariable.clerkRightsResult.Rights.get("070306") != null && PubVariable.clerkRightsResult.Rights.get("070306").equals("1");
        showCuXiaoPaiGang = PubVariable.userLoginResult.Current.Fun.get("CSF_CXPW") != null && PubVariable.userLoginResult.Current.Fun.get("CSF_CXPW").equals("1") && PubVariable.clerkRightsResult.Rights.get("070307") != null && PubVariable.clerkRightsResult.Rights.get("070307").equals("1");
        showJiuKaQuJiu = PubVariable.clerkRightsResult.Rights.get("070308") != null && PubVariable.clerkRightsResult.Rights.get("070308").equals("1");
        showJiuShuiBaoYin = PubVariable.clerkRightsResult.Rights.get("070309") != null && PubVariable.clerkRightsResult.Rights.get("070309").equals("1");

        showHuiShouGuanLi = PubVariable.clerkRightsResult.Rights.get("070310") != null && PubVariable.clerkRightsResult.Rights.get("070310").equals("1");
        showChePaiDengJi = PubVariable.clerkRightsResult.Rights.get("070311") != null && PubVariable.clerkRightsResult.Rights.get("070311").equals("1");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_roomstatus);
        // Published before any other setup so messages posted from other classes during creation
        // reach this instance.
        INSTANCE = new WeakReference<>(this);

        imgLogo = findViewById(R.id.imgLogo);
        imgLogo.setOnClickListener(this);
        imgHead = findViewById(R.id.imgHead);

        txtUserName = findViewById(R.id.txtUserName);
        txtClockDate = findViewById(R.id.txtClockDate);
        txtClockTime = findViewById(R.id.txtClockTime);
        // Starts the self-repeating clock loop handled in MyHandler.
        mHandler.sendEmptyMessage(RefClockDateTime);
        setHead();

        txtUserName.setText(PubVariable.userLoginResult.Name);
        layoutUser = findViewById(R.id.layoutUser);
        layoutUser.setOnClickListener(this);
        txtCSName = findViewById(R.id.txtCSName);
        // On mobile devices the CSName label is hidden, though its text is still set on the next
        // line.
        if (PubVariable.bIsMobileDevice) {
            txtCSName.setVisibility(View.GONE);
        }
        txtCSName.setText(PubVariable.CSName);

        // The flags must be ready before any button list is built; initPopRoomBtn refreshes them
        // again anyway.
        initRight();

        txtRoomBtnRoomName = findViewById(R.id.txtRoomBtnRoomName);
        gridViewRoomBtn = findViewById(R.id.gridViewRoomBtn);
        layoutQrCode = findViewById(R.id.layoutQrCode);
        qrCodeImageView = findViewById(R.id.qrCodeImageView);

        hisLayout = findViewById(R.id.hisLayout);
        hisView = findViewById(R.id.hisView);
        // The adapter and the list share masterItemList, so the GetHisMaster case refreshes the
        // data without creating a new adapter.
        hisViewAdapter = new HisViewAdapter(this, masterItemList);
        hisView.setAdapter(hisViewAdapter);
        hisView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Choosing a history row makes its MT_ID the one sent by later actions such as
                // check-in, clear and settle, and the rows are then redrawn.
                PubVariable.selectRoom.MT_ID = masterItemList.get(position).MT_ID;
                hisViewAdapter.notifyDataSetChanged();
            }
        });

        roomBtnAdapter = new RoomBtnAdapter(this, roomBtnList);
        gridViewRoomBtn.setAdapter(roomBtnAdapter);
        gridViewRoomBtn.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click is routed through the handler rather than calling the action directly,
                // so every button action takes the ClickBtn path. The RoomBtn is looked up at
                // click time from the current list.
                mHandler.sendMessage(mHandler.obtainMessage(ClickBtn, roomBtnList.get(position)));
            }
        });
        // Called last so the adapters and views exist by the time the RefRoomList message builds
        // the grid.
        getRoomInfo();
    }

    /**
     * Refreshes room data through Api and then posts RefRoomList. The listener carries no data, so
     * the result is read from PubVariable.selectRoom when the message is handled.
     */
    private void getRoomInfo() {
        Api.INSTANCE.getRoomInfo(new Api.GetRoomInfoListener() {
            @Override
            public void onResult() {
                mHandler.sendEmptyMessage(RefRoomList);
            }
        });
    }

    /**
     * Loads the logo named by AppLogoUrl, with a query parameter asking the server to resize it to
     * 128 pixels high. The view is set inside runOnUiThread because the bitmap listener's thread
     * is not fixed here.
     */
    private void setLogo() {
        final String url = "https://assets.example/static/" + PubVariable.userLoginResult.Current.AppLogoUrl + "?x-oss-process=image/resize,h_128";
        Api.INSTANCE.getHttpBitmap(new Api.GetHttpBitmapListener() {
            @Override
            public void onResult(final Bitmap result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgLogo.setImageBitmap(result);
                    }
                });
            }
        }, url);
    }

    /**
     * Same pattern as setLogo, for the user's HeadPic URL, posting to the main thread before
     * touching the view.
     */
    private void setHead() {
        String url = PubVariable.userLoginResult.HeadPic;
        Api.INSTANCE.getHttpBitmap(new Api.GetHttpBitmapListener() {
            @Override
            public void onResult(final Bitmap bitmap) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        imgHead.setImageBitmap(bitmap);
                    }
                });
            }
        }, url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending clock tick and any queued results so nothing runs against this screen
        // after it is destroyed, and clears INSTANCE so other classes stop posting here.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    /**
     * Requests check-in records for the selected R_ID with BeginDate and EndDate both set to
     * PubVariable.sysDate, so a single day is covered. The result goes to the GetHisMaster case,
     * which fills the list and selects a record.
     */
    private void getMasterList() {
        GetMasterListParam getMasterListParam = new GetMasterListParam();
        getMasterListParam.OnlyReserver = "2";
        getMasterListParam.Order = "开台";
        getMasterListParam.R_ID = PubVariable.selectRoom.R_ID;
        getMasterListParam.BeginDate = PubVariable.sysDate;
        getMasterListParam.EndDate = PubVariable.sysDate;
        Api.INSTANCE.getMasterList(new Api.GetMasterListListener() {
            @Override
            public void onResult(GetMasterListResult getMasterListResult) {
                Message msg = mHandler.obtainMessage(GetHisMaster, getMasterListResult);
                mHandler.sendMessage(msg);
            }
        }, JSON.toJSONString(getMasterListParam));
    }

    @Override
    public void onClick(View v) {
        // The logo and user area belong to the main layout; the other ids belong to the popup's
        // view, which registers this same listener in showPopUser.
        switch (v.getId()) {
            case R.id.imgLogo:
                dianGeHome(false);
                break;
            case R.id.layoutUser:
                showPopUser();
                break;

            case R.id.btnWoDeDaShang:
                popUser.dismiss();
                // The page request is posted to MainActivity's handler, and then MainActivity is
                // started to bring it forward. Nothing happens if MainActivity has never set its
                // INSTANCE.
                if (MainActivity.INSTANCE != null) {
                    AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
                    androidCallJs2Web.page = "/web/dashanglist";
                    if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                        MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
                    }
                    Intent intent = new Intent(this, MainActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.btnXiuGaiMiMa:
                popUser.dismiss();
                Intent intentXiuGaiMiMa = new Intent(this, ModifyPasswordActivity.class);
                startActivity(intentXiuGaiMiMa);
                break;

            case R.id.btnChongXinDengLu:
                popUser.dismiss();
                // Sends the same message as the logo click, but with true instead of false as its
                // argument.
                dianGeHome(true);
                break;
            case R.id.btnTuiChuChengXu:
                popUser.dismiss();
                if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                    // Posts ExitApp to MainActivity's handler; nothing is sent if MainActivity is
                    // gone.
                    MainActivity.INSTANCE.get().sendEmptyMessage(MainActivity.ExitApp);
                }
                break;
        }
    }

    /**
     * The popup is built on first use and reused afterwards; each call toggles it, dismissing it
     * if it is already showing. Its buttons call back into onClick, where each dismisses the popup
     * first.
     */
    private void showPopUser() {
        if (popUser == null) {
            View view = getLayoutInflater().inflate(R.layout.pop_user, null);
            view.findViewById(R.id.btnWoDeDaShang).setOnClickListener(this);
            view.findViewById(R.id.btnXiuGaiMiMa).setOnClickListener(this);
            view.findViewById(R.id.btnChongXinDengLu).setOnClickListener(this);
            view.findViewById(R.id.btnTuiChuChengXu).setOnClickListener(this);
            TextView txtMac = view.findViewById(R.id.txtMac);
            TextView txtVer = view.findViewById(R.id.txtVer);
            txtMac.setText("本机Mac " + PubVariable.deviceMac);
            txtVer.setText("软件版本 v" + PubVariable.softVer);
            // Sized to its content and created without focus; the device Mac and software version
            // labels are filled once, when the popup is built.
            popUser = new PopupWindow(view, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
            popUser.setOutsideTouchable(true);
            popUser.setTouchable(true);
        }
        if (popUser.isShowing()) {
            popUser.dismiss();
        } else {
            popUser.showAsDropDown(layoutUser, 0, 0, Gravity.TOP | Gravity.RIGHT);
        }
    }

    /**
     * The history list is shown only in state "0". Only states "0", "2", "4", "5", "6" and "7"
     * rebuild the grid, so any other state leaves the previous buttons, title and QR code on
     * screen.
     */
    private void showPopRoomBtn() {
        if (PubVariable.selectRoom.State.equals("0")) {
            hisLayout.setVisibility(View.VISIBLE);
        } else {
            hisLayout.setVisibility(View.GONE);
        }

        if (PubVariable.selectRoom.State.equals("0")
                || PubVariable.selectRoom.State.equals("2")
                || PubVariable.selectRoom.State.equals("4")
                || PubVariable.selectRoom.State.equals("5")
                || PubVariable.selectRoom.State.equals("6")
                || PubVariable.selectRoom.State.equals("7")) {
            initPopRoomBtn();
        }

    }

    private void initPopRoomBtn() {
        initRight();
        // Thresholds differ: input and free rights need a level above 0, while check-in and
        // SetOkRoom need a level above 1. Those two higher levels also pick the button titles
        // below and the success messages after the server calls.
        boolean inputRight = PubVariable.clerkRightsResult.ZW.ZW_Right_InputFolio > 0;
        boolean freeRight = PubVariable.clerkRightsResult.ZW.ZW_Right_Free > 0;
        boolean checkInRight = PubVariable.clerkRightsResult.ZW.ZW_Right_CheckIn > 1;
        // The unpaid amount decides between clearing and requesting settlement, which are always
        // opposite. For example, WeiJieJinE "0" offers the clear button, while "12.5" offers the
        // settle button instead.
        boolean canClear = Utils.strToFloat(PubVariable.selectRoom.WeiJieJinE) == 0;
        boolean clearRight = PubVariable.clerkRightsResult.ZW.ZW_Right_SetOkRoom > 1;
        boolean canRequireSettle = !canClear;

        txtRoomBtnRoomName.setText(PubVariable.selectRoom.RoomName + PubVariable.selectRoom.masterStateName);

        // A QR code is drawn only for states "5" and "6" with a non-empty qr text, 550 pixels wide
        // or 400 on mobile devices. If encoding throws, the stack trace is printed and the layout
        // is still made visible.
        if (!PubVariable.selectRoom.qr.equals("") && (PubVariable.selectRoom.State.equals("5") || PubVariable.selectRoom.State.equals("6"))) {
            int qrCodeWidth = 550;
            if (PubVariable.bIsMobileDevice) {
                qrCodeWidth = 400;
            }
            try {
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(PubVariable.selectRoom.qr, qrCodeWidth);
                qrCodeImageView.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
            layoutQrCode.setVisibility(View.VISIBLE);
        } else {
            layoutQrCode.setVisibility(View.GONE);
        }

        // The titles are written into the shared button objects, so they also become the confirm
        // dialog text when those buttons are clicked.
        kaiTaiBtn.title = checkInRight ? "开台" : "申请开台";
        qingTaiBtn.title = clearRight ? "清台" : "申请清台";

        // Empties the list in place so the adapter keeps working on the same instance.
        roomBtnList.removeAll(roomBtnList);
        // Buttons appear in the grid in the order they are added within each case; states "2" and
        // "4" only ever offer check-in.
        switch (PubVariable.selectRoom.State) {
            case "0":
                if (showCunJiu) {
                    roomBtnList.add(cunJiuBtn);
                }
                if (showJiuShuiBaoYin) {
                    roomBtnList.add(baoYinHuiShouBtn);
                }
                if (showHuiShouGuanLi) {
                    roomBtnList.add(kongPingHuiShouBtn);
                }
                break;
            case "2":
                roomBtnList.add(kaiTaiBtn);
                break;
            case "4":
                roomBtnList.add(kaiTaiBtn);
                break;
            case "5":
                if (inputRight) {
                    roomBtnList.add(dianDanBtn);
                }
                if (freeRight) {
                    roomBtnList.add(zengSongBtn);
                }
                if (canClear) {
                    roomBtnList.add(qingTaiBtn);
                }
                if (canRequireSettle) {
                    roomBtnList.add(shenQinJieZhangBtn);
                }
                if (showCunJiu) {
                    roomBtnList.add(cunJiuBtn);
                }
                if (showQuJiu) {
                    roomBtnList.add(quJiuBtn);
                }
                if (showJiuKaQuJiu) {
                    roomBtnList.add(jiuKaQuJiuBtn);
                }

                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiMingXiBtn);
                }
                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiZhangDanBtn);
                }

                if (showYiRenShangGang) {
                    roomBtnList.add(yiRenShangGangBtn);
                }
                if (showCuXiaoPaiGang) {
                    roomBtnList.add(cuXiaoPaiGangBtn);
                }
                if (showJiuShuiBaoYin) {
                    roomBtnList.add(baoYinHuiShouBtn);
                }
                if (showHuiShouGuanLi) {
                    roomBtnList.add(kongPingHuiShouBtn);
                }
                if (showChePaiDengJi) {
                    roomBtnList.add(chePaiDengJiBtn);
                }

                break;
            case "6":
                if (inputRight) {
                    roomBtnList.add(dianDanBtn);
                }
                if (freeRight) {
                    roomBtnList.add(zengSongBtn);
                }
                if (canClear) {
                    roomBtnList.add(qingTaiBtn);
                }
                if (showQuJiu) {
                    roomBtnList.add(quJiuBtn);
                }
                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiMingXiBtn);
                }
                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiZhangDanBtn);
                }
                if (showYiRenShangGang) {
                    roomBtnList.add(yiRenShangGangBtn);
                }
                if (showJiuShuiBaoYin) {
                    roomBtnList.add(baoYinHuiShouBtn);
                }
                if (showHuiShouGuanLi) {
                    roomBtnList.add(kongPingHuiShouBtn);
                }
                if (showChePaiDengJi) {
                    roomBtnList.add(chePaiDengJiBtn);
                }

                break;
            case "7":
                if (canClear) {
                    roomBtnList.add(qingTaiBtn);
                }
                if (showCunJiu) {
                    roomBtnList.add(cunJiuBtn);
                }
                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiMingXiBtn);
                }
                if (showXiaoFeiMingXi) {
                    roomBtnList.add(xiaoFeiZhangDanBtn);
                }
                if (showJiuShuiBaoYin) {
                    roomBtnList.add(baoYinHuiShouBtn);
                }
                if (showHuiShouGuanLi) {
                    roomBtnList.add(kongPingHuiShouBtn);
                }
                if (showChePaiDengJi) {
                    roomBtnList.add(chePaiDengJiBtn);
                }
                break;
        }

        // The column count equals the button count, capped at 3 on mobile and 5 otherwise. For
        // example, 2 buttons give 2 columns, and 7 buttons give 5 columns over two rows.
        if (PubVariable.bIsMobileDevice) {
            gridViewRoomBtn.setNumColumns(roomBtnList.size() < 3 ? roomBtnList.size() : 3);
        } else {
            gridViewRoomBtn.setNumColumns(roomBtnList.size() < 5 ? roomBtnList.size() : 5);
        }

        // Notifying after both the list and the column count change makes the grid redraw once
        // with the new buttons.
        roomBtnAdapter.notifyDataSetChanged();
    }

    /**
     * With a check-in level above 1 and a DingFangRenID other than empty or "0", the server's
     * prompt for the selected MT_ID is fetched and, if non-empty, used as the confirm text.
     * Otherwise the generic question with the button title is shown. Every path uses the same
     * request code, so onActivityResult runs confirmCheckIn after OK.
     */
    private void checkInRoom(final String title) {
        if (PubVariable.clerkRightsResult.ZW.ZW_Right_CheckIn > 1 && !PubVariable.selectRoom.DingFangRenID.equals("")
                && !PubVariable.selectRoom.DingFangRenID.equals("0")) {
            GetRoomPromptParam getRoomPromptParam = new GetRoomPromptParam();
            getRoomPromptParam.MT_ID = PubVariable.selectRoom.MT_ID;
            Api.INSTANCE.getRoomPrompt(new Api.GetRoomPromptListener() {
                @Override
                public void onResult(GetRoomPromptResult getRoomPromptResult) {
                    if (!getRoomPromptResult.Prompt.equals("")) {
                        Intent intent = new Intent(RoomStatusActivity.this, ConfirmActivity.class);
                        intent.putExtra("title", getRoomPromptResult.Prompt);
                        startActivityForResult(intent, RequestCode_ConfirmCheckIn);
                    } else {
                        Intent intent = new Intent(RoomStatusActivity.this, ConfirmActivity.class);
                        intent.putExtra("title", "是否确认执行" + title + "操作？");
                        startActivityForResult(intent, RequestCode_ConfirmCheckIn);
                    }

                }
            }, JSON.toJSONString(getRoomPromptParam));
        } else {
            Intent intent = new Intent(RoomStatusActivity.this, ConfirmActivity.class);
            intent.putExtra("title", "是否确认执行" + title + "操作？");
            startActivityForResult(intent, RequestCode_ConfirmCheckIn);
        }
    }

    /**
     * Runs only after the user confirms, sending MT_ID together with MT_RowVer; the success text
     * depends on whether the clerk's check-in level is above 1.
     */
    private void confirmCheckIn() {
        //开台
        CheckInRoomParam checkInRoomParam = new CheckInRoomParam();
        checkInRoomParam.RowVer = PubVariable.selectRoom.MT_RowVer;
        checkInRoomParam.MT_ID = PubVariable.selectRoom.MT_ID;

        Api.INSTANCE.checkInRoom(new Api.CheckInRoomListener() {
            @Override
            public void onResult(CommResult commResult) {
                // A non-empty msg from the server is shown as an error; a null or empty msg counts
                // as success.
                if (commResult.msg != null && !commResult.msg.equals("")) {
                    Tools.alertError(RoomStatusActivity.this, commResult.msg);
                } else {
                    if (PubVariable.clerkRightsResult.ZW.ZW_Right_CheckIn > 1) {
                        Tools.alertSuccess(RoomStatusActivity.this, "开台成功！");
                    } else {
                        Tools.alertSuccess(RoomStatusActivity.this, "申请开台成功！");
                    }
                }
            }
        }, JSON.toJSONString(checkInRoomParam));
    }

    /**
     * Only opens the confirm dialog; doClearRoom sends the clear request from onActivityResult.
     */
    private void clearRoom(final String title) {
        Intent intent = new Intent(RoomStatusActivity.this, ConfirmActivity.class);
        intent.putExtra("title", "是否确认执行" + title + "操作？");
        startActivityForResult(intent, RequestCode_ConfirmClearRoom);

    }

    /**
     * Sends the same MT_ID and MT_RowVer pair as check-in; the success text depends on whether the
     * SetOkRoom level is above 1.
     */
    private void doClearRoom() {
        ClearRoomParam clearRoomParam = new ClearRoomParam();
        clearRoomParam.RowVer = PubVariable.selectRoom.MT_RowVer;
        clearRoomParam.MT_ID = PubVariable.selectRoom.MT_ID;
        Api.INSTANCE.clearRoom(new Api.ClearRoomListener() {
            @Override
            public void onResult(CommResult commResult) {
                if (commResult.msg != null && !commResult.msg.equals("")) {
                    Tools.alertError(RoomStatusActivity.this, commResult.msg);
                } else {
                    if (PubVariable.clerkRightsResult.ZW.ZW_Right_SetOkRoom > 1) {
                        Tools.alertSuccess(RoomStatusActivity.this, "已置为可用房！");
                    } else {
                        Tools.alertSuccess(RoomStatusActivity.this, "已申请清台！");
                    }
                }
            }
        }, JSON.toJSONString(clearRoomParam));
    }

    /**
     * Posts DianGeHome to MainActivity's handler with the boolean as the message object; nothing is
     * sent if MainActivity is gone.
     */
    private void dianGeHome(boolean LogOffUser) {
        if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
            MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.DianGeHome, LogOffUser));
        }
    }

    /**
     * Builds a page request holding the path and the selected MT_ID as JSON, posts it to
     * MainActivity's handler with AndroidCallJs_Web, then starts MainActivity. The web actions below
     * follow the same pattern.
     */
    private void xiaofeiMingXi() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebXiaoFeiParam webXiaoFeiParam = new WebXiaoFeiParam();
            webXiaoFeiParam.MT_ID = PubVariable.selectRoom.MT_ID;
            androidCallJs2Web.page = "/web/foliomanager";
            androidCallJs2Web.params = JSON.toJSONString(webXiaoFeiParam);
            // Covers a cleared weak reference; in that case MainActivity is still started, but
            // without the page request.
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }


    /**
     * Starts the bill screen with no extras in the intent.
     */
    private void xiaofeiZhangDan() {
        Intent intent = new Intent(this, v2EleBillActivity.class);
        startActivity(intent);
    }

    /**
     * Sends MT_ID, RoomName and R_ID of the selected room. cuXiaoPaiGang uses the same
     * WebDanceParam shape but a different page path.
     */
    private void yiRenShangGang() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebDanceParam webDanceParam = new WebDanceParam();
            webDanceParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webDanceParam.RoomName = PubVariable.selectRoom.RoomName;
            webDanceParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/dancelist";
            androidCallJs2Web.params = JSON.toJSONString(webDanceParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void cuXiaoPaiGang() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebDanceParam webDanceParam = new WebDanceParam();
            webDanceParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webDanceParam.RoomName = PubVariable.selectRoom.RoomName;
            webDanceParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/cuxiaocall";
            androidCallJs2Web.params = JSON.toJSONString(webDanceParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * DianDanType is shared state, set to Type_DianDan here and to Type_ZengSong in zengSong before
     * each screen starts, so the most recent action decides its value.
     */
    private void dianDan() {
        PubVariable.DianDanType = PubVariable.Type_DianDan;
        Intent intent = new Intent(this, InputFoodActivity.class);
        startActivity(intent);
    }

    private void zengSong() {
        PubVariable.DianDanType = PubVariable.Type_ZengSong;
        Intent intent = new Intent(this, YiZengSongActivity.class);
        startActivity(intent);
    }

    /**
     * Only asks for confirmation; doRequireSettle sends the request once onActivityResult sees OK
     * with RequestCode_ConfirmSettle.
     */
    private void requireSettle(final String title) {
        Intent intent = new Intent(RoomStatusActivity.this, ConfirmActivity.class);
        intent.putExtra("title", "是否确认执行" + title + "操作？");
        startActivityForResult(intent, RequestCode_ConfirmSettle);

    }

    /**
     * Sends MT_ID and MT_RowVer of the selected room; unlike check-in and clear, the success text
     * does not depend on any right level.
     */
    private void doRequireSettle() {
        //申请结账：
        RequireSettleParam requireSettleParam = new RequireSettleParam();
        requireSettleParam.RowVer = PubVariable.selectRoom.MT_RowVer;
        requireSettleParam.MT_ID = PubVariable.selectRoom.MT_ID;

        Api.INSTANCE.requireSettle(new Api.RequireSettleListener() {
            @Override
            public void onResult(CommResult commResult) {
                if (commResult.msg != null && !commResult.msg.equals("")) {
                    Tools.alertError(RoomStatusActivity.this, commResult.msg);
                } else {
                    Tools.alertSuccess(RoomStatusActivity.this, "已申请结账！");
                }
            }
        }, JSON.toJSONString(requireSettleParam));
    }

    /**
     * Unlike the other web actions, this one also passes the guest's Mobile and GuestName along
     * with MT_ID, RoomName and R_ID.
     */
    private void cunJiu() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebCunJiuParam webCunJiuParam = new WebCunJiuParam();
            webCunJiuParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webCunJiuParam.RoomName = PubVariable.selectRoom.RoomName;
            webCunJiuParam.R_ID = PubVariable.selectRoom.R_ID;
            webCunJiuParam.Mobile = PubVariable.selectRoom.Mobile;
            webCunJiuParam.GuestName = PubVariable.selectRoom.GuestName;
            androidCallJs2Web.page = "/web/storewine";
            androidCallJs2Web.params = JSON.toJSONString(webCunJiuParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Same page-request pattern with MT_ID, RoomName and R_ID; only the path and the param class
     * differ between quJiu, vipJiuKa, baoYinHuiShou, kongPingShou and chePaiDengJi.
     */
    private void quJiu() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebQuJiuParam webQuJiuParam = new WebQuJiuParam();
            webQuJiuParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webQuJiuParam.RoomName = PubVariable.selectRoom.RoomName;
            webQuJiuParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/qujiu";
            androidCallJs2Web.params = JSON.toJSONString(webQuJiuParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void vipJiuKa() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebVipJiuKaParam webVipJiuKaParam = new WebVipJiuKaParam();
            webVipJiuKaParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webVipJiuKaParam.RoomName = PubVariable.selectRoom.RoomName;
            webVipJiuKaParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/vipjiuka";
            androidCallJs2Web.params = JSON.toJSONString(webVipJiuKaParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void baoYinHuiShou() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebBaoYinParam webBaoYinParam = new WebBaoYinParam();
            webBaoYinParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webBaoYinParam.RoomName = PubVariable.selectRoom.RoomName;
            webBaoYinParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/baoyinhuishou";
            androidCallJs2Web.params = JSON.toJSONString(webBaoYinParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void kongPingShou() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebKongPinParam webKongPinParam = new WebKongPinParam();
            webKongPinParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webKongPinParam.RoomName = PubVariable.selectRoom.RoomName;
            webKongPinParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/kongpinghuishou";
            androidCallJs2Web.params = JSON.toJSONString(webKongPinParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void chePaiDengJi() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web androidCallJs2Web = new AndroidCallJs2Web();
            WebChePaiParam webChePaiParam = new WebChePaiParam();
            webChePaiParam.MT_ID = PubVariable.selectRoom.MT_ID;
            webChePaiParam.RoomName = PubVariable.selectRoom.RoomName;
            webChePaiParam.R_ID = PubVariable.selectRoom.R_ID;
            androidCallJs2Web.page = "/web/chepaidengji";
            androidCallJs2Web.params = JSON.toJSONString(webChePaiParam);
            if (MainActivity.INSTANCE != null && MainActivity.INSTANCE.get() != null) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, androidCallJs2Web));
            }
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Only RESULT_OK triggers a server call; cancelling the dialog, or an unknown request code,
     * does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_ConfirmClearRoom:
                    doClearRoom();
                    break;
                case RequestCode_ConfirmCheckIn:
                    confirmCheckIn();
                    break;
                case RequestCode_ConfirmSettle:
                    doRequireSettle();
                    break;
                default:
                    break;
            }
        }
    }
}
