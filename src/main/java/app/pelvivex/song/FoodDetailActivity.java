/*
 * Shows a swipeable, full-screen detail page for every orderable dish listed by InputFoodActivity,
 * starting at the dish whose key came in the launching intent. Each page reads the shared cart in
 * PubVariable to show the current count, subtotals, pack choices and print-requirement tags. Taps
 * are not applied here: they are posted as messages to InputFoodActivity (add, minus, set print
 * requirement) or open other dialogs. The number keyboard result comes back through
 * onActivityResult and is passed on to InputFoodActivity.processAddFood. The handler's
 * NotifyDataSetChanged message redraws the current page after the cart changes.
 */
package app.pelvivex.song;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.pelvivex.dialog.NumKeyBoardActivity;
import app.pelvivex.dialog.SelectPackChildActivity;
import app.pelvivex.dialog.SelectPrintRequireActivity;
import app.pelvivex.http.Const;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.Food;
import app.pelvivex.http.entity.FoodAndPrintRequire;
import app.pelvivex.http.entity.FoodListViewItem;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.utils.PubVariable;
import app.pelvivex.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class FoodDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static weak handle that other screens use to reach this activity. It is set in onCreate and
     * cleared in onDestroy, so callers must expect INSTANCE or its referent to be null.
     */
    public static WeakReference<FoodDetailActivity> INSTANCE;

    public static final int NotifyDataSetChanged = 0;//更新ViewPager
    private static final int ClickDetailFoodCount = 2;

    /**
     * Flat list of pages, built once in onCreate; ViewPager positions index straight into it.
     */
    private List<Food> foodList = new ArrayList<>();
    private int curPosition = 0;
    private ViewPager viewPager;
    private ViewPagerAdapter adapter;
    /**
     * Must equal the literal request code 1 passed to startActivityForResult in the handler, or
     * onActivityResult will ignore the keyboard result.
     */
    private final int RequestCode_NumKeyBaord = 1;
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

    public void sendMessageDelayed(Message msg, long delayMillis) {
        mHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * Holds the activity weakly so queued messages don't keep a finished activity alive; a message
     * that arrives after it has been collected is dropped.
     */
    static class MyHandler extends Handler {
        WeakReference<FoodDetailActivity> mWeakReference;

        MyHandler(FoodDetailActivity activity) {
            mWeakReference = new WeakReference<FoodDetailActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final FoodDetailActivity activity = mWeakReference.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                // Count tap: stores the food and its first cart line (matched by FD_ID only) on
                // InputFoodActivity, because processAddFood reads them back in onActivityResult
                // after the keyboard closes.
                case ClickDetailFoodCount: {
                    InputFoodActivity.INSTANCE.get().keyBoardFood = (Food) msg.obj;
                    String curFoodName = InputFoodActivity.INSTANCE.get().keyBoardFood.FD_Name;
                    String curFoodCount = "";
                    InputFoodActivity.INSTANCE.get().keyBoardItem = null;
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                        if (cartFoodItem.FD_ID.equals(InputFoodActivity.INSTANCE.get().keyBoardFood.FD_ID)) {
                            InputFoodActivity.INSTANCE.get().keyBoardItem = cartFoodItem;
                            break;
                        }
                    }
                    // The keyboard is prefilled only with a positive quantity; a food not in the
                    // cart, or at zero, opens it blank.
                    if (InputFoodActivity.INSTANCE.get().keyBoardItem != null && InputFoodActivity.INSTANCE.get().keyBoardItem.F_Quantity > 0) {
                        curFoodCount = Integer.toString(InputFoodActivity.INSTANCE.get().keyBoardItem.F_Quantity);
                    }

                    //调出数字键盘,结果在 onActivityResult 中处理
                    Intent intentNumKeyBoard_clickFoodCount = new Intent(activity, NumKeyBoardActivity.class);
                    intentNumKeyBoard_clickFoodCount.putExtra("foodName", curFoodName);
                    intentNumKeyBoard_clickFoodCount.putExtra("foodCount", curFoodCount);
                    activity.startActivityForResult(intentNumKeyBoard_clickFoodCount, 1);
                    break;
                }
                // Refreshes only the page at curPosition, through the adapter's override.
                case NotifyDataSetChanged: {
                    activity.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fooddetail);
        INSTANCE = new WeakReference<FoodDetailActivity>(this);
        //所有菜
        foodList.removeAll(foodList);
        for (int i = 0; i < InputFoodActivity.INSTANCE.get().foodListViewItemList.size(); i++) {
            FoodListViewItem foodListViewItem = InputFoodActivity.INSTANCE.get().foodListViewItemList.get(i);
            if (foodListViewItem.type.FT_Flag.equals(Const.FT_Flag_Flower)) continue;
            for (int k = 0; k < foodListViewItem.foods.size(); k++) {
                if (foodListViewItem.foods.get(k).SoldOut != null && foodListViewItem.foods.get(k).SoldOut.equals("1"))
                    continue;//沽清
                foodList.add(foodListViewItem.foods.get(k));
            }
        }

        findViewById(R.id.btnBack).setOnClickListener(this);
        viewPager = findViewById(R.id.viewPager);

        adapter = new ViewPagerAdapter();
        viewPager.setAdapter(adapter);

        //大图对应的菜
        String key = getIntent().getStringExtra("key");
        int curI = 0;
        for (int i = 0; i < foodList.size(); i++) {
            // The launch key is FD_ID concatenated with TypeFlag; if nothing matches, the pager
            // opens on the first page (index 0).
            if ((foodList.get(i).FD_ID + foodList.get(i).TypeFlag).equals(key)) {
                curI = i;
                break;
            }
        }
        curPosition = curI;
        viewPager.setCurrentItem(curPosition);
        // The page listener is attached only after setCurrentItem, so the starting page is
        // reported to InputFoodActivity here instead.
        InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.DetailFoodChanged, foodList.get(curPosition)));

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Every swipe updates curPosition, which notifyDataSetChanged and the handler rely
                // on, and reports the new food to InputFoodActivity.
                curPosition = position;
                InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.DetailFoodChanged, foodList.get(curPosition)));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending messages before the weak handle is cleared, so none run against this
        // activity after it is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        INSTANCE = null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            finish();
        }
    }

    //数字键盘回调
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK; a cancelled keyboard changes nothing.
        if (resultCode == -1) {
            Bundle bundle = data.getExtras();
            if (requestCode == RequestCode_NumKeyBaord) {
                // The returned count must be a decimal integer string, since it is passed straight
                // to Integer.parseInt.
                String curFoodCount = bundle.getString("foodCount");
                InputFoodActivity.INSTANCE.get().processAddFood(InputFoodActivity.INSTANCE.get().keyBoardItem, InputFoodActivity.INSTANCE.get().keyBoardFood, true, Integer.parseInt(curFoodCount));
            }

        }
    }

    //ViewPager适配器
    public class ViewPagerAdapter extends PagerAdapter {
        /**
         * Live page views keyed by position, filled in instantiateItem and emptied in destroyItem
         * so that notifyDataSetChanged can find the visible page.
         */
        HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

        @Override
        public int getCount() {
            return foodList.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself as its key object, so identity is the
            // right test.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);

            viewMap.remove(position);
        }

        @Override
        public void notifyDataSetChanged() {
            // Assumes the page at curPosition is still instantiated; only that one page is redrawn
            // before the base class is notified.
            View view = viewMap.get(curPosition);
            Food food = foodList.get(curPosition);
            refView(view, food);
            super.notifyDataSetChanged();
        }

        /**
         * Redraws the cart-dependent parts of a page (count, subtotals, buttons, pack info, print
         * tags) from the current cart state; instantiateItem calls it on creation and
         * notifyDataSetChanged calls it after changes.
         */
        private void refView(View view, final Food food) {
            final TextView imgMinis = view.findViewById(R.id.imgMinis);
            final TextView imgAdd = view.findViewById(R.id.imgAdd);
            final TextView txtFoodCount = view.findViewById(R.id.txtFoodCount);//菜品绑定的份数;
            TextView txtSumMoney = view.findViewById(R.id.txtSumMoney);
            TextView txtVipMoney = view.findViewById(R.id.txtVipMoney);

            CartFoodItem cartFoodItem = null;
            for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                // Unlike the other cart lookups in this class, this one skips optional pack items
                // that have not been selected.
                if (!PubVariable.cartFoodItemList.get(i).isKeXuanFood || PubVariable.cartFoodItemList.get(i).isKeXuanAndSelected) {//排除可选套餐中未选的菜品
                    if (PubVariable.cartFoodItemList.get(i).FD_ID.equals(food.FD_ID)) {
                        cartFoodItem = PubVariable.cartFoodItemList.get(i);
                        break;
                    }
                }
            }
            if (cartFoodItem == null || cartFoodItem.F_Quantity <= 0) {
                txtFoodCount.setText("");
                txtSumMoney.setText("");
                txtVipMoney.setText("");

                imgMinis.setVisibility(View.INVISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
            } else {//菜品已经添加到 菜单中，根据当前份数计算价格并显示
                txtFoodCount.setText(Integer.toString(cartFoodItem.F_Quantity));
                // Subtotals are unit price times quantity, e.g. FD_Price 12.5 with F_Quantity 3
                // gives "¥" plus formatFloat(37.5).
                txtSumMoney.setText("¥" + Utils.formatFloat(cartFoodItem.FD_Price * cartFoodItem.F_Quantity));//当前份数小计
                txtVipMoney.setText(Utils.formatFloat(cartFoodItem.FD_VipPrice * cartFoodItem.F_Quantity));

                imgMinis.setVisibility(View.VISIBLE);
                imgAdd.setVisibility(View.VISIBLE);
                // Group flag "3" hides both buttons and removes the count tap, so the quantity
                // cannot be edited from this page.
                if (cartFoodItem.F_GroupFlag != null && cartFoodItem.F_GroupFlag.equals("3")) {//固定菜:整份菜不能分开减少
                    imgMinis.setVisibility(View.INVISIBLE);
                    imgAdd.setVisibility(View.INVISIBLE);
                    txtFoodCount.setOnClickListener(null);
                }
            }

            //套餐操作
            final TextView txtPackInfo = view.findViewById(R.id.txtPackInfo);
            final TextView txtChangePack = view.findViewById(R.id.txtChangePack);
            // Pack details appear only for a food that is already in the cart and whose type flag
            // is the pack flag.
            if (cartFoodItem != null && food.FT_Flag.equals(Const.FT_Flag_Pack)) {
                PackSelectedInfo packSelectedInfo = Utils.getPackSelectedInfo(cartFoodItem);
                // Each label is wrapped in a font tag with the theme main color and followed by a
                // full-width colon; entries are joined with a full-width semicolon.
                String HtmlFormat = "<font color='" + PubVariable.rootColor.mainColor + "'>%s：</font>%s";
                String packHtmlInfo = "";
                for (int i = 0; i < packSelectedInfo.infoAry.size(); i++) {
                    LabelValue labelValue = packSelectedInfo.infoAry.get(i);
                    if (packHtmlInfo.equals("")) {
                        packHtmlInfo = String.format(HtmlFormat, labelValue.label, labelValue.value);
                    } else {
                        packHtmlInfo += "；" + String.format(HtmlFormat, labelValue.label, labelValue.value);
                    }
                }
                txtPackInfo.setText(Html.fromHtml(packHtmlInfo));
                txtPackInfo.setVisibility(View.VISIBLE);

                if (cartFoodItem.F_Quantity > 0) {//菜品绑定了份数，才更改才有意义
                    // The change button shows only when the pack has a positive quantity and
                    // either its children or its flavours can be changed.
                    txtChangePack.setVisibility((packSelectedInfo.canChangePackChild || packSelectedInfo.canChangeKouWei) ? View.VISIBLE : View.GONE);
                } else txtChangePack.setVisibility(View.GONE);
                txtChangePack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SelectPackChildActivity.initPackFood(null, food.FD_ID);
                        Intent intentPack = new Intent(FoodDetailActivity.this, SelectPackChildActivity.class);
                        startActivity(intentPack);
                    }
                });
            } else {
                txtPackInfo.setVisibility(View.GONE);
                txtChangePack.setVisibility(View.GONE);
            }

            final LinearLayout layoutPrintRequire = view.findViewById(R.id.layoutPrintRequire);
            final LinearLayout viewPrintRequire = view.findViewById(R.id.viewPrintRequire);
            // Tag rows are rebuilt from scratch on every refresh, so old rows must be removed
            // first.
            viewPrintRequire.removeAllViews();
            if (cartFoodItem != null && !cartFoodItem.CPYQ_ID.equals("")) {
                final List<PrintRequire> printRequireList = PubVariable.printRequireMap.get(cartFoodItem.CPYQ_ID);
                if (printRequireList != null) {
                    layoutPrintRequire.setVisibility(View.VISIBLE);
                    // Tags come from two sources: the configured requirements for the item's
                    // CPYQ_ID first, then any custom names in CPYQ_Name that are not already
                    // listed. Empty pieces from the split are skipped. If CPYQ_ID has no
                    // configured list, the section is hidden even when custom names exist.
                    List<String> printNameList = new ArrayList<>();//选中菜品中 已配置的要点
                    //加配置的要点
                    for (int i = 0; i < printRequireList.size(); i++) {
                        PrintRequire printRequire = printRequireList.get(i);
                        printNameList.add(printRequire.CPYQ_Name);
                    }
                    //加菜品自定义的要点
                    String[] printNameAry = cartFoodItem.CPYQ_Name.split(";");
                    for (int i = 0; i < printNameAry.length; i++) {
                        if (!printNameAry[i].equals("")) {
                            if (!printNameList.contains(printNameAry[i])) {
                                printNameList.add(printNameAry[i]);
                            }
                        }
                    }
                    drawPrintRequireList(viewPrintRequire, printNameList, cartFoodItem);
                } else {
                    layoutPrintRequire.setVisibility(View.GONE);
                }
            } else {
                layoutPrintRequire.setVisibility(View.GONE);
            }
        }

        /**
         * Styles a tag as a rounded box with a 1 dp border and 5 dp corners. Horizontal padding is
         * 5 dp on mobile and 13 dp otherwise; vertical padding is 10 dp either way. An empty or
         * null bgColor gives color 0, which is transparent.
         */
        private void setBackground(TextView tv, String bgColor, String frameColor, String fontColor) {
            int iOffsetX = Utils.dip2px(tv.getContext(), PubVariable.bIsMobileDevice ? 5 : 13);//偏移
            int iOffsetY = Utils.dip2px(tv.getContext(), PubVariable.bIsMobileDevice ? 10 : 10);
            tv.setTextColor(Utils.parseColor(fontColor));
            tv.setPadding(iOffsetX, iOffsetY, iOffsetX, iOffsetY);
            // Any existing background must be a GradientDrawable (or null), otherwise this cast
            // throws; an existing one is restyled in place instead of being replaced.
            GradientDrawable oldGradientDrawable = (GradientDrawable) tv.getBackground();
            if (oldGradientDrawable != null) {
                GradientDrawable gradientDrawable = oldGradientDrawable;
                gradientDrawable.setColor((bgColor == null || bgColor.equals("")) ? 0 : Utils.parseColor(bgColor));//背景颜色
                gradientDrawable.setStroke(Utils.dip2px(tv.getContext(), 1), Utils.parseColor(frameColor));//边框颜色
                gradientDrawable.setCornerRadius(Utils.dip2px(tv.getContext(), 5));//角度
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor((bgColor == null || bgColor.equals("")) ? 0 : Utils.parseColor(bgColor));//背景颜色
                gradientDrawable.setStroke(Utils.dip2px(tv.getContext(), 1), Utils.parseColor(frameColor));//边框颜色
                gradientDrawable.setCornerRadius(Utils.dip2px(tv.getContext(), 5));//角度
                tv.setBackground(gradientDrawable);
            }
        }

        /**
         * Lays out tags in wrapping horizontal rows, each row filling the full usable width. Any
         * exception is caught and printed, so a failure leaves whatever rows were already added.
         */
        private void drawPrintRequireList(LinearLayout viewPrintRequire, final List<String> printNameList, final CartFoodItem cartFoodItem) {
            try {
                int bettwen = 20;
                int printRequireViewPadding_Left = viewPrintRequire.getPaddingLeft();//要点view左 padding
                int printRequireViewPadding_Right = viewPrintRequire.getPaddingRight();//要点view右 padding
                // Usable width is the screen width minus the container's left and right padding
                // and another 5 dp on each side.
                int printRequireViewWidth = PubVariable.screenWidth - printRequireViewPadding_Left - printRequireViewPadding_Right - Utils.dip2px(FoodDetailActivity.this, 5 * 2);
                LayoutInflater inflater = FoodDetailActivity.this.getLayoutInflater();
                Paint pFont = new Paint();
                float fontWidth = 0;
                TextView txtTest = (TextView) inflater.inflate(R.layout.cell_printrequire, null);
                float horizontalPadding = txtTest.getCompoundPaddingLeft() + txtTest.getCompoundPaddingRight();//可见字符:两边的padding
                // The measuring Paint takes its text size from a sample tag, so measured widths
                // match how tags are drawn.
                pFont.setTextSize(txtTest.getTextSize());

                TextView txtTestSpace = (TextView) inflater.inflate(R.layout.cellspace_printrequire, null);
                float horizontalPadding_Space = txtTestSpace.getCompoundPaddingLeft() + txtTestSpace.getCompoundPaddingRight();//空字符 两边有padding

                int remainSpace = printRequireViewWidth;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, bettwen, 0, 0);
                LinearLayout layout = new LinearLayout(FoodDetailActivity.INSTANCE.get());
                layout.setLayoutParams(layoutParams);
                layout.setOrientation(LinearLayout.HORIZONTAL);
                viewPrintRequire.addView(layout);
                for (int i = 0; i < printNameList.size(); i++) {
                    final String curFontPN = printNameList.get(i);
                    final TextView txtNewTmp = (TextView) inflater.inflate(R.layout.cell_printrequire, null);
                    txtNewTmp.setText(curFontPN);
                    // Selection is read from the item's CPYQ_Name as it was when the page was
                    // drawn; the click handlers capture this snapshot.
                    final String[] printNameAry = cartFoodItem.CPYQ_Name.split(";");//菜品选中的要点
                    final boolean bContains = Arrays.asList(printNameAry).contains(curFontPN);//当前要点是否已选
                    if (bContains) {
                        setBackground(txtNewTmp, PubVariable.rootColor.mainColor, PubVariable.rootColor.mainColor, PubVariable.rootColor.otherColor);
                    } else {
                        setBackground(txtNewTmp, "", PubVariable.rootColor.subColor, PubVariable.rootColor.subColor);
                    }
                    // A tag's width is its measured text plus its own left and right padding,
                    // which setBackground has just set.
                    fontWidth = pFont.measureText(curFontPN) + txtNewTmp.getPaddingLeft() + txtNewTmp.getPaddingRight();

                    txtNewTmp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            FoodAndPrintRequire foodAndPrintRequire = new FoodAndPrintRequire();
                            foodAndPrintRequire.FD_ID = cartFoodItem.FD_ID;
                            String newPQN = "";
                            // Toggling rebuilds the ';'-joined selection. With CPYQ_Name "A;B",
                            // tapping A sends "B" and tapping C sends "A;B;C". The change goes to
                            // InputFoodActivity as SetPrintRequire instead of being applied here.
                            if (bContains) {//当前要点已经选中,再次点击要删除此要点
                                for (int k = 0; k < printNameAry.length; k++) {
                                    if (!printNameAry[k].equals(curFontPN)) {
                                        newPQN += (newPQN.equals("") ? "" : ";") + printNameAry[k];
                                    }
                                }
                            } else {//不包含此要点，将要点加到选择里面
                                newPQN = cartFoodItem.CPYQ_Name + (cartFoodItem.CPYQ_Name.equals("") ? "" : ";") + curFontPN;
                            }
                            foodAndPrintRequire.CPYQ_Name = newPQN;
                            InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.SetPrintRequire, foodAndPrintRequire));
                        }
                    });

                    TextView txtNewTmpSpace = (TextView) inflater.inflate(R.layout.cellspace_printrequire, null);//要点后放置一个空字符

                    // A tag goes on the current row while the remaining width is strictly larger
                    // than it; otherwise a new row is started at the full width.
                    if (remainSpace > fontWidth) {//本行剩余空间能放此要点
                        layout.addView(txtNewTmp);
                        layout.addView(txtNewTmpSpace);
                        // Each tag uses its own width plus only the spacer's padding, rounded to
                        // the nearest int. Example: 300 remaining, tag 80.4, spacer padding 10
                        // gives (int)(210.1) = 210.
                        remainSpace = (int) (remainSpace - fontWidth - horizontalPadding_Space + 0.5f);//余留空间
                    } else {//不行，需要开辟新的行
                        remainSpace = printRequireViewWidth;
                        layout = new LinearLayout(FoodDetailActivity.INSTANCE.get());
                        layout.setLayoutParams(layoutParams);
                        layout.setOrientation(LinearLayout.HORIZONTAL);
                        layout.addView(txtNewTmp);
                        layout.addView(txtNewTmpSpace);
                        viewPrintRequire.addView(layout);
                        remainSpace = (int) (remainSpace - fontWidth - horizontalPadding_Space + 0.5f);//余留空间
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Builds one page: the static food fields and the listeners are set here, and the
            // cart-dependent parts are set by refView.
            final Food food = foodList.get(position);

            String foodPic = "";
            if (!food.FD_PicUID.equals("")) {
                foodPic = "https://food-images.example/static/" + food.FD_PicUID + "?x-oss-process=image/resize,m_fill,h_960,w_840";
            }

            View view = getLayoutInflater().inflate(R.layout.viewpager_fooddetail, null);
            LinearLayout layoutSafeBottom = view.findViewById(R.id.layoutSafeBottom);
            layoutSafeBottom.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, PubVariable.safeBottomHeight));

            TextView txtFoodName = view.findViewById(R.id.txtFoodName);
            TextView txtPrice = view.findViewById(R.id.txtPrice);
            TextView txtVipPrice = view.findViewById(R.id.txtVipPrice);
            final TextView imgMinis = view.findViewById(R.id.imgMinis);
            final TextView imgAdd = view.findViewById(R.id.imgAdd);
            ImageView imgFood = view.findViewById(R.id.imgFood);
            TextView imgHot = view.findViewById(R.id.imgHot);
            TextView txtHot = view.findViewById(R.id.txtHot);
            final TextView txtFoodCount = view.findViewById(R.id.txtFoodCount);//菜品绑定的份数;
            TextView txtSelectKouWei = view.findViewById(R.id.txtSelectKouWei);

            if (food.IsHot > 0) {
                imgHot.setVisibility(View.VISIBLE);
                txtHot.setVisibility(View.VISIBLE);
                txtHot.setText(Utils.getHotName(food.IsHot));
            } else {
                imgHot.setVisibility(View.GONE);
                txtHot.setVisibility(View.GONE);
            }

            ViewGroup.LayoutParams lp = imgFood.getLayoutParams();
            // The image height keeps a 960:840 ratio to the image width (screen width minus 22
            // dp). With integer math, 1014 px wide gives 973440 / 840 = 1158 px.
            lp.height = ((PubVariable.screenWidth - Utils.dip2px(FoodDetailActivity.INSTANCE.get(), 22)) * 960 / 840);
            txtFoodName.setText(food.FD_Name);
            txtPrice.setText("¥" + food.FD_Price + "/" + food.FD_DanWei);
            // The member price is shown only when it is positive and differs from the normal
            // price.
            txtVipPrice.setText((food.FD_VipPrice > 0 && food.FD_VipPrice != food.FD_Price ? "会员价:" + food.FD_VipPrice : ""));

            imgMinis.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Minus and add buttons post the food to InputFoodActivity, which applies the
                    // cart change.
                    InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.MinusFood, food));
                }
            });
            imgAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    InputFoodActivity.INSTANCE.get().sendMessage(InputFoodActivity.INSTANCE.get().obtainMessage(InputFoodActivity.AddFood, food));
                }
            });
            txtFoodCount.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goes through this activity's handler, whose ClickDetailFoodCount case opens
                    // the number keyboard.
                    FoodDetailActivity.INSTANCE.get().sendMessage(FoodDetailActivity.INSTANCE.get().obtainMessage(ClickDetailFoodCount, food));
                }
            });
            txtSelectKouWei.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CartFoodItem selectCartFoodItem = null;
                    for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
                        CartFoodItem cartFoodItem = PubVariable.cartFoodItemList.get(i);
                        if (cartFoodItem.FD_ID.equals(food.FD_ID)) {
                            selectCartFoodItem = cartFoodItem;
                            break;
                        }
                    }
                    // The print-requirement dialog receives its item through a static field set
                    // before launch; a food not in the cart opens nothing.
                    if (selectCartFoodItem != null) {
                        SelectPrintRequireActivity.cartFoodItem = selectCartFoodItem;
                        Intent intentSelectKouWei = new Intent(FoodDetailActivity.this, SelectPrintRequireActivity.class);
                        startActivity(intentSelectKouWei);
                    }
                }});

            // If the image fails to load, the noimg placeholder is shown; the load callbacks are
            // intentionally left empty.
            ImageOptions imageOptions = new ImageOptions.Builder().setFailureDrawableId(R.mipmap.noimg).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
            x.image().bind(imgFood, foodPic, imageOptions, new Callback.CommonCallback<Drawable>() {
                @Override
                public void onSuccess(Drawable result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {

                }

                @Override
                public void onCancelled(Callback.CancelledException cex) {

                }

                @Override
                public void onFinished() {
                }
            });

            refView(view, food);

            container.addView(view);

            // Stored under its position so the adapter's notifyDataSetChanged can find this page
            // later.
            viewMap.put(position, view);

            return view;
        }
    }
}
