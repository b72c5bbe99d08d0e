/*
 * Ordering screen for the selected room. On create it clears the shared cart, then loads print
 * requirements, food types, optional hot foods and the foods, grouping them into sections (a type
 * header plus its foods) in allFoodListViewItemList; foodListViewItemList shows either those
 * sections or a single search-result section. The cart is PubVariable.cartFoodItemList. Quantity
 * changes go through processAddFood or processAddPackChild, and each change ends with a
 * NotifyDataSetChanged message that refreshes this screen and forwards the refresh to the other
 * open cart-related screens. Other screens drive this one through INSTANCE and the message codes.
 * Pack and buy-free rows get option slots from the server, and buildPack turns those slots into
 * groups.
 */
package app.pelvivex.song;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.pelvivex.adapter.FoodListViewAdapter;
import app.pelvivex.adapter.FoodTypeAdapter;
import app.pelvivex.adapter.BeiXuanViewAdapter;
import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.SelectBeiXuanActivity;
import app.pelvivex.dialog.SelectKaiTaiPeiActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.http.Api;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.AndroidCallJs2Web;
import app.pelvivex.http.entity.BeiXuanItem;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.FoodAndPrintRequire;
import app.pelvivex.http.entity.FoodListViewItem;
import app.pelvivex.http.entity.FoodType;
import app.pelvivex.http.entity.PackItem;
import app.pelvivex.http.entity.PackItemChild;
import app.pelvivex.http.entity.PinYinItem;
import app.pelvivex.http.entity.RoomOpenKeXuan;
import app.pelvivex.http.entity.RoomOpenPack;
import app.pelvivex.http.entity.SystemPrintRequireItem;
import app.pelvivex.http.param.FrontRoomOpenPackParam;
import app.pelvivex.http.param.GetCanGiveParam;
import app.pelvivex.http.param.GetFoodItemListParam;
import app.pelvivex.http.param.GetFoodTypeListParam;
import app.pelvivex.http.param.GetPackItemParam;
import app.pelvivex.http.param.GetSystemPrintRequireListParam;
import app.pelvivex.http.param.WebSelectYiRenParam;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.FrontRoomOpenPackResult;
import app.pelvivex.http.result.GetCanGiveResult;
import app.pelvivex.http.result.GetFoodItemListResult;
import app.pelvivex.http.result.GetFoodMenuResult;
import app.pelvivex.http.result.GetFoodTypeListResult;
import app.pelvivex.http.result.GetPackItemResult;
import app.pelvivex.http.result.GetSystemPrintRequireListResult;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Tools;

import com.alibaba.fastjson.JSON;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class InputFoodActivity extends BaseActivity implements View.OnClickListener, AbsListView.OnScrollListener {
    /**
     * Other screens post to this activity through this weak reference; it is cleared in onDestroy,
     * so callers must check it for null.
     */
    public static WeakReference<InputFoodActivity> INSTANCE;
    /**
     * Static and reset in onCreate; it holds the FT_ID of the highlighted category, or "" until
     * the list loads.
     */
    public static String selectType = "";

    /**
     * keyBoardFood and keyBoardItem are set just before NumKeyBoardActivity opens and are read
     * back in onActivityResult to apply the typed quantity.
     */
    public Food keyBoardFood = null;
    public CartFoodItem keyBoardItem = null;
    public CartPackDetail keyBoardPackDetailItem = null;
    /**
     * Either a copy of the full section list or one search section with id "-1"; onScroll and
     * selectFoodType index into it.
     */
    public List<FoodListViewItem> foodListViewItemList = new ArrayList<>();

    public static final int NotifyDataSetChanged = 0;
    public static final int DetailFoodChanged = 1;
    public static final int AddFood = 2;
    public static final int MinusFood = 3;
    public static final int AddCartItem = 4;
    public static final int MinusCartItem = 5;
    public static final int AddPackChild = 6;
    public static final int MinusPackChild = 7;
    public static final int ShowFoodDetail = 8;
    public static final int SetPrintRequire = 9;
    /**
     * Private because only autoSearchFood posts it, delayed, to debounce typing.
     */
    private static final int SearchFood = 10;
    public static final int SelectFlower = 12;
    public static final int ConfirmInputOk = 13;
    public static final int SelectBeiXuan = 14;
    public static final int ClickFoodCount = 15;
    public static final int SelectKeXuanFood = 16;

    private final int RequestCode_NumKeyBaord = 1;
    private final int RequestCode_PackChild = 2;
    private final int RequestCode_KaiTaiPei = 3;

    private MyHandler mHandler = new MyHandler(this);

    private TextView txtTitle;
    private TextView txtTextMode;
    private TextView cartBadgeCount;
    private View btnKaiTaiPei;
    private View btnSearchClear;
    private View layoutFoodKeyBoard;
    private EditText editFoodSearch;
    private ListView foodTypeListView;
    private ListView foodListView;
    private FoodTypeAdapter foodTypeAdapter;
    private FoodListViewAdapter foodListViewAdapter;

    private List<FoodType> foodTypeList = new ArrayList<>();
    /**
     * The full grouped list built from the server; searches replace only the displayed list, so
     * this is kept for showAllFood and findFood.
     */
    private List<FoodListViewItem> allFoodListViewItemList = new ArrayList<>();
    private List<Food> hotFoodList = new ArrayList<>();
    private String searchValue = "";
    /**
     * Set only by a finger drag, so the scrolling done by setSelection does not overwrite the
     * category the user tapped.
     */
    private boolean bUserScroll = false;

    /**
     * The slot chosen in SelectBeiXuan, kept until changePackBeiXuan applies the new option.
     */
    private BeiXuanItem curBeiXuanItem = null;
    /**
     * The last food sent to the web selection flow, reused by onSelectFlower when it builds the
     * cart row.
     */
    private Food flowerFood = null;
    // 开台配可选菜品 FD_ID -> 所属可选组，每组可选数量
    private HashMap<String, Integer> keXuanGroupMap = new HashMap<>();
    /**
     * Indexed by the group number stored in keXuanGroupMap; each entry is how many items that
     * group allows.
     */
    private List<Integer> keXuanCountList = new ArrayList<>();

    public Message obtainMessage(int what, Object obj) {
        return mHandler.obtainMessage(what, obj);
    }

    public void sendMessage(Message msg) {
        mHandler.sendMessage(msg);
    }

    public void sendEmptyMessage(int what) {
        mHandler.sendEmptyMessage(what);
    }

    /**
     * Holds only a weak reference, so messages that arrive after the activity is collected are
     * ignored.
     */
    static class MyHandler extends Handler {
        WeakReference<InputFoodActivity> mWeakReference;

        MyHandler(InputFoodActivity activity) {
            mWeakReference = new WeakReference<InputFoodActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final InputFoodActivity activity = mWeakReference.get();
            if (activity == null) return;

            switch (msg.what) {
                // Refreshes this screen, then forwards the refresh to each related screen that is
                // currently open; the pack and open-table choosers are forwarded only while their
                // showIng flag is set.
                case NotifyDataSetChanged:
                    activity.refView();
                    if (FoodDetailActivity.INSTANCE != null && FoodDetailActivity.INSTANCE.get() != null) {
                        FoodDetailActivity.INSTANCE.get().sendEmptyMessage(FoodDetailActivity.NotifyDataSetChanged);
                    }
                    if (CartActivity.INSTANCE != null && CartActivity.INSTANCE.get() != null) {
                        CartActivity.INSTANCE.get().sendEmptyMessage(CartActivity.NotifyDataSetChanged);
                    }
                    if (SelectPackChildActivity.showIng && SelectPackChildActivity.INSTANCE != null) {
                        SelectPackChildActivity.INSTANCE.mHandler.sendEmptyMessage(SelectPackChildActivity.NotifyDataSetChanged);
                    }
                    if (SelectKaiTaiPeiActivity.showIng && SelectKaiTaiPeiActivity.INSTANCE != null) {
                        SelectKaiTaiPeiActivity.INSTANCE.mHandler.sendEmptyMessage(SelectKaiTaiPeiActivity.NotifyDataSetChanged);
                    }
                    break;
                case DetailFoodChanged: {
                    Food food = (Food) msg.obj;
                    // Hot-section copies carry TypeFlag "0" and sit in section "0"; other foods
                    // sit in the section of their own FT_ID.
                    String typeId = food.TypeFlag.equals("0") ? "0" : food.FT_ID;
                    for (int i = 0; i < activity.foodListViewItemList.size(); i++) {
                        if (activity.foodListViewItemList.get(i).type.FT_ID.equals(typeId)) {
                            selectType = typeId;
                            // Cleared so the scroll caused by setSelection does not reselect a
                            // category in onScroll.
                            activity.bUserScroll = false;
                            activity.foodListView.setSelection(i);
                            activity.foodTypeAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                    break;
                }
                case AddFood:
                case MinusFood: {
                    Food food = (Food) msg.obj;
                    // Finds the food's ordinary cart row, if any, and applies +1 for AddFood or -1
                    // for MinusFood.
                    activity.processAddFood(activity.findCartItem(food.FD_ID), food, false, msg.what == AddFood ? 1 : -1);
                    break;
                }
                case AddCartItem:
                    activity.processAddFood((CartFoodItem) msg.obj, null, false, 1);
                    break;
                case MinusCartItem:
                    activity.processAddFood((CartFoodItem) msg.obj, null, false, -1);
                    break;
                case AddPackChild:
                    activity.processAddPackChild((CartPackDetail) msg.obj, false, 1);
                    break;
                case MinusPackChild:
                    activity.processAddPackChild((CartPackDetail) msg.obj, false, -1);
                    break;
                case ShowFoodDetail: {
                    Food food = (Food) msg.obj;
                    Intent intent = new Intent(activity, FoodDetailActivity.class);
                    // The key is FD_ID followed by TypeFlag, e.g. "102" in the hot section gives
                    // "1020".
                    intent.putExtra("key", food.FD_ID + food.TypeFlag);
                    activity.startActivity(intent);
                    break;
                }
                case SetPrintRequire: {
                    FoodAndPrintRequire foodAndPrintRequire = (FoodAndPrintRequire) msg.obj;
                    // Only the ordinary (not open-table) row takes the print requirement; without
                    // such a row the message is ignored.
                    CartFoodItem item = activity.findCartItem(foodAndPrintRequire.FD_ID);
                    if (item != null) {
                        item.CPYQ_Name = foodAndPrintRequire.CPYQ_Name;
                        activity.mHandler.sendEmptyMessage(NotifyDataSetChanged);
                    }
                    break;
                }
                case SearchFood:
                    activity.searchFood();
                    break;
                case SelectFlower:
                    activity.onSelectFlower((CartFoodItem) msg.obj);
                    break;
                case ConfirmInputOk: {
                    String confirmInputFlag = (String) msg.obj;
                    System.out.println("---confirmInput ok, flag:" + confirmInputFlag);
                    // The success text depends on whether this session is a gift or a normal
                    // order; the screen then closes.
                    Tools.alertSuccess(activity, PubVariable.DianDanType.equals(PubVariable.Type_ZengSong) ? "赠送成功！" : "落单成功！");
                    activity.finish();
                    break;
                }
                case SelectBeiXuan: {
                    BeiXuanItem beiXuanItem = (BeiXuanItem) msg.obj;
                    CartFoodItem item = activity.findPackFoodItem(beiXuanItem.PackFoodID);
                    // Guards against a stale slot index after the pack data was replaced.
                    if (item == null || beiXuanItem.beiXuanIndex >= item.allPackItemList.size()) break;
                    activity.curBeiXuanItem = beiXuanItem;
                    // Both values are handed over through static fields; the count is the pack
                    // quantity for packs and 1 for buy-free rows.
                    SelectBeiXuanActivity.beiXuanList = item.allPackItemList.get(beiXuanItem.beiXuanIndex);
                    BeiXuanViewAdapter.foodCount = activity.getPackFoodCount(item);
                    activity.startActivity(new Intent(activity, SelectBeiXuanActivity.class));
                    break;
                }
                case ClickFoodCount: {
                    Food food = (Food) msg.obj;
                    // Sold-out foods can't open the keyboard at all, even to lower a quantity.
                    if (food.SoldOut != null && food.SoldOut.equals("1")) {
                        Tools.alertInfo(activity, food.FD_Name + " 已售罄！");
                        break;
                    }
                    activity.keyBoardFood = food;
                    activity.keyBoardItem = activity.findCartItem(food.FD_ID);
                    String curFoodCount = "";
                    // The keyboard is prefilled only when a positive quantity exists; otherwise it
                    // gets "".
                    if (activity.keyBoardItem != null && activity.keyBoardItem.F_Quantity > 0) {
                        curFoodCount = Integer.toString(activity.keyBoardItem.F_Quantity);
                    }
                    Intent intent = new Intent(activity, NumKeyBoardActivity.class);
                    intent.putExtra("foodName", food.FD_Name);
                    intent.putExtra("foodCount", curFoodCount);
                    activity.startActivityForResult(intent, activity.RequestCode_NumKeyBaord);
                    break;
                }
                case SelectKeXuanFood:
                    activity.selectKeXuanFood((String) msg.obj);
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        INSTANCE = new WeakReference<InputFoodActivity>(this);
        setContentView(R.layout.activity_inputfood);

        // Each opening of this screen starts with an empty cart and no selectable open-table
        // items.
        PubVariable.cartFoodItemList.clear();
        PubVariable.nKaiTaiPeiKeXuanFoodLength = 0;
        selectType = "";
        // The pinyin key list is built only once and shared after that.
        if (PubVariable.shouPinList.size() == 0) {
            PubVariable.initPinYinList();
        }

        txtTitle = findViewById(R.id.txtTitle);
        txtTextMode = findViewById(R.id.txtTextMode);
        cartBadgeCount = findViewById(R.id.cartBadgeCount);
        btnKaiTaiPei = findViewById(R.id.btnKaiTaiPei);
        btnSearchClear = findViewById(R.id.btnSearchClear);
        layoutFoodKeyBoard = findViewById(R.id.layoutFoodKeyBoard);
        editFoodSearch = findViewById(R.id.editFoodSearch);
        foodTypeListView = findViewById(R.id.foodTypeListView);
        foodListView = findViewById(R.id.foodListView);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.btnTextMode).setOnClickListener(this);
        findViewById(R.id.btnFoodMenu).setOnClickListener(this);
        findViewById(R.id.btnCart).setOnClickListener(this);
        btnKaiTaiPei.setOnClickListener(this);
        btnSearchClear.setOnClickListener(this);
        editFoodSearch.setOnClickListener(this);

        // Keys are tagged "1".."n", and tag i maps to shouPinList index i-1; layouts without a
        // given tag simply skip it.
        for (int i = 1; i <= PubVariable.shouPinList.size(); i++) {
            View key = layoutFoodKeyBoard.findViewWithTag(Integer.toString(i));
            if (key == null) continue;
            key.setOnClickListener(this);
            PinYinItem pinYinItem = PubVariable.shouPinList.get(i - 1);
            if (key instanceof TextView) {
                ((TextView) key).setText(pinYinItem.label);
            }
        }

        // selectRoom and DianDanType must be set before this screen starts.
        txtTitle.setText(PubVariable.selectRoom.RoomName + " " + (PubVariable.DianDanType.equals(PubVariable.Type_ZengSong) ? "赠送" : "点单"));

        foodTypeAdapter = new FoodTypeAdapter(this, foodTypeList);
        foodTypeListView.setAdapter(foodTypeAdapter);
        foodTypeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectFoodType(foodTypeList.get(position).FT_ID);
            }
        });

        foodListViewAdapter = new FoodListViewAdapter(this, foodListViewItemList);
        foodListView.setAdapter(foodListViewAdapter);
        foodListView.setOnScrollListener(this);

        // The first refresh runs with empty lists so the badge and buttons start hidden.
        refView();

        getSystemPrintRequireList();
        getFoodTypeList();
        // Open-table packs are loaded only for a normal order, not for gifts.
        if (!PubVariable.DianDanType.equals(PubVariable.Type_ZengSong)) {
            frontRoomOpenPack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Other screens change the shared cart while this one is paused, so the views are
        // refreshed on return.
        refView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Also drops any delayed search, so it cannot run on a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnBack:
                finish();
                break;
            case R.id.btnTextMode:
                PubVariable.foodIsTextMode = !PubVariable.foodIsTextMode;
                refView();
                break;
            case R.id.btnFoodMenu:
                getFoodMenu();
                break;
            case R.id.btnKaiTaiPei:
                startActivityForResult(new Intent(this, SelectKaiTaiPeiActivity.class), RequestCode_KaiTaiPei);
                break;
            case R.id.btnCart:
                startActivity(new Intent(this, CartActivity.class));
                break;
            case R.id.editFoodSearch:
                // Tapping the search field toggles the on-screen pinyin keyboard instead of
                // typing.
                layoutFoodKeyBoard.setVisibility(layoutFoodKeyBoard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                break;
            case R.id.btnSearchClear:
                searchValue = "";
                editFoodSearch.setText(searchValue);
                autoSearchFood();
                break;
            default:
                // Remaining clicks come from keyboard keys. "delete" removes the last character,
                // an empty value does nothing, and any other value is appended; each change
                // restarts the search delay.
                if (v.getTag() != null) {
                    PinYinItem pinYinItem = PubVariable.shouPinList.get(Integer.parseInt(v.getTag().toString()) - 1);
                    if (pinYinItem.value.equals("delete")) {
                        if (searchValue.length() > 0) {
                            searchValue = searchValue.substring(0, searchValue.length() - 1);
                            editFoodSearch.setText(searchValue);
                            autoSearchFood();
                        }
                    } else if (!pinYinItem.value.equals("")) {
                        searchValue = searchValue + pinYinItem.value;
                        editFoodSearch.setText(searchValue);
                        autoSearchFood();
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case RequestCode_NumKeyBaord:
                    String foodCount = data.getExtras().getString("foodCount");
                    // bSetCount is true, so the typed number replaces the quantity instead of
                    // being added.
                    processAddFood(keyBoardItem, keyBoardFood, true, Integer.parseInt(foodCount));
                    break;
                case RequestCode_PackChild:
                case RequestCode_KaiTaiPei:
                    // Those choosers edit cart rows directly, so only a refresh is needed.
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                    break;
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a finger drag sets the flag; the fling that follows keeps it set.
        if (scrollState == SCROLL_STATE_TOUCH_SCROLL) {
            bUserScroll = true;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // During a user scroll the highlighted category follows the first visible section, but not
        // during a search, where the only section is "-1".
        if (bUserScroll && firstVisibleItem < foodListViewItemList.size()) {
            String typeId = foodListViewItemList.get(firstVisibleItem).type.FT_ID;
            if (!typeId.equals(selectType) && searchValue.equals("")) {
                selectType = typeId;
                foodTypeAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The badge sums quantities of ordinary rows only. Example: rows with 2 and 3 plus an
     * open-table row with 1 show 5, and the open-table button becomes visible.
     */
    private void refView() {
        int count = 0;
        boolean hasKaiTaiPei = false;
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            if (item.F_GroupFlag != null && item.F_GroupFlag.equals("3")) {
                hasKaiTaiPei = true;
            } else {
                count += item.F_Quantity;
            }
        }
        cartBadgeCount.setText(Integer.toString(count));
        cartBadgeCount.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        btnKaiTaiPei.setVisibility(hasKaiTaiPei ? View.VISIBLE : View.GONE);
        txtTextMode.setText(PubVariable.foodIsTextMode ? "图片模式" : "文字模式");
        btnSearchClear.setVisibility(searchValue.equals("") ? View.GONE : View.VISIBLE);
        foodTypeAdapter.notifyDataSetChanged();
        foodListViewAdapter.notifyDataSetChanged();
    }

    private void selectFoodType(String typeId) {
        // Picking a category cancels any search, restores the full list, then scrolls to that
        // category's section.
        if (!searchValue.equals("")) {
            searchValue = "";
            editFoodSearch.setText(searchValue);
            mHandler.removeMessages(SearchFood);
            showAllFood();
        }
        bUserScroll = false;
        selectType = typeId;
        foodTypeAdapter.notifyDataSetChanged();
        for (int i = 0; i < foodListViewItemList.size(); i++) {
            if (foodListViewItemList.get(i).type.FT_ID.equals(typeId)) {
                foodListView.setSelection(i);
                break;
            }
        }
    }

    /**
     * Each key press resets a 500 ms timer, so only the last input pauses long enough to search.
     */
    private void autoSearchFood() {
        btnSearchClear.setVisibility(searchValue.equals("") ? View.GONE : View.VISIBLE);
        mHandler.removeMessages(SearchFood);
        mHandler.sendEmptyMessageDelayed(SearchFood, 500);
    }

    private void showAllFood() {
        foodListViewItemList.clear();
        foodListViewItemList.addAll(allFoodListViewItemList);
        foodListViewAdapter.notifyDataSetChanged();
        // After restoring the list, it scrolls to the top and highlights the first section's
        // category.
        foodListView.setSelection(0);
        if (foodListViewItemList.size() > 0) {
            selectType = foodListViewItemList.get(0).type.FT_ID;
        }
        foodTypeAdapter.notifyDataSetChanged();
    }

    private void searchFood() {
        if (searchValue.equals("")) {
            showAllFood();
            return;
        }
        // The search text is captured so that a reply for older text is dropped. Example: the
        // reply for "a" arriving after "ab" was typed is ignored.
        final String key = searchValue;
        GetFoodItemListParam param = foodItemParam();
        param.KEY = key;
        Api.INSTANCE.getFoodItemList(new Api.GetFoodItemListListener() {
            @Override
            public void onResult(GetFoodItemListResult result) {
                if (!key.equals(searchValue)) return;
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                List<Food> foods = new ArrayList<>();
                for (int i = 0; i < result.data.size(); i++) {
                    Food food = result.data.get(i);
                    // Results are marked as normal foods and get FT_Flag from their type, then
                    // shown as one section with id "-1".
                    food.TypeFlag = "1";
                    fillFtFlag(food, foodTypeList);
                    foods.add(food);
                }
                foodListViewItemList.clear();
                foodListViewItemList.add(new FoodListViewItem(new FoodType("-1", "搜索结果"), foods));
                foodListViewAdapter.notifyDataSetChanged();
                foodListView.setSelection(0);
            }
        }, JSON.toJSONString(param));
    }

    private void getSystemPrintRequireList() {
        GetSystemPrintRequireListParam param = new GetSystemPrintRequireListParam();
        // Fetches a single page of up to 1000 entries and keeps them in the shared map by CPYQ_ID.
        param.page = "1";
        param.size = "1000";
        Api.INSTANCE.getSystemPrintRequireList(new Api.GetSystemPrintRequireListListener() {
            @Override
            public void onResult(GetSystemPrintRequireListResult result) {
                if (!result.err.equals("0")) return;
                PubVariable.printRequireMap.clear();
                for (int i = 0; i < result.data.size(); i++) {
                    SystemPrintRequireItem item = result.data.get(i);
                    PubVariable.printRequireMap.put(item.CPYQ_ID, item.child);
                }
            }
        }, JSON.toJSONString(param));
    }

    private void getFoodTypeList() {
        GetFoodTypeListParam param = new GetFoodTypeListParam();
        param.R_ID = PubVariable.selectRoom.R_ID;
        param.M_ID = PubVariable.userLoginResult.UserID;
        param.UserID = PubVariable.userLoginResult.UserID;
        Api.INSTANCE.getFoodTypeList(new Api.GetFoodTypeListListener() {
            @Override
            public void onResult(GetFoodTypeListResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                final List<FoodType> types = result.data;
                // Calls are chained: types, then hot foods if enabled, then all foods. A failed
                // hot request gives an empty hot list and loading continues.
                if (PubVariable.hasHotFood) {
                    GetFoodItemListParam hotParam = foodItemParam();
                    hotParam.IsHot = "1";
                    Api.INSTANCE.getFoodItemList(new Api.GetFoodItemListListener() {
                        @Override
                        public void onResult(GetFoodItemListResult hotResult) {
                            hotFoodList = hotResult.err.equals("0") ? hotResult.data : new ArrayList<Food>();
                            getFoodItemList(types);
                        }
                    }, JSON.toJSONString(hotParam));
                } else {
                    getFoodItemList(types);
                }
            }
        }, JSON.toJSONString(param));
    }

    private GetFoodItemListParam foodItemParam() {
        GetFoodItemListParam param = new GetFoodItemListParam();
        param.R_ID = PubVariable.selectRoom.R_ID;
        param.M_ID = PubVariable.userLoginResult.UserID;
        param.UserID = PubVariable.userLoginResult.UserID;
        return param;
    }

    // 菜品没有 FT_Flag 时取所属类别的
    private static void fillFtFlag(Food food, List<FoodType> types) {
        for (int k = 0; k < types.size(); k++) {
            if (food.FT_Flag == null && types.get(k).FT_ID.equals(food.FT_ID)) {
                food.FT_Flag = types.get(k).FT_Flag;
            }
        }
    }

    private void getFoodItemList(final List<FoodType> types) {
        GetFoodItemListParam param = foodItemParam();
        Api.INSTANCE.getFoodItemList(new Api.GetFoodItemListListener() {
            @Override
            public void onResult(GetFoodItemListResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                foodTypeList.clear();
                allFoodListViewItemList.clear();
                // Hot foods form a first section with id "0", placed before the real types.
                if (hotFoodList.size() > 0) {
                    FoodType hotType = new FoodType("0", "店家推荐");
                    List<Food> hotFoods = new ArrayList<>();
                    for (int i = 0; i < hotFoodList.size(); i++) {
                        // The JSON round trip makes separate Food objects, so the TypeFlag and
                        // FT_Flag set here stay off the entries of hotFoodList.
                        Food food = JSON.parseObject(JSON.toJSONString(hotFoodList.get(i)), Food.class);
                        food.TypeFlag = "0";
                        fillFtFlag(food, types);
                        hotFoods.add(food);
                    }
                    foodTypeList.add(hotType);
                    allFoodListViewItemList.add(new FoodListViewItem(hotType, hotFoods));
                }
                // Types keep server order. Foods with no matching type are not shown, and types
                // without foods get no section or category entry.
                for (int k = 0; k < types.size(); k++) {
                    FoodType type = types.get(k);
                    List<Food> foods = new ArrayList<>();
                    for (int i = 0; i < result.data.size(); i++) {
                        Food food = result.data.get(i);
                        if (type.FT_ID.equals(food.FT_ID)) {
                            food.TypeFlag = "1";
                            if (food.FT_Flag == null) {
                                food.FT_Flag = type.FT_Flag;
                            }
                            foods.add(food);
                        }
                    }
                    if (foods.size() > 0) {
                        foodTypeList.add(type);
                        allFoodListViewItemList.add(new FoodListViewItem(type, foods));
                    }
                }
                // While a search is shown, the new list is kept aside and appears when the search
                // is cleared.
                if (searchValue.equals("")) {
                    showAllFood();
                }
                refView();
            }
        }, JSON.toJSONString(param));
    }

    private void getFoodMenu() {
        Api.INSTANCE.getFoodMenu(new Api.GetFoodMenuListener() {
            @Override
            public void onResult(GetFoodMenuResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                if (result.data.size() == 0) {
                    Tools.alertInfo(InputFoodActivity.this, "暂无菜谱！");
                    return;
                }
                // The menu is handed to FoodMenuActivity through a static field.
                PubVariable.foodMenuList = result.data;
                startActivity(new Intent(InputFoodActivity.this, FoodMenuActivity.class));
            }
        }, "{}");
    }

    // 开台配：F_GroupFlag "3" 的项目加到购物车前面
    private void frontRoomOpenPack() {
        FrontRoomOpenPackParam param = new FrontRoomOpenPackParam();
        param.MT_ID = PubVariable.selectRoom.MT_ID;
        Api.INSTANCE.frontRoomOpenPack(new Api.FrontRoomOpenPackListener() {
            @Override
            public void onResult(FrontRoomOpenPackResult result) {
                // Errors and empty replies are ignored silently, leaving the cart without
                // open-table rows.
                if (!result.err.equals("0") || result.data.size() == 0) return;
                List<CartFoodItem> rows = new ArrayList<>();
                keXuanGroupMap.clear();
                keXuanCountList.clear();
                int keXuanCount = 0;
                for (int i = 0; i < result.data.size(); i++) {
                    RoomOpenPack p = result.data.get(i);
                    // A plain open-table item goes into the cart with its fixed Count as its
                    // quantity.
                    if (p.KeXuan.size() == 0) {
                        rows.add(newKaiTaiPeiItem(p.FT_Flag, p.FD_ID, p.FD_Name, p.FD_DanWei, p.FD_Price, p.FD_VipPrice,
                                p.CPYQ_ID, p.SoldOut, p.IsHot, p.Count, p.data, p.F_Flag));
                        continue;
                    }
                    // 可选组：从 KeXuan 中选 Count 项，默认选前几项
                    int group = keXuanCountList.size();
                    keXuanCountList.add(p.Count);
                    keXuanCount += p.Count;
                    int selected = 0;
                    for (int k = 0; k < p.KeXuan.size(); k++) {
                        RoomOpenKeXuan kx = p.KeXuan.get(k);
                        CartFoodItem kxRow = newKaiTaiPeiItem(kx.FT_Flag, kx.FD_ID, kx.FD_Name, kx.FD_DanWei, kx.FD_Price, kx.FD_VipPrice,
                                kx.CPYQ_ID, kx.SoldOut, kx.IsHot, kx.Count, kx.data, (kx.F_Flag == null || kx.F_Flag.equals("")) ? p.F_Flag : kx.F_Flag);
                        kxRow.isKeXuanFood = true;
                        // The first Count options that are not sold out start selected. Example:
                        // with Count 2 and options A, B (sold out), C, D, options A and C are
                        // selected.
                        kxRow.isKeXuanAndSelected = selected < p.Count && !kxRow.SoldOut.equals("1");
                        if (kxRow.isKeXuanAndSelected) selected++;
                        // Keyed by FD_ID, so a food that appears in two groups is mapped to the
                        // later one.
                        keXuanGroupMap.put(kxRow.FD_ID, group);
                        rows.add(kxRow);
                    }
                }
                PubVariable.nKaiTaiPeiKeXuanFoodLength = keXuanCount;
                // Open-table rows are put ahead of anything already in the cart, in server order.
                PubVariable.cartFoodItemList.addAll(0, rows);
                mHandler.sendEmptyMessage(NotifyDataSetChanged);
            }
        }, JSON.toJSONString(param));
    }

    private CartFoodItem newKaiTaiPeiItem(String FT_Flag, String FD_ID, String FD_Name, String FD_DanWei, float FD_Price, float FD_VipPrice,
                                          String CPYQ_ID, String SoldOut, int IsHot, int Count, List<List<PackItem>> data, String F_Flag) {
        CartFoodItem row = new CartFoodItem();
        row.FT_Flag = nvl(FT_Flag);
        row.FD_ID = FD_ID;
        row.FD_Name = FD_Name;
        row.FD_DanWei = nvl(FD_DanWei);
        row.FD_Price = FD_Price;
        row.FD_VipPrice = FD_VipPrice;
        row.CPYQ_ID = nvl(CPYQ_ID);
        row.SoldOut = nvl(SoldOut);
        row.IsHot = IsHot;
        row.F_Quantity = Count;
        row.F_GroupFlag = "3";
        row.F_Flag = nvl(F_Flag);
        // Open-table packs get their slots from the reply itself, not from getPackItem.
        if (row.FT_Flag.equals(Const.FT_Flag_Pack) && data != null && data.size() > 0) {
            setPackData(row, data);
        }
        return row;
    }

    // 同组已选满时，取消组内最先选中的一项
    private void selectKeXuanFood(String FD_ID) {
        Integer group = keXuanGroupMap.get(FD_ID);
        // An FD_ID with no known group is checked against the total of all groups, without
        // filtering by group.
        int limit = group == null ? PubVariable.nKaiTaiPeiKeXuanFoodLength : keXuanCountList.get(group);
        CartFoodItem select = null;
        List<CartFoodItem> selectedList = new ArrayList<>();
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            if (item.F_GroupFlag == null || !item.F_GroupFlag.equals("3") || !item.isKeXuanFood) continue;
            if (group != null && !group.equals(keXuanGroupMap.get(item.FD_ID))) continue;
            if (item.isKeXuanAndSelected) {
                selectedList.add(item);
            } else if (select == null && item.FD_ID.equals(FD_ID)) {
                select = item;
            }
        }
        if (select == null) return;
        // When the group is full, its earliest selected row in cart order is dropped. Example:
        // with a limit of 2 and A, C selected, picking D leaves C and D.
        if (selectedList.size() >= limit && selectedList.size() > 0) {
            selectedList.get(0).isKeXuanAndSelected = false;
        }
        select.isKeXuanAndSelected = true;
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    /**
     * Nothing happens unless MainActivity has an INSTANCE. The row is copied through JSON, so the
     * proposed quantity doesn't touch the cart; the cart changes only when the result comes back
     * as a SelectFlower message.
     */
    private void goSelectYiRen(Food food, CartFoodItem item, int count) {
        if (MainActivity.INSTANCE != null) {
            flowerFood = food;
            CartFoodItem cartItem = item == null ? newCartFoodItem(food) : JSON.parseObject(JSON.toJSONString(item), CartFoodItem.class);
            cartItem.F_Quantity = count;

            AndroidCallJs2Web webMethod = new AndroidCallJs2Web();
            WebSelectYiRenParam webCall = new WebSelectYiRenParam();
            webCall.addFood = food;
            webCall.cartItem = cartItem;
            webMethod.page = "/web/selectyiren";
            webMethod.params = JSON.toJSONString(webCall);

            if (null != MainActivity.INSTANCE && null != MainActivity.INSTANCE.get()) {
                MainActivity.INSTANCE.get().sendMessage(MainActivity.INSTANCE.get().obtainMessage(MainActivity.AndroidCallJs_Web, webMethod));
            }

            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
    }

    private void onSelectFlower(CartFoodItem selectItem) {
        CartFoodItem item = findCartItem(selectItem.FD_ID);
        // A quantity of zero or less removes the ordinary row.
        if (selectItem.F_Quantity <= 0) {
            if (item != null) {
                PubVariable.cartFoodItemList.remove(item);
            }
        } else {
            if (item == null) {
                // A new row is built from the remembered food or the loaded lists; failing both,
                // the incoming item itself is stored.
                Food food = (flowerFood != null && flowerFood.FD_ID.equals(selectItem.FD_ID)) ? flowerFood : findFood(selectItem.FD_ID);
                item = food != null ? newCartFoodItem(food) : selectItem;
                PubVariable.cartFoodItemList.add(item);
            }
            item.F_Quantity = selectItem.F_Quantity;
            // A missing flower list is stored as an empty list.
            item.flower = selectItem.flower != null ? selectItem.flower : new ArrayList<>();
            item.flowerMode = selectItem.flowerMode;
        }
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    private static String nvl(String s) {
        return s == null ? "" : s;
    }

    private CartFoodItem newCartFoodItem(Food food) {
        CartFoodItem item = new CartFoodItem();
        item.FT_Flag = nvl(food.FT_Flag);
        item.FD_ID = food.FD_ID;
        item.FD_Name = food.FD_Name;
        item.FD_Price = food.FD_Price;
        item.FD_VipPrice = food.FD_VipPrice;
        item.FD_DanWei = nvl(food.FD_DanWei);
        item.CPYQ_ID = nvl(food.CPYQ_ID);
        item.BuyFree = nvl(food.BuyFree);
        item.IsHot = food.IsHot;
        item.SoldOut = nvl(food.SoldOut);
        // New rows start at 0 and with an empty group flag, so they count as ordinary rows and not
        // open-table ones.
        item.F_Quantity = 0;
        item.F_GroupFlag = "";
        return item;
    }

    // 购物车中该菜品的行（不含开台配、未选的可选项）
    private CartFoodItem findCartItem(String FD_ID) {
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            if (item.FD_ID.equals(FD_ID) && (item.F_GroupFlag == null || !item.F_GroupFlag.equals("3"))) {
                return item;
            }
        }
        return null;
    }

    // 套餐/买送所在的行，与 SelectPackChildActivity 的查找一致
    private CartFoodItem findPackFoodItem(String FD_ID) {
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            // Unlike findCartItem, this also matches open-table rows and returns the first row
            // with that FD_ID.
            if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(FD_ID)) {
                return PubVariable.cartFoodItemList.get(i);
            }
        }
        return null;
    }

    // 先找全部菜品，再找搜索结果
    private Food findFood(String FD_ID) {
        for (List<FoodListViewItem> itemList : Arrays.asList(allFoodListViewItemList, foodListViewItemList)) {
            for (int i = 0; i < itemList.size(); i++) {
                List<Food> foods = itemList.get(i).foods;
                for (int k = 0; k < foods.size(); k++) {
                    if (foods.get(k).FD_ID.equals(FD_ID)) return foods.get(k);
                }
            }
        }
        return null;
    }

    /**
     * Central quantity change. The quantity is set when bSetCount is true and changed by count
     * otherwise, then clamped at 0. Sold-out blocks only increases; zero removes the row. Rows
     * with FT_Flag "3" go to the web selection flow. Other rows are created or updated, then pack
     * or buy-free details are loaded or rebuilt.
     */
    public void processAddFood(CartFoodItem item, Food food, boolean bSetCount, int count) {
        String FD_ID = item != null ? item.FD_ID : food.FD_ID;
        // An item no longer in the cart is a stale reference, so the current row for the same
        // FD_ID is used instead.
        if (item == null || !PubVariable.cartFoodItemList.contains(item)) {
            item = findCartItem(FD_ID);
        }
        if (food == null) {
            food = findFood(FD_ID);
        }
        // With neither a cart row nor a known food, the message is ignored.
        if (item == null && food == null) return;

        int oldCount = item == null ? 0 : item.F_Quantity;
        int newCount = bSetCount ? count : oldCount + count;
        if (newCount < 0) newCount = 0;

        String soldOut = item != null ? item.SoldOut : food.SoldOut;
        // Lowering the quantity of a sold-out food is still allowed.
        if (newCount > oldCount && soldOut != null && soldOut.equals("1")) {
            Tools.alertInfo(this, (item != null ? item.FD_Name : food.FD_Name) + " 已售罄！");
            return;
        }

        if (newCount == 0) {
            if (item != null) {
                PubVariable.cartFoodItemList.remove(item);
            }
            mHandler.sendEmptyMessage(NotifyDataSetChanged);
            return;
        }

        String ftFlag = item != null ? item.FT_Flag : nvl(food.FT_Flag);
        // Quantity "3" rows are not changed here; the cart is updated later by onSelectFlower.
        if (ftFlag.equals("3")) {
            if (food != null) {
                goSelectYiRen(food, item, newCount);
            }
            return;
        }

        if (item == null) {
            item = newCartFoodItem(food);
            PubVariable.cartFoodItemList.add(item);
        }
        item.F_Quantity = newCount;

        if (item.FT_Flag.equals(Const.FT_Flag_Pack)) {
            // Empty data means the slots were never loaded, so they are fetched. Otherwise the
            // groups are rescaled, and the chooser opens only when the quantity changed and some
            // group no longer adds up.
            if (item.data.size() == 0) {
                getPackItem(item);
            } else {
                item.pack = buildPack(item, item.pack);
                if (oldCount != newCount && needSelectPack(item)) {
                    openSelectPackChild(item);
                }
            }
        } else if (item.BuyFree.equals("1")) {
            getCanGive(item);
        }
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    private void getPackItem(final CartFoodItem item) {
        GetPackItemParam param = new GetPackItemParam();
        param.FD_ID = item.FD_ID;
        param.R_ID = PubVariable.selectRoom.R_ID;
        Api.INSTANCE.getPackItem(new Api.GetPackItemListener() {
            @Override
            public void onResult(GetPackItemResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                // The row may have been removed while the request was pending; in that case the
                // reply is dropped.
                if (!PubVariable.cartFoodItemList.contains(item)) return;
                setPackData(item, result.data);
                mHandler.sendEmptyMessage(NotifyDataSetChanged);
                // Open-table pack rows are not sent to the chooser automatically.
                if (needSelectPack(item) && (item.F_GroupFlag == null || !item.F_GroupFlag.equals("3"))) {
                    openSelectPackChild(item);
                }
            }
        }, JSON.toJSONString(param));
    }

    private void getCanGive(final CartFoodItem item) {
        final int quantity = item.F_Quantity;
        Api.INSTANCE.getCanGive(new Api.GetCanGiveListener() {
            @Override
            public void onResult(GetCanGiveResult result) {
                if (!result.err.equals("0")) {
                    Tools.alertError(InputFoodActivity.this, result.msg);
                    return;
                }
                // The server answered for the old quantity, so the reply is dropped if the row is
                // gone or its quantity changed meanwhile.
                if (!PubVariable.cartFoodItemList.contains(item) || item.F_Quantity != quantity) return;
                setCanGive(item, result);
                mHandler.sendEmptyMessage(NotifyDataSetChanged);
                if (needSelectPack(item)) {
                    openSelectPackChild(item);
                }
            }
        }, canGiveParam(item));
    }

    private String canGiveParam(CartFoodItem item) {
        GetCanGiveParam param = new GetCanGiveParam();
        param.MT_ID = PubVariable.selectRoom.MT_ID;
        param.R_ID = PubVariable.selectRoom.R_ID;
        param.Quantity = item.F_Quantity;
        param.FD_ID = item.FD_ID;
        return JSON.toJSONString(param);
    }

    private void setCanGive(CartFoodItem item, GetCanGiveResult result) {
        item.MaiSongMD5 = nvl(result.MD5);
        item.MaiSongHint = nvl(result.Hint);
        setPackData(item, result.data);
    }

    /**
     * Asks the server again for the buy-free data and compares its MD5 with the one stored on the
     * row. A mismatch reports error "1" and reloads the row; the listener is called in every case,
     * with index+1 as a 1-based position.
     */
    public void checkMaiSongMD5(final CartFoodItem item, final int index, final Api.GetMaiSongMD5Listener listener) {
        Api.INSTANCE.getCanGive(new Api.GetCanGiveListener() {
            @Override
            public void onResult(GetCanGiveResult result) {
                CheckMaiSongMD5Result checkResult = new CheckMaiSongMD5Result();
                checkResult.index = index + 1;
                if (!result.err.equals("0")) {
                    checkResult.err = result.err;
                    // An empty server message is replaced by one that names the food.
                    checkResult.msg = result.msg.equals("") ? "<" + item.FD_Name + ">买送检查失败！" : result.msg;
                } else if (!nvl(result.MD5).equals(item.MaiSongMD5)) {
                    checkResult.err = "1";
                    checkResult.msg = "<" + item.FD_Name + ">的买送活动已变更，请重新确认赠送项目！";
                    setCanGive(item, result);
                    mHandler.sendEmptyMessage(NotifyDataSetChanged);
                } else {
                    checkResult.err = "0";
                }
                listener.onResult(checkResult);
            }
        }, canGiveParam(item));
    }

    // data: 套餐各位置的备选列表，每个位置默认取第一个
    private void setPackData(CartFoodItem item, List<List<PackItem>> data) {
        // Tags every option with its slot index and slot size. Each slot's first option is copied
        // through JSON into item.data, so later edits don't change allPackItemList; empty slots
        // add nothing.
        item.allPackItemList = data;
        item.data = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            List<PackItem> slot = data.get(i);
            for (int k = 0; k < slot.size(); k++) {
                slot.get(k).beiXuanIndex = i;
                slot.get(k).beiXuanLength = slot.size();
            }
            if (slot.size() > 0) {
                item.data.add(JSON.parseObject(JSON.toJSONString(slot.get(0)), PackItem.class));
            }
        }
        item.pack = buildPack(item, item.pack);
    }

    private int getPackFoodCount(CartFoodItem item) {
        // Pack groups scale with the pack quantity; other rows use a scale of 1.
        return item.FT_Flag.equals(Const.FT_Flag_Pack) ? item.F_Quantity : 1;
    }

    /**
     * Matches on group, food and TCD_ID together; returns null when oldPack has no such detail.
     */
    private CartPackDetail findPackDetail(List<CartPackItem> pack, String GroupID, String FD_ID, String TCD_ID) {
        for (int i = 0; i < pack.size(); i++) {
            if (!pack.get(i).GroupID.equals(GroupID)) continue;
            for (int k = 0; k < pack.get(i).child.size(); k++) {
                CartPackDetail d = pack.get(i).child.get(k);
                if (d.FD_ID.equals(FD_ID) && d.TCD_ID.equals(TCD_ID)) return d;
            }
        }
        return null;
    }

    // 由 item.data 生成 pack：Flag "0" 的固定项目归入 GroupID "-1"，其余每项一个集合；已选数量和口味沿用 oldPack
    private List<CartPackItem> buildPack(CartFoodItem item, List<CartPackItem> oldPack) {
        int foodCount = getPackFoodCount(item);
        List<CartPackItem> pack = new ArrayList<>();
        CartPackItem fixed = null;
        for (int i = 0; i < item.data.size(); i++) {
            PackItem p = item.data.get(i);
            if (nvl(p.Flag).equals("0")) {
                if (fixed == null) {
                    fixed = new CartPackItem();
                    fixed.Flag = "0";
                    fixed.GroupID = "-1";
                    fixed.GroupName = "必选";
                    fixed.PackFoodID = item.FD_ID;
                    pack.add(0, fixed);
                }
                CartPackDetail d = newPackDetail(item, p.FD_ID, p.FD_Name, p.FD_DanWei, p.SoldOut, p.CPYQ_ID, p.TCD_ID, "-1", p.TCFZ_Count);
                // A fixed item needs its per-pack count times the pack quantity, e.g. 2 per pack
                // for 3 packs gives 6.
                d.F_Quantity = p.TCFZ_Count * foodCount;
                d.beiXuanIndex = p.beiXuanIndex;
                d.beiXuanLength = p.beiXuanLength;
                CartPackDetail old = findPackDetail(oldPack, d.GroupID, d.FD_ID, d.TCD_ID);
                if (old != null) d.CPYQ_Name = old.CPYQ_Name;
                fixed.child.add(d);
            } else {
                CartPackItem group = new CartPackItem();
                group.Flag = p.Flag;
                group.GroupID = nvl(p.GroupID);
                group.GroupName = nvl(p.TCFZ_GroupName);
                group.TCFZ_Count = p.TCFZ_Count;
                group.PackFoodID = item.FD_ID;
                group.TCD_ID = nvl(p.TCD_ID);
                group.beiXuanIndex = p.beiXuanIndex;
                group.beiXuanLength = p.beiXuanLength;
                int total = p.TCFZ_Count * foodCount;
                int sum = 0;
                for (int k = 0; k < p.child.size(); k++) {
                    PackItemChild c = p.child.get(k);
                    CartPackDetail d = newPackDetail(item, c.FD_ID, c.FD_Name, c.FD_DanWei, c.SoldOut, c.CPYQ_ID, c.TCD_ID, group.GroupID, p.TCFZ_Count);
                    CartPackDetail old = findPackDetail(oldPack, d.GroupID, d.FD_ID, d.TCD_ID);
                    if (old != null) d.CPYQ_Name = old.CPYQ_Name;
                    // A single-choice group is filled with the full amount unless sold out.
                    // Otherwise the old quantity is kept, capped by what is left. Example: total 4
                    // with old A=3 and B=3 gives A=3 and B=1.
                    if (p.child.size() == 1 && !d.SoldOut.equals("1")) {
                        d.F_Quantity = total;
                    } else if (old != null) {
                        d.F_Quantity = Math.max(0, Math.min(old.F_Quantity, total - sum));
                    }
                    sum += d.F_Quantity;
                    group.child.add(d);
                }
                pack.add(group);
            }
        }
        return pack;
    }

    private CartPackDetail newPackDetail(CartFoodItem item, String FD_ID, String FD_Name, String FD_DanWei, String SoldOut,
                                         String CPYQ_ID, String TCD_ID, String GroupID, int TCFZ_Count) {
        CartPackDetail d = new CartPackDetail();
        d.FD_ID = nvl(FD_ID);
        d.FD_Name = nvl(FD_Name);
        d.FD_DanWei = nvl(FD_DanWei);
        d.SoldOut = nvl(SoldOut);
        d.CPYQ_ID = nvl(CPYQ_ID);
        d.TCD_ID = nvl(TCD_ID);
        d.GroupID = GroupID;
        d.TCFZ_Count = TCFZ_Count;
        d.PackFoodID = item.FD_ID;
        return d;
    }

    // 有集合的子项数量之和不等于集合数量
    private boolean needSelectPack(CartFoodItem item) {
        int foodCount = getPackFoodCount(item);
        for (int i = 0; i < item.pack.size(); i++) {
            CartPackItem group = item.pack.get(i);
            // Fixed groups are skipped; for example, a group needing 2 per pack with 3 packs that
            // holds 5 in total returns true.
            if (group.Flag.equals("0")) continue;
            int sum = 0;
            for (int k = 0; k < group.child.size(); k++) {
                sum += group.child.get(k).F_Quantity;
            }
            if (sum != group.TCFZ_Count * foodCount) return true;
        }
        return false;
    }

    private void openSelectPackChild(CartFoodItem item) {
        // The chooser reads the pack from static state, so it must be set before starting.
        SelectPackChildActivity.initPackFood(item, item.FD_ID);
        startActivityForResult(new Intent(this, SelectPackChildActivity.class), RequestCode_PackChild);
    }

    public void processAddPackChild(CartPackDetail detail, boolean bSetCount, int count) {
        // Fixed items in group "-1" can't be edited.
        if (detail.GroupID.equals("-1")) return;
        CartFoodItem item = findPackFoodItem(detail.PackFoodID);
        if (item == null) return;
        CartPackItem group = null;
        CartPackDetail child = null;
        // The detail is matched by reference first and by its keys second, so a detail from a pack
        // that was rebuilt since still resolves.
        for (int i = 0; i < item.pack.size() && child == null; i++) {
            if (!item.pack.get(i).GroupID.equals(detail.GroupID)) continue;
            group = item.pack.get(i);
            for (int k = 0; k < group.child.size(); k++) {
                if (group.child.get(k) == detail) {
                    child = detail;
                    break;
                }
            }
            if (child == null) {
                child = findPackDetail(item.pack, detail.GroupID, detail.FD_ID, detail.TCD_ID);
            }
        }
        if (group == null || child == null) return;

        // The child is capped at what the other children leave. Example: total 2×3=6 with others
        // at 4, so a request for 3 becomes 2 and a toast is shown.
        int total = group.TCFZ_Count * getPackFoodCount(item);
        int others = 0;
        for (int k = 0; k < group.child.size(); k++) {
            if (group.child.get(k) != child) others += group.child.get(k).F_Quantity;
        }
        int newCount = bSetCount ? count : child.F_Quantity + count;
        if (newCount < 0) newCount = 0;
        // Sold-out blocks only increases; decreases still go through.
        if (newCount > child.F_Quantity && child.SoldOut.equals("1")) {
            Tools.alertInfo(this, child.FD_Name + " 已售罄！");
            return;
        }
        if (newCount > total - others) {
            newCount = Math.max(0, total - others);
            Tools.showToast(this, "<" + group.GroupName + ">子项数量不能超过" + total);
        }
        child.F_Quantity = newCount;
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }

    /**
     * The remaining amount can be negative if the group is overfilled; an unknown pack returns the
     * unscaled TCFZ_Count.
     */
    public int getPackItemRemainCount(String packFoodID, String groupID, int TCFZ_Count) {
        CartFoodItem item = findPackFoodItem(packFoodID);
        if (item == null) return TCFZ_Count;
        int sum = 0;
        for (int i = 0; i < item.pack.size(); i++) {
            if (!item.pack.get(i).GroupID.equals(groupID)) continue;
            for (int k = 0; k < item.pack.get(i).child.size(); k++) {
                sum += item.pack.get(i).child.get(k).F_Quantity;
            }
        }
        return TCFZ_Count * getPackFoodCount(item) - sum;
    }

    /**
     * Replaces the option in the chosen slot with a copy of packItem, then rebuilds the groups,
     * keeping quantities and print names where group, food and TCD_ID still match.
     */
    public void changePackBeiXuan(PackItem packItem) {
        if (curBeiXuanItem == null) return;
        CartFoodItem item = findPackFoodItem(curBeiXuanItem.PackFoodID);
        if (item == null) return;
        for (int i = 0; i < item.data.size(); i++) {
            if (item.data.get(i).beiXuanIndex == packItem.beiXuanIndex) {
                item.data.set(i, JSON.parseObject(JSON.toJSONString(packItem), PackItem.class));
                break;
            }
        }
        item.pack = buildPack(item, item.pack);
        mHandler.sendEmptyMessage(NotifyDataSetChanged);
    }
}
