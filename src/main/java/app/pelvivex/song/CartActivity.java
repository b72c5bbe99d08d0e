/*
 * Shows the shared cart in PubVariable.cartFoodItemList for the selected room, totals it, checks
 * set meals and buy-free items, and submits the order. A static MyHandler, holding the activity
 * weakly, rebuilds the visible list and the opening-package summary on NotifyDataSetChanged. It
 * also routes quantity taps, clerk picks and on-behalf gift confirmations to NumKeyBoardActivity,
 * MainActivity's web page or ConfirmActivity. Submission runs handleOk, then the chained
 * checkMaiSongMD5, checkInput, Api.checkReturn, an optional confirmation and finally confirmInput,
 * which builds the request from the cart, clears it on success and notifies InputFoodActivity.
 * Many steps call InputFoodActivity.INSTANCE.get() directly, so that activity must still be alive.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.CartFoodItemAdapter;
import app.pelvivex.dialog.ConfirmActivity;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.AndroidCallJs2Web;
import app.pelvivex.http.entity.CartFlowerClerk;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.Clerk;
import app.pelvivex.http.entity.ConfirmInputItem;
import app.pelvivex.http.entity.ConfirmInputItemFlower;
import app.pelvivex.http.entity.ConfirmInputItemPack;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiSelectedInfo;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.param.CheckReturnParam;
import app.pelvivex.http.param.ConfirmInputParam;
import app.pelvivex.http.param.WebSelectClerkParam;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.CheckReturnResult;
import app.pelvivex.http.result.ConfirmInputResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;
import app.pelvivex.utils.Utils;
import app.pelvivex.widget.LoadingProgress;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CartActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static weak handle through which other screens post messages here; set in onCreate and reset
     * to null in onDestroy, so callers must null-check both the field and get().
     */
    public static WeakReference<CartActivity> INSTANCE = null;

    /**
     * Every cart refresh and cross-screen request funnels through this handler, so UI changes run
     * on the main thread in posting order.
     */
    private MyHandler mHandler = new MyHandler(this);
    /**
     * Values of msg.what that handleMessage dispatches on; senders pass the payload in msg.obj (a
     * CartFoodItem for the click codes, a Clerk for onSelectClerk).
     */
    public static final int NotifyDataSetChanged = 0;
    public static final int ClickCartFoodCount = 2;
    public static final int ClickCartTiChengRen = 4;
    public static final int onSelectClerk = 5;

    /**
     * Thin wrappers so other classes can build and post messages to this screen's handler without
     * touching the private field.
     */
    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message message) {
        mHandler.sendMessage(message);
    }

    public void sendEmptyMessage(int message) {
        mHandler.sendEmptyMessage(message);
    }

    public void sendMessageDelayed(Message message, long delayMillis) {
        mHandler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Static and weakly referencing the activity so queued messages do not keep a finished screen
     * in memory; messages that arrive after it is collected are dropped at the null check.
     */
    static class MyHandler extends Handler {
        WeakReference<CartActivity> mWeakReference;

        MyHandler(CartActivity activity) {
            mWeakReference = new WeakReference<CartActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CartActivity activity = mWeakReference.get();
            if (activity == null)
                return;

            switch (msg.what) {
                case NotifyDataSetChanged:
                    String vipPrice = "";

                    // Opening-package groups and their summary are recomputed from the whole
                    // shared cart on every refresh, not from the filtered list, so package items
                    // hidden below still count here.
                    activity.kaiTaiPeiGroupList = Utils.getKaiTaiPeiGroupList(PubVariable.cartFoodItemList, false);
                    activity.kaiTaiPeiSelectedInfo = Utils.getKaiTaiPeiSelectedInfo(activity.kaiTaiPeiGroupList);
                    if (activity.kaiTaiPeiGroupList.size() > 0) {
                        activity.layoutKaiTaiPei.setVisibility(View.VISIBLE);
                        // The package price line uses foodMoney; refSumMoney later adds this same
                        // foodMoney into the grand total.
                        activity.txtPrice.setText("¥"+activity.kaiTaiPeiSelectedInfo.foodMoney);
                        // The member price is shown only when it is positive and differs from the
                        // normal price, e.g. foodMoney 100 with foodVipMoney 80 shows the member
                        // line, while 100 and 100 (or a VIP value of 0) hide it.
                        if(activity.kaiTaiPeiSelectedInfo.foodVipMoney>0 && activity.kaiTaiPeiSelectedInfo.foodVipMoney != activity.kaiTaiPeiSelectedInfo.foodMoney){
                            vipPrice = "会员价:"+activity.kaiTaiPeiSelectedInfo.foodVipMoney;
                        }
                        activity.txtVipPrice.setText(vipPrice);
                        activity.txtVipPrice.setVisibility(vipPrice.equals("")?View.GONE:View.VISIBLE);

                        // HTML template: label in the theme's main colour, a full-width colon,
                        // then the plain value; rendered through Html.fromHtml below.
                        String labelType = "<font color='" + PubVariable.rootColor.mainColor + "'>%s：</font>%s";
                        String info = "";
                        String infoFree = "";
                        // Splits infoAry into two lines: entries whose label is 赠送 go to infoFree,
                        // all others to info, each joined by "；". For labels A, 赠送, B the result
                        // is info "A：…；B：…" and infoFree "赠送：…".
                        for (int i = 0; i < activity.kaiTaiPeiSelectedInfo.infoAry.size(); i++) {
                            LabelValue lv = activity.kaiTaiPeiSelectedInfo.infoAry.get(i);
                            if(lv.label.equals("赠送")) {
                                if (infoFree.equals("")) {
                                    infoFree = String.format(labelType, lv.label, lv.value);
                                } else {
                                    infoFree += "；" + String.format(labelType, lv.label, lv.value);
                                }
                            }else{
                                if (info.equals("")) {
                                    info = String.format(labelType, lv.label, lv.value);
                                } else {
                                    info += "；" + String.format(labelType, lv.label, lv.value);
                                }
                            }
                        }
                        activity.txtPackInfo.setText(Html.fromHtml(info));
                        activity.txtPackInfoFree.setText(Html.fromHtml(infoFree));

                        // An empty summary hides its TextView instead of leaving a blank row.
                        activity.txtPackInfo.setVisibility(info.equals("") ? View.GONE : View.VISIBLE);
                        activity.txtPackInfoFree.setVisibility(infoFree.equals("") ? View.GONE : View.VISIBLE);
                        // The change link appears when either the package itself or its flavour
                        // can still be changed.
                        activity.txtChangePack.setVisibility(activity.kaiTaiPeiSelectedInfo.canChangeKaiTaiPei || activity.kaiTaiPeiSelectedInfo.canChangeKouWei ? View.VISIBLE : View.GONE);
                    } else {
                        activity.layoutKaiTaiPei.setVisibility(View.GONE);
                    }

                    // Cleared in place rather than reassigned because the adapter was built on
                    // this same list instance in onCreate; a new list would leave the adapter
                    // showing stale rows.
                    activity.list.removeAll(activity.list);
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        // Only rows with positive quantity are shown, and rows whose F_GroupFlag
                        // is "3" are left out; a null F_GroupFlag counts as visible.
                        if ((PubVariable.cartFoodItemList.get(i).F_GroupFlag==null || !PubVariable.cartFoodItemList.get(i).F_GroupFlag.equals("3"))
                                && PubVariable.cartFoodItemList.get(i).F_Quantity > 0) {
                            activity.list.add(PubVariable.cartFoodItemList.get(i));
                        }
                    }
                    activity.adapter.notifyDataSetChanged();
                    // Totals are recomputed after the list is rebuilt because refSumMoney sums
                    // over list.
                    activity.refSumMoney();

                    break;

                case ClickCartFoodCount: {
                    CartFoodItem item = (CartFoodItem) msg.obj;
                    // keyBoardFood is cleared so the keypad result handler passes only the cart
                    // item to processAddFood, not a menu food left from an earlier keypad use.
                    InputFoodActivity.INSTANCE.get().keyBoardFood = null;
                    InputFoodActivity.INSTANCE.get().keyBoardItem = item;
                    Intent intentNumKeyBoard_clickCartFoodCount = new Intent(activity, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickCartFoodCount.putExtra("foodName", InputFoodActivity.INSTANCE.get().keyBoardItem.FD_Name);
                    intentNumKeyBoard_clickCartFoodCount.putExtra("foodCount", Integer.toString(InputFoodActivity.INSTANCE.get().keyBoardItem.F_Quantity));
                    // The entered quantity comes back in onActivityResult under
                    // RequestCode_NumKeyBaord.
                    activity.startActivityForResult(intentNumKeyBoard_clickCartFoodCount, activity.RequestCode_NumKeyBaord);
                }
                break;

                case ClickCartTiChengRen: {
                    CartFoodItem item = (CartFoodItem) msg.obj;
                    InputFoodActivity.INSTANCE.get().keyBoardItem = item;
                    // Flower items do not take a commission clerk this way, so the tap is ignored
                    // after recording the item.
                    if(InputFoodActivity.INSTANCE.get().keyBoardItem.FT_Flag.equals(Const.FT_Flag_Flower)){
                        return;
                    }
                    activity.goSelectClerk();
                }
                break;

                case onSelectClerk: {
                    // In gift mode the chosen clerk is the person the gift is made on behalf of;
                    // it is stored so confirmInput can send it as Free_M_ID once ConfirmActivity
                    // returns OK.
                    if (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong)) {
                        activity.daiTaRenFreeClerk = (Clerk) msg.obj;
                        Intent intent = new Intent(activity, ConfirmActivity.class);
                        intent.putExtra("title", "是否确认代[" + activity.daiTaRenFreeClerk.C_YiMing + "]赠送?");
                        activity.startActivityForResult(intent, activity.RequestCode_ConfirmInput);
                    } else {
                        Clerk clerk = (Clerk) msg.obj;

                        // Looks up the cart entry with the same FD_ID as the item tapped earlier;
                        // only the first match is updated and nothing happens if none is found.
                        CartFoodItem item = null;
                        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                            if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(InputFoodActivity.INSTANCE.get().keyBoardItem.FD_ID)) {
                                item = PubVariable.cartFoodItemList.get(i);
                                break;
                            }
                        }
                        if (item != null) {
                            // Replaces any earlier clerk list, so each item ends up with exactly
                            // one clerk from this path.
                            item.flower = new ArrayList<>();
                            CartFlowerClerk flowerClerk = new CartFlowerClerk();
                            flowerClerk.ClerkID = clerk.M_ID;
                            flowerClerk.ClerkName = clerk.C_YiMing;
                            item.flower.add(flowerClerk);
                            // Only the rows are redrawn; totals are untouched because clerks do
                            // not affect money.
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Request codes that onActivityResult switches on; the first two are used by
     * startActivityForResult calls in this class.
     */
    private final int RequestCode_ConfirmInput = 1;
    private final int RequestCode_NumKeyBaord = 2;
    private final int RequestCode_DaiTaRenZengSong = 3;

    private LinearLayout layoutKaiTaiPei;
    private TextView txtTitle;
    private TextView txtYaJinValue;
    private TextView txtHuiYuanValue;
    private TextView txtHeJiValue;
    private TextView txtYingShouValue;
    private TextView txtPackInfo;
    private TextView txtPackInfoFree;
    private TextView txtPrice;
    private TextView txtVipPrice;
    private ListView gridView;
    private CartFoodItemAdapter adapter;
    /**
     * Adapter rows: the subset of the shared cart that the refresh step keeps visible; it holds
     * the same item objects as the cart, so edits to rows change the cart.
     */
    private List<CartFoodItem> list = new ArrayList<>();

    /**
     * Both are replaced on every NotifyDataSetChanged; checkInput uses the group list to allow a
     * cart with only package items.
     */
    private List<KaiTaiPeiGroup> kaiTaiPeiGroupList = new ArrayList<>();
    private KaiTaiPeiSelectedInfo kaiTaiPeiSelectedInfo = new KaiTaiPeiSelectedInfo();

    private LoadingProgress mProDialog;

    /**
     * Set by refSumMoney and sent as the Amount of the return check; it includes the package
     * money.
     */
    private float sumMoney = 0f;
    private TextView btnDaiTaRenZengSong;
    private TextView btnOk, btnYaJinPay;
    /**
     * "0" for a normal order or "1" for deposit pay, saved before the return check so a later
     * confirmInput called from onActivityResult still sends the right flag.
     */
    private String confirmInputFlag = "";
    /**
     * Clerk for an on-behalf gift; set by the onSelectClerk message and cleared at the start of
     * handleOk.
     */
    private Clerk daiTaRenFreeClerk = null;
    private TextView txtChangePack;

    /**
     * Opens the clerk selection page by posting a web call to MainActivity and then bringing
     * MainActivity to the front; the choice is consumed by the onSelectClerk case of this handler.
     */
    private void goSelectClerk() {
        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web webMethod = new AndroidCallJs2Web();
            WebSelectClerkParam webCall = new WebSelectClerkParam();
            webMethod.page = "/web/selectclerk";
            webMethod.params = JSON.toJSONString(webCall);

            // The weak reference can be cleared even when the field is set, so get() is checked
            // before posting; the activity is still started either way.
            if (null != MainActivity.INSTANCE && null != MainActivity.INSTANCE.get()) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, webMethod));
            }

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Same flow as goSelectClerk, but the cart is validated first and RightFree is set to "1" in
     * the page parameters.
     */
    private void handleDaiTaRenZengSong() {
        if(!checkInput()){
            return;
        }

        if (MainActivity.INSTANCE != null) {
            AndroidCallJs2Web webMethod = new AndroidCallJs2Web();
            WebSelectClerkParam webCall = new WebSelectClerkParam();
            webCall.RightFree = "1";
            webMethod.page = "/web/selectclerk";
            webMethod.params = JSON.toJSONString(webCall);

            if (null != MainActivity.INSTANCE && null != MainActivity.INSTANCE.get()) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, webMethod));
            }

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Grand total = sum of price times quantity over visible rows plus the package money. E.g.
     * rows 2×10 and 1×5 with package 30 give 55; with a deposit YuShouJinE of 20 the amount due is
     * 35, with 60 it is clamped to 0.
     */
    private void refSumMoney() {
        sumMoney = 0f;
        float vipMoney = 0f;
        for (int i = 0; i < list.size(); i++) {
            sumMoney += list.get(i).FD_Price * list.get(i).F_Quantity;
            vipMoney += list.get(i).FD_VipPrice * list.get(i).F_Quantity;
        }
        sumMoney += this.kaiTaiPeiSelectedInfo.foodMoney;
        vipMoney += this.kaiTaiPeiSelectedInfo.foodVipMoney;

        // Amount still due after the room's pre-collected deposit, never below zero.
        float yingShouMoney = sumMoney - PubVariable.selectRoom.YuShouJinE <= 0 ? 0 : sumMoney - PubVariable.selectRoom.YuShouJinE;

        txtYaJinValue.setText(Utils.formatFloat(PubVariable.selectRoom.YuShouJinE));
        txtHuiYuanValue.setText(Utils.formatFloat(vipMoney));
        txtHeJiValue.setText(Utils.formatFloat(sumMoney));
        txtYingShouValue.setText(Utils.formatFloat(yingShouMoney));

        // Gift mode relabels the main button and offers the on-behalf gift button; deposit pay is
        // never offered there.
        if (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong)) {
            btnDaiTaRenZengSong.setVisibility(View.VISIBLE);
            btnOk.setText("确定赠送");
            btnYaJinPay.setVisibility(View.GONE);
        } else {
            btnDaiTaRenZengSong.setVisibility(View.GONE);
            btnOk.setText("立即落单");

            // Deposit pay is offered only when something is shown, a deposit exists and it covers
            // the whole total, i.e. yingShouMoney came out as exactly 0.
            if (list.size() > 0 && PubVariable.selectRoom.YuShouJinE > 0 && yingShouMoney == 0) {
                btnYaJinPay.setVisibility(View.VISIBLE);
            } else {
                btnYaJinPay.setVisibility(View.GONE);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cart);

        // Published before the first message is posted so other screens can reach this one at
        // once.
        INSTANCE = new WeakReference<CartActivity>(this);

        // The progress dialog is built and configured once here, then shown and dismissed around
        // each submission step.
        mProDialog = new LoadingProgress(this, R.style.MyDialogActivityTheme);
        mProDialog.show();
        mProDialog.setMessage("正在处理中...");
        mProDialog.setCancelable(false);
        mProDialog.setCanceledOnTouchOutside(false);
        mProDialog.closeBtn.setVisibility(View.VISIBLE);
        mProDialog.closeBtn.setOnClickListener(this);
        mProDialog.dismiss();

        // The logo is loaded only on non-mobile layouts, and only when the layout has the view and
        // a logo path is configured.
        if(!PubVariable.bIsMobileDevice) {
            ImageView imgLogo = findViewById(R.id.imgLogo);
            if (imgLogo != null && !PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL.equals("")) {
                ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP).build();
                x.image().bind(imgLogo, "https://cdn-assets.example/static/" + PubVariable.deviceLoginResult.Current.UI.UIS_LogoURL, imageOptions, null);
            }
        }

        txtTitle = findViewById(R.id.txtTitle);
        txtYaJinValue = findViewById(R.id.txtYaJinValue);
        txtHuiYuanValue = findViewById(R.id.txtHuiYuanValue);
        txtHeJiValue = findViewById(R.id.txtHeJiValue);
        txtYingShouValue = findViewById(R.id.txtYingShouValue);

        layoutKaiTaiPei = findViewById(R.id.layoutKaiTaiPei);
        txtPackInfo = findViewById(R.id.txtPackInfo);
        txtPackInfoFree = findViewById(R.id.txtPackInfoFree);
        txtChangePack = findViewById(R.id.txtChangePack);
        txtChangePack.setOnClickListener(this);
        txtPrice = findViewById(R.id.txtPrice);
        txtVipPrice = findViewById(R.id.txtVipPrice);

        gridView = findViewById(R.id.gridView);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        btnOk = findViewById(R.id.btnOk);
        btnOk.setOnClickListener(this);
        btnDaiTaRenZengSong = findViewById(R.id.btnDaiTaRenZengSong);
        btnDaiTaRenZengSong.setOnClickListener(this);
        btnYaJinPay = findViewById(R.id.btnYaJinPay);
        btnYaJinPay.setOnClickListener(this);

        txtTitle.setText(PubVariable.selectRoom.RoomName);

        // The adapter shares list, which the handler refills in place.
        adapter = new CartFoodItemAdapter(this, list);
        gridView.setAdapter(adapter);

        // Posting instead of refreshing directly lets the first rebuild run after onCreate
        // returns.
        mHandler.sendEmptyMessage(NotifyDataSetChanged);

        // Set meals in the cart without loaded sub-items get them filled in
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            // Only positive-quantity set meals whose data is still empty are re-added through
            // InputFoodActivity, with the current quantity.
            if (item.F_Quantity > 0 && item.FT_Flag.equals(Const.FT_Flag_Pack) && item.data.size() == 0) {
                InputFoodActivity.INSTANCE.get().processAddFood(item, null, true, item.F_Quantity);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Drops queued messages so none run against a destroyed screen; clearing INSTANCE makes
        // other screens skip posting here.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    /**
     * Returns true when the cart can be submitted; on failure it shows only the first problem
     * found, because each alert is guarded by bOk still being true.
     */
    private boolean checkInput() {
        boolean bOk = true;
        // An order needs at least one visible row or one opening-package group.
        if(list.size() == 0 && kaiTaiPeiGroupList.size() == 0){
            bOk = false;
            Tools.alertInfo(this, "请先点选菜品！");
        }else {
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                // Only positive, chosen (non-optional or optional-and-selected) items that are set
                // meals or buy-free items are checked further.
                if (PubVariable.cartFoodItemList.get(i).F_Quantity > 0 &&
                        (!PubVariable.cartFoodItemList.get(i).isKeXuanFood || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected) &&
                        (PubVariable.cartFoodItemList.get(i).FT_Flag.equals(Const.FT_Flag_Pack) || PubVariable.cartFoodItemList.get(i).BuyFree.equals("1"))) {
                    if (PubVariable.cartFoodItemList.get(i).pack.size() > 0) {
                        // Required child count per group is TCFZ_Count times this multiplier: the
                        // set-meal quantity for packs, 1 for buy-free items. E.g. TCFZ_Count 2 on
                        // a pack ordered 3 times needs children totalling 6.
                        int packListCount = 1;
                        if (PubVariable.cartFoodItemList.get(i).FT_Flag.equals(Const.FT_Flag_Pack)) {
                            packListCount = PubVariable.cartFoodItemList.get(i).F_Quantity;
                        }
                        for (int j = 0; j < PubVariable.cartFoodItemList.get(i).pack.size(); j++) {
                            CartPackItem pack = PubVariable.cartFoodItemList.get(i).pack.get(j);
                            // Groups with Flag "0" are not count-checked; any chosen child there
                            // that is marked SoldOut "1" fails the check instead.
                            if (pack.Flag.equals("0")) {
                                for (int k = 0; k < pack.child.size(); k++) {
                                    if (pack.child.get(k).F_Quantity > 0 && pack.child.get(k).SoldOut != null && pack.child.get(k).SoldOut.equals("1")) {
                                        if (bOk) {
                                            bOk = false;
                                            Tools.alertInfo(this, "套餐项目<" + pack.child.get(k).FD_Name + ">已售罄！");
                                        }
                                    }
                                }
                                continue;
                            }

                            int PackItemCount = pack.TCFZ_Count * packListCount;
                            int C_Count = 0;
                            for (int k = 0; k < pack.child.size(); k++) {
                                C_Count += pack.child.get(k).F_Quantity;
                            }

                            // Any mismatch, too few or too many, fails with both numbers in the
                            // message.
                            if (PackItemCount != C_Count) {
                                if (bOk) {
                                    bOk = false;
                                    Tools.alertInfo(this, "套餐集合<" + pack.GroupName + ">子项数量" + C_Count + "不等于集合数量" + PackItemCount + "，请调整子项数量！");
                                }
                            }
                        }
                    } else {
                        if (bOk) {
                            // An empty pack list is an error only for set meals; a buy-free item
                            // with no gifts passes.
                            if (PubVariable.cartFoodItemList.get(i).FT_Flag.equals(Const.FT_Flag_Pack)) {
                                bOk = false;
                                Tools.alertInfo(this, "套餐<" + PubVariable.cartFoodItemList.get(i).FD_Name + ">子项目不能为空！");
                            }
                        }
                    }
                }
            }
        }
        return bOk;
    }

    /**
     * Asynchronous chained scan: from index it finds the next positive non-pack buy-free item and
     * asks InputFoodActivity to check it. A non-empty message alerts and reports false; otherwise
     * it resumes at the index returned in the result. When no item remains it reports true.
     */
    private void checkMaiSongMD5(int index, Api.CheckMaiSongMD5Listener checkMaiSongMD5Listener){
        boolean find = false;
        int nextIndex = 0;
        for(int i=index; i<PubVariable.cartFoodItemList.size(); i++){
            if(PubVariable.cartFoodItemList.get(i).F_Quantity > 0 && !PubVariable.cartFoodItemList.get(i).FT_Flag.equals(Const.FT_Flag_Pack) && PubVariable.cartFoodItemList.get(i).BuyFree.equals("1")){
                find = true;
                nextIndex = i;
                break;
            }
        }

        if(find){
            InputFoodActivity.INSTANCE.get().checkMaiSongMD5(PubVariable.cartFoodItemList.get(nextIndex), nextIndex, new Api.GetMaiSongMD5Listener() {
                @Override
                public void onResult(CheckMaiSongMD5Result checkMaiSongMD5Result) {
                    if(!checkMaiSongMD5Result.msg.equals("")){
                        Tools.alertInfo(CartActivity.this, checkMaiSongMD5Result.msg);
                        checkMaiSongMD5Listener.onResult(false);
                    }else{
                        checkMaiSongMD5(checkMaiSongMD5Result.index, checkMaiSongMD5Listener);
                    }
                }
            });
        }else{
            checkMaiSongMD5Listener.onResult(true);
        }
    }

    /**
     * flag is "0" for a normal order and "1" for deposit pay; the dialog is shown up front and
     * each failing branch dismisses it.
     */
    private void handleOk(String flag){
        mProDialog.show();
        // Clearing the on-behalf clerk keeps a plain submission from carrying a Free_M_ID from an
        // earlier attempt.
        daiTaRenFreeClerk = null;
        // Gift orders skip the buy-free check and the return check and go straight to submission
        // after validation.
        if (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong)) {
            if (!checkInput()) {
                mProDialog.dismiss();
                return;
            }
            confirmInput();
        } else {
            checkMaiSongMD5(0, new Api.CheckMaiSongMD5Listener() {
                @Override
                public void onResult(boolean bCheckOk) {
                    if(!bCheckOk){
                        mProDialog.dismiss();
                    }else {
                        if (!checkInput()) {
                            mProDialog.dismiss();
                            return;
                        }

                        confirmInputFlag = flag;

                        CheckReturnParam checkReturn = new CheckReturnParam();
                        checkReturn.MT_ID = PubVariable.selectRoom.MT_ID;
                        checkReturn.Amount = Utils.formatFloat(sumMoney);
                        // Flag "1" marks a flower order, judged only by the first visible row.
                        checkReturn.Flag = (list.size() > 0 && list.get(0).FT_Flag.equals(Const.FT_Flag_Flower)) ? "1" : "0";
                        Api.INSTANCE.checkReturn(new Api.CheckReturnListener() {
                            @Override
                            public void onResult(CheckReturnResult checkReturnResult) {
                                // A non-empty Prompt asks the user to confirm; an OK result
                                // reaches confirmInput through onActivityResult.
                                if (!checkReturnResult.Prompt.equals("")) {
                                    mProDialog.dismiss();
                                    Intent intent = new Intent(CartActivity.this, ConfirmActivity.class);
                                    intent.putExtra("title", checkReturnResult.Prompt + "，是否继续落单?");
                                    startActivityForResult(intent, RequestCode_ConfirmInput);
                                } else {
                                    confirmInput();
                                }
                            }
                        }, JSON.toJSONString(checkReturn));
                    }
                }
            });
        }
    }

    /**
     * Builds the request from the shared cart, not from the visible list; Amount is read from the
     * displayed total, so it reflects the last refSumMoney.
     */
    private ConfirmInputParam getConfirmInputParam(){
        ConfirmInputParam confirmInput = new ConfirmInputParam();
        confirmInput.Temp = "1";
        confirmInput.Amount = txtHeJiValue.getText().toString();
        confirmInput.R_ID = PubVariable.selectRoom.R_ID;
        confirmInput.MT_ID = PubVariable.selectRoom.MT_ID;
        confirmInput.Flag = confirmInputFlag;

        List<ConfirmInputItem> data = new ArrayList<>();
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            if (PubVariable.cartFoodItemList.get(i).F_Quantity > 0) {
                CartFoodItem item = PubVariable.cartFoodItemList.get(i);
                // Optional items that were not selected are left out even with a positive
                // quantity.
                if(item.isKeXuanFood && !item.isKeXuanAndSelected){
                    continue;
                }

                ConfirmInputItem child = new ConfirmInputItem();
                child.F_GroupFlag = item.F_GroupFlag;
                child.F_Flag = item.F_Flag;
                child.F_Note = item.F_Note;
                child.FD_ID = item.FD_ID;
                child.F_Quantity = item.F_Quantity;
                child.CPYQ_Name = item.CPYQ_Name;

                // Clerk entries are copied into request objects, and flowerMode is sent only when
                // clerks exist.
                if (item.flower.size() > 0) {
                    List<ConfirmInputItemFlower> f = new ArrayList<>();
                    for (int j = 0; j < item.flower.size(); j++) {
                        ConfirmInputItemFlower t = new ConfirmInputItemFlower();
                        t.ClerkID = item.flower.get(j).ClerkID;
                        t.ClerkName = item.flower.get(j).ClerkName;
                        t.Amount = item.flower.get(j).Amount;
                        f.add(t);
                    }
                    child.flower = f;
                    child.flowerMode = item.flowerMode;
                }

                // All groups' children are flattened into one list, dropping zero-quantity
                // children; it goes to pack for set meals and to free for buy-free items.
                if (item.pack.size() > 0) {
                    List<ConfirmInputItemPack> packList = new ArrayList<>();

                    for (int j = 0; j < item.pack.size(); j++) {
                        for (int k = 0; k < item.pack.get(j).child.size(); k++) {
                            ConfirmInputItemPack t = new ConfirmInputItemPack();
                            t.FD_ID = item.pack.get(j).child.get(k).FD_ID;
                            t.F_Quantity = item.pack.get(j).child.get(k).F_Quantity;
                            t.TCD_ID = item.pack.get(j).child.get(k).TCD_ID;
                            t.CPYQ_Name = item.pack.get(j).child.get(k).CPYQ_Name;
                            if (t.F_Quantity > 0) {
                                packList.add(t);
                            }
                        }
                    }

                    if (item.FT_Flag.equals(Const.FT_Flag_Pack)) {
                        child.pack = packList;
                    } else {
                        child.free = packList;
                    }
                }
                data.add(child);
            }
        }
        confirmInput.data = data;
        return confirmInput;
    }

    /**
     * Sends the order; in gift mode it also sends the current user and, when chosen, the clerk
     * gifted on behalf of.
     */
    private void confirmInput() {
        ConfirmInputParam confirmInput = getConfirmInputParam();

        if (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong)) {
            confirmInput.M_ID = PubVariable.userLoginResult.UserID;
            if(daiTaRenFreeClerk!=null){
                confirmInput.Free_M_ID = daiTaRenFreeClerk.M_ID;
            }
        }

        Api.INSTANCE.confirmInput(new Api.ConfirmInputListener() {
            @Override
            public void onResult(ConfirmInputResult confirmInputResult) {
                mProDialog.dismiss();
                // A null or empty msg means success; any text is shown as an error and the cart is
                // kept.
                if (confirmInputResult.msg != null && !confirmInputResult.msg.equals("")) {
                    Tools.alertError(CartActivity.this, confirmInputResult.msg);
                } else {
                    // The cart is cleared before InputFoodActivity is told of the success and its
                    // flag, then this screen closes.
                    PubVariable.cartFoodItemList.clear();

                    InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.ConfirmInputOk, confirmInputFlag));
                    finish();
                }
            }
        }, JSON.toJSONString(confirmInput), PubVariable.DianDanType);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The package picker is opened without a request code, so this class handles no result
            // from it.
            case R.id.txtChangePack:
                Intent intent = new Intent(this, SelectKaiTaiPeiActivity.class);
                startActivity(intent);
                break;
            case R.id.btnOk:
                handleOk("0");
                break;
            case R.id.btnYaJinPay:
                handleOk("1");
                break;
            case R.id.btnDaiTaRenZengSong:
                // Only this button is guarded against rapid repeat taps.
                if (Utils.isFastClick()) {
                    return;
                }
                handleDaiTaRenZengSong();
                break;
            case R.id.btnCancel:
                CartActivity.this.finish();
                break;
            default:

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // -1 is Activity.RESULT_OK; cancelled dialogs and keypads leave the cart unchanged.
        if (resultCode == -1) {
            Bundle bundle = intent.getExtras();
            switch (requestCode) {
                case RequestCode_ConfirmInput:
                // Both confirmations lead to the same submission; the on-behalf clerk, if any, is
                // already stored.
                case RequestCode_DaiTaRenZengSong:
                    confirmInput();
                    break;
                case RequestCode_NumKeyBaord:
                    // The keypad returns the quantity as a string; Integer.parseInt throws if it
                    // is not a whole number.
                    String foodCount = bundle.getString("foodCount");
                    // Re-adds the remembered cart item with the new quantity; keyBoardFood is null
                    // when the keypad was opened from this cart.
                    InputFoodActivity.INSTANCE.get().processAddFood(InputFoodActivity.INSTANCE.get().keyBoardItem, InputFoodActivity.INSTANCE.get().keyBoardFood, true, Integer.parseInt(foodCount));
                    break;
            }
        }
    }
}
