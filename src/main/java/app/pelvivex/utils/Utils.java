/*
 * Gathers static helpers for the app's screens: unit and color conversion, lenient number parsing
 * and money text, a shared click debounce, timestamp and weekday text, MD5, screen size checks, an
 * add-to-cart fly animation and summaries of cart items. The summaries read CartFoodItem,
 * CartPackItem and CartPackDetail fields and build LabelValue lines: getPackSelectedInfo describes
 * one pack item's groups, getKaiTaiPeiGroupList groups the items whose F_GroupFlag is "3" by
 * F_Flag, and getKaiTaiPeiSelectedInfo turns those groups into totals and lines, calling
 * getPackSelectedInfo for pack items and also reading the shared PubVariable.cartFoodItemList.
 */
package app.pelvivex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

import app.pelvivex.http.Const;
import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.CartPackDetail;
import app.pelvivex.http.entity.CartPackItem;
import app.pelvivex.http.entity.KaiTaiPeiGroup;
import app.pelvivex.http.entity.KaiTaiPeiSelectedInfo;
import app.pelvivex.http.entity.LabelValue;
import app.pelvivex.http.entity.PackSelectedInfo;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.common.util.MD5;

public class Utils {

    /**
     * Debounce window in milliseconds; lastClickTime is static and shared by every caller, so a
     * click on one view can swallow a click on another within 500 ms.
     */
    private static final int MIN_CLICK_DELAY_TIME = 500;
    /**
     * Starting at 0 lets the first click of the process pass.
     */
    private static long lastClickTime = 0;

    public static boolean isTouchInside(View v, MotionEvent event) { //抬起时手指仍在控件上
        // Event coordinates are relative to the view, so the box is half-open: a point exactly on
        // the right or bottom edge counts as outside.
        return event.getX() >= 0 && event.getX() < v.getWidth() && event.getY() >= 0 && event.getY() < v.getHeight();
    }

    public static int dip2px(Context context, double dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 10 dp at density
        // 2.75 gives 27.5 + 0.5, cast to 28.
        return (int) (dpValue * scale + 0.5f);
    }

    public static int parseColor(String color) {
        try {
            // Any exception from parsing, such as a null or malformed string, is logged and falls
            // back to opaque black.
            return Color.parseColor(color);
        } catch (Exception e) {
            System.out.println("---颜色格式错误:" + color);
            return Color.BLACK;
        }
    }

    // ("#000000","99") -> #99000000
    public static int parseAlphaColor(String color, String alpha) {
        if (color != null && color.startsWith("#")) {
            // A 9-character value is taken as #AARRGGBB and its own alpha pair is dropped; any
            // other length keeps everything after #. Example: ("#80FF0000", "33") gives #33FF0000.
            // If what remains is not 6 hex digits the built string fails and parseColor returns
            // black.
            String rgb = color.length() == 9 ? color.substring(3) : color.substring(1);
            return parseColor("#" + alpha + rgb);
        }
        // Without a leading # the alpha is ignored and the color is parsed as given.
        return parseColor(color);
    }

    // 金额显示: 最多两位小数, 无千分位, 如 12.5 / 12
    public static String formatFloat(float value) {
        try {
            // Float.toString gives the shortest decimal that reads back as the same float, so 0.1f
            // becomes 0.1 rather than its long binary expansion; NaN and infinities throw and give
            // "0".
            return format(new BigDecimal(Float.toString(value)));
        } catch (Exception e) {
            return "0";
        }
    }

    public static String formatFloat(String value) {
        try {
            // Null, blank or non-numeric text throws inside the try and yields "0".
            return format(new BigDecimal(value.trim()));
        } catch (Exception e) {
            return "0";
        }
    }

    private static String format(BigDecimal value) {
        // Example: 12.345 rounds half up to 12.35, 12.50 strips to 12.5, 12.00 to 12; 100.00
        // strips to 1E+2, which toPlainString prints as 100.
        BigDecimal v = value.setScale(2, RoundingMode.HALF_UP).stripTrailingZeros();
        // Any value that rounds to zero, such as -0.001 becoming 0.00, is answered with "0" here.
        if (v.signum() == 0) {
            return "0";
        }
        return v.toPlainString();
    }

    public static float strToFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * As in strToFloat, any exception, including null input or a value past int range, gives 0, so
     * a real 0 can't be told apart from a failed parse.
     */
    public static int parseInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // true: 距上次点击太近, 忽略本次
    public static boolean isFastClick() {
        long curClickTime = System.currentTimeMillis();
        // Example: clicks at t and t + 300 ms: the second returns true and lastClickTime stays t,
        // so a third at t + 550 passes. Only passing clicks move the timestamp.
        if (curClickTime - lastClickTime < MIN_CLICK_DELAY_TIME) {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }

    public static String getPassStar(String password) {
        // One star per character; null gives an empty string.
        StringBuilder sb = new StringBuilder();
        if (password != null) {
            for (int i = 0; i < password.length(); i++) {
                sb.append("*");
            }
        }
        return sb.toString();
    }

    // 时间戳(10位为秒, 否则为毫秒)转时间文本
    public static String stampToTime(String stamp, String pattern) {
        // Null, blank and "0" all mean no time and give an empty string.
        if (stamp == null || stamp.trim().equals("") || stamp.trim().equals("0")) {
            return "";
        }
        try {
            String s = stamp.trim();
            long time = Long.parseLong(s);
            // Up to 10 digits are read as seconds and turned into milliseconds; 11 or more digits
            // are used as milliseconds as they are.
            if (s.length() <= 10) {
                time = time * 1000;
            }
            // Formatting uses the device's default time zone and locale; a bad pattern throws and
            // is caught, giving an empty string.
            return new SimpleDateFormat(pattern).format(new Date(time));
        } catch (Exception e) {
            return "";
        }
    }

    public static String dateToTime(Date date, String pattern) {
        // Unlike stampToTime there is no guard: a null date or bad pattern throws to the caller.
        return new SimpleDateFormat(pattern).format(date);
    }

    public static String getWeekOfDate(Date date) {
        String[] weekDays = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // DAY_OF_WEEK runs from SUNDAY = 1 to SATURDAY = 7, so subtracting 1 indexes the array
        // that starts with Sunday.
        return weekDays[cal.get(Calendar.DAY_OF_WEEK) - 1];
    }

    public static String stringToMD5(String value) {
        return MD5.md5(value);
    }

    public static String getFileMD5(File file) {
        try {
            // Any failure reading the file is logged and gives an empty string.
            return MD5.md5(file);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static boolean isPad(Context context) {
        // Size classes are ordered small < normal < large < xlarge, so this is true for large and
        // xlarge screens.
        return (context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    // 屏幕物理尺寸(英寸)
    public static double getPhysicsScreenSize(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        // Real metrics include the system bars, so the size is that of the whole display.
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        // Pixels over dots per inch give inches per side, and the diagonal follows by Pythagoras.
        // Example: 1080x1920 at 401 dpi both ways is about 2.69 by 4.79 inches, a diagonal near
        // 5.49.
        double x = dm.widthPixels / (double) dm.xdpi;
        double y = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(x * x + y * y);
    }

    public static String getHotName(int isHot) {
        // Codes 1 to 4 map to fixed labels; any other value, including 0, gives an empty string.
        switch (isHot) {
            case 1:
                return "热销";
            case 2:
                return "推荐";
            case 3:
                return "新品";
            case 4:
                return "特价";
            default:
                return "";
        }
    }

    // 加入已点的小球动画: 动画层建在窗口的 DecorView 上
    public static void setAnim(ViewGroup animMaskLayout, final View ball, int[] startLocation, int[] endLocation, Activity activity) {
        // A transparent full-window FrameLayout is laid over the decor view so the ball can travel
        // across any part of the window; it is removed when the animation ends.
        final ViewGroup rootView = (ViewGroup) activity.getWindow().getDecorView();
        final FrameLayout animLayout = new FrameLayout(activity);
        animLayout.setBackgroundColor(Color.TRANSPARENT);
        rootView.addView(animLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 is x and index 1 is y; the ball sits at the start point by margins and moves by
        // offsets from there.
        lp.leftMargin = startLocation[0];
        lp.topMargin = startLocation[1];
        animLayout.addView(ball, lp);

        // TranslateAnimation moves from the view's own position, so the target is the difference.
        // Example: start (100, 800), end (600, 150) gives endX 500, endY -650.
        int endX = endLocation[0] - startLocation[0];
        int endY = endLocation[1] - startLocation[1];

        // X moves at a steady rate while Y below speeds up, so together the ball follows a curve
        // instead of a straight line.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setFillAfter(true);

        // false lets each child keep its own interpolator rather than the set's.
        AnimationSet set = new AnimationSet(false);
        // Without fill-after the ball snaps back when the set ends; it is hidden at that moment
        // anyway.
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ball.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ball.setVisibility(View.GONE);
                // Removal is posted to run after the current pass, since the tree is still
                // dispatching the animation when onAnimationEnd runs.
                rootView.post(new Runnable() {
                    @Override
                    public void run() {
                        rootView.removeView(animLayout);
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        ball.startAnimation(set);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.equals("");
    }

    private static String joinValue(String value, String text) {
        // The first text is taken as is; later ones are appended after the 、 separator.
        return value.equals("") ? text : value + "、" + text;
    }

    // 名称×数量单位(口味)
    private static String foodText(String name, int quantity, String danWei, String kouWei) {
        // A null name or unit shows as empty. Example: ("Tea", 2, "cup", "hot") gives
        // Tea×2cup(hot).
        String text = (name == null ? "" : name) + "×" + quantity + (danWei == null ? "" : danWei);
        if (!isEmpty(kouWei)) {
            text += "(" + kouWei + ")";
        }
        return text;
    }

    /**
     * 套餐(FT_Flag 2)或买送(BuyFree 1)的已选信息: 每个分组一项 "分组名：子项×数量"
     */
    public static PackSelectedInfo getPackSelectedInfo(CartFoodItem item) {
        PackSelectedInfo info = new PackSelectedInfo();
        // A null item or pack list gives an empty info with both flags false.
        if (item == null || item.pack == null) {
            return info;
        }
        for (int i = 0; i < item.pack.size(); i++) {
            CartPackItem pack = item.pack.get(i);
            // GroupID "-1" marks a group treated as fixed.
            boolean fixed = "-1".equals(pack.GroupID);
            // The pack is changeable when a group has more than one alternative, or is not fixed
            // and its Flag is anything but "0".
            if (pack.beiXuanLength > 1 || (!fixed && !"0".equals(pack.Flag))) {
                info.canChangePackChild = true;
            }
            String value = "";
            for (int j = 0; j < pack.child.size(); j++) {
                CartPackDetail detail = pack.child.get(j);
                // Checked before the quantity skip, so a detail with alternatives makes the pack
                // changeable even when it is left out of the text.
                if (detail.beiXuanLength > 1) {
                    info.canChangePackChild = true;
                }
                // Details with no quantity are neither listed nor counted for taste changes.
                if (detail.F_Quantity <= 0) {
                    continue;
                }
                if (!isEmpty(detail.CPYQ_ID)) {
                    info.canChangeKouWei = true;
                }
                value = joinValue(value, foodText(detail.FD_Name, detail.F_Quantity, detail.FD_DanWei, detail.CPYQ_Name));
            }
            // A group with no listed detail adds no line.
            if (!value.equals("")) {
                LabelValue lv = new LabelValue();
                // A fixed group under an item whose FT_Flag is not Const.FT_Flag_Pack gets the
                // gift label; any other group shows its name, or "" when that is null.
                lv.label = fixed && !Const.FT_Flag_Pack.equals(item.FT_Flag) ? "赠送项目" : (pack.GroupName == null ? "" : pack.GroupName);
                lv.value = value;
                info.infoAry.add(lv);
            }
        }
        return info;
    }

    private static String getKaiTaiPeiLabel(String flag) {
        // Flags "2", "1" and "0" have their own labels; any other flag, including "", gets the
        // general label.
        if ("2".equals(flag)) {
            return "特选";
        }
        if ("1".equals(flag)) {
            return "优选";
        }
        if ("0".equals(flag)) {
            return "选配";
        }
        return "开台配";
    }

    /**
     * 开台配(F_GroupFlag 3)按 F_Flag 分组(特选 2 / 优选 1 / 选配 0)。
     * bAll: true 含未选中的可选菜品(调整开台配页面), false 只含要落单的(购物车)
     */
    public static List<KaiTaiPeiGroup> getKaiTaiPeiGroupList(List<CartFoodItem> cartList, boolean bAll) {
        List<KaiTaiPeiGroup> groupList = new ArrayList<>();
        // A null cart gives an empty list.
        if (cartList == null) {
            return groupList;
        }
        // The three known flags come first in fixed order, then other flags of group-3 items in
        // order of first appearance; a null F_Flag counts as "". Example: flags seen "0", "5", "1"
        // give the order 2, 1, 0, 5, and 2 is dropped later if it has no items.
        List<String> flags = new ArrayList<>();
        flags.add("2");
        flags.add("1");
        flags.add("0");
        for (int i = 0; i < cartList.size(); i++) {
            String flag = cartList.get(i).F_Flag == null ? "" : cartList.get(i).F_Flag;
            if ("3".equals(cartList.get(i).F_GroupFlag) && !flags.contains(flag)) {
                flags.add(flag);
            }
        }
        for (int f = 0; f < flags.size(); f++) {
            String flag = flags.get(f);
            List<CartFoodItem> list = new ArrayList<>();
            boolean hasKeXuan = false;
            // Each flag rescans the whole cart, so the work grows with flags times items.
            for (int i = 0; i < cartList.size(); i++) {
                CartFoodItem item = cartList.get(i);
                if (!"3".equals(item.F_GroupFlag) || !flag.equals(item.F_Flag == null ? "" : item.F_Flag)) {
                    continue;
                }
                // Without bAll, items with no quantity and optional items not chosen are skipped;
                // with bAll every group-3 item of the flag stays.
                if (!bAll && (item.F_Quantity <= 0 || (item.isKeXuanFood && !item.isKeXuanAndSelected))) {
                    continue;
                }
                // Only items that passed the filter count, so in the cart view a group with a
                // chosen optional item still gets the hint.
                if (item.isKeXuanFood) {
                    hasKeXuan = true;
                }
                list.add(item);
            }
            // A flag left with no items makes no group.
            if (list.size() > 0) {
                groupList.add(new KaiTaiPeiGroup(getKaiTaiPeiLabel(flag), list, flag, hasKeXuan ? "可选项目请点击选择" : ""));
            }
        }
        return groupList;
    }

    /**
     * 开台配已选信息: 金额、每组的已选菜品, 价格为 0 的菜品归入 "赠送"
     */
    public static KaiTaiPeiSelectedInfo getKaiTaiPeiSelectedInfo(List<KaiTaiPeiGroup> groupList) {
        KaiTaiPeiSelectedInfo info = new KaiTaiPeiSelectedInfo();
        // A null group list gives an empty info with zero totals.
        if (groupList == null) {
            return info;
        }
        String freeValue = "";
        for (int i = 0; i < groupList.size(); i++) {
            KaiTaiPeiGroup group = groupList.get(i);
            String value = "";
            for (int j = 0; j < group.list.size(); j++) {
                CartFoodItem item = group.list.get(j);
                // Set before the skip below, so an optional item not chosen still allows
                // adjusting.
                if (item.isKeXuanFood) {
                    info.canChangeKaiTaiPei = true;
                }
                // The same filter getKaiTaiPeiGroupList uses without bAll, so totals count only
                // items that will be ordered.
                if (item.F_Quantity <= 0 || (item.isKeXuanFood && !item.isKeXuanAndSelected)) {
                    continue;
                }
                // Totals are float sums of price times quantity; example: price 12.5 and quantity
                // 3 add 37.5.
                info.foodMoney += item.FD_Price * item.F_Quantity;
                info.foodVipMoney += item.FD_VipPrice * item.F_Quantity;
                if (!isEmpty(item.CPYQ_ID)) {
                    info.canChangeKouWei = true;
                }
                // For pack items the pack's own flags carry over: a changeable pack allows
                // adjusting and a changeable taste in a detail allows taste changes.
                if (Const.FT_Flag_Pack.equals(item.FT_Flag)) {
                    PackSelectedInfo packInfo = getPackSelectedInfo(item);
                    if (packInfo.canChangePackChild) {
                        info.canChangeKaiTaiPei = true;
                    }
                    if (packInfo.canChangeKouWei) {
                        info.canChangeKouWei = true;
                    }
                }
                String text = foodText(item.FD_Name, item.F_Quantity, item.FD_DanWei, item.CPYQ_Name);
                // Items priced exactly 0 go to one shared free line across all groups, added after
                // the group lines; a group whose items are all free adds no line of its own.
                if (item.FD_Price == 0) {
                    freeValue = joinValue(freeValue, text);
                } else {
                    value = joinValue(value, text);
                }
            }
            if (!value.equals("")) {
                LabelValue lv = new LabelValue();
                lv.label = group.label;
                lv.value = value;
                info.infoAry.add(lv);
            }
        }
        if (!freeValue.equals("")) {
            LabelValue lv = new LabelValue();
            lv.label = "赠送";
            lv.value = freeValue;
            info.infoAry.add(lv);
        }
        // 购物车只传入要落单的菜品, 还有未选的可选菜品时也可以去调整
        for (int i = 0; i < PubVariable.cartFoodItemList.size(); i++) {
            CartFoodItem item = PubVariable.cartFoodItemList.get(i);
            // This reads the shared cart list rather than groupList, so the result also depends on
            // that list's current contents.
            if ("3".equals(item.F_GroupFlag) && item.isKeXuanFood) {
                info.canChangeKaiTaiPei = true;
            }
        }
        return info;
    }
}
