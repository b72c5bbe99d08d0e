/*
 * Holds the app's shared state as public static fields that screens read and write directly, so a
 * value set on one screen is seen by every other, with no locking or change notice. Result objects
 * and lists start as empty instances rather than null. initPinYinList fills four key tables (Latin
 * initials, Hangul and two kana pages) and must run before a screen reads them, since until then
 * they are empty. getWxPubNumUrl builds a WeChat OAuth authorize address that points back at a
 * chosen module.
 */
package app.pelvivex.utils;

import android.graphics.Bitmap;

import app.pelvivex.http.entity.CartFoodItem;
import app.pelvivex.http.entity.FoodMenu;
import app.pelvivex.http.entity.LoginUser;
import app.pelvivex.http.entity.PinYinItem;
import app.pelvivex.http.entity.PrintRequire;
import app.pelvivex.http.entity.Room;
import app.pelvivex.http.entity.RoomRegion;
import app.pelvivex.http.entity.RoomType;
import app.pelvivex.http.entity.RootColor;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.GetClerkRightsResult;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.http.result.UserLoginResult;
import app.pelvivex.song.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 全局公共变量，各界面直接访问
 */
public class PubVariable {

    public static String deviceMac = "";//设备Mac
    public static String deviceIp = "";//设备Ip
    public static String softVer = "";//软件版本号
    public static boolean bIsMobileDevice;
    public static String CSName = "";//设备的CSName
    public static int screenWidth, screenHeight;//屏幕宽高，单位：像素

    public static long deviceLoginTime = 0;//设备认证的时间（开始计时）
    public static int safeBottomHeight = 0;//底部安全区域高度，单位：像素

    /**
     * Starts as an empty result rather than null, so its fields can be read before device
     * authentication has stored anything.
     */
    public static DeviceLoginResult deviceLoginResult = new DeviceLoginResult();//设备认证信息
    public static RedirectResult redirectResult = new RedirectResult();//重定向信息
    /**
     * Null until a screenshot is stored, so readers must check before using it.
     */
    public static Bitmap bitmapScreenshot = null;//保存的截图

    public static UserLoginResult userLoginResult = new UserLoginResult();//用户登录信息
    public static String activity = ""; //当前要跳转的模块名
    public static HashMap<String, String> roomColorResult = new HashMap<>();//房间颜色更新的返回数据
    public static GetClerkRightsResult clerkRightsResult = new GetClerkRightsResult();//员工权限
    public static LoginUser loginUser = new LoginUser();//登录员工信息

    public static final String Type_DianDan = "0";//点单
    public static final String Type_ZengSong = "1";//赠送
    public static int nFangTaiZhuangTaiHuiYuanXianShi = 0;  //房台界面，显示会员房台

    /**
     * 专门用来添加或改单界面使用的字段
     */
    public static List<RoomRegion> roomRegionList = new ArrayList<>();//房台区域列表
    public static List<RoomType> roomTypeList = new ArrayList<>();//房台标签列表
    public static boolean hasHotFood = false;//是否有热销菜
    public static boolean hasFlowerFood = false;//是否有花艺
    public static List<Room> roomList = new ArrayList<>();//房间列表
    /**
     * Starts as an empty Room rather than null, so code that reads it before any room is picked
     * gets an object instead of null.
     */
    public static Room selectRoom = new Room();//选中的房间
    /**
     * Every screen holds this same static list, so adding or removing cart items on one screen
     * changes what all the others see.
     */
    public static List<CartFoodItem> cartFoodItemList = new ArrayList<>();//购物车各项
    public static List<FoodMenu> foodMenuList = new ArrayList<>();//菜品菜单
    public static BaseActivity curActivity = null;//当前的Activity
    public static String sysDate = "";//系统日期
    public static boolean bXiaMenShiSHouMoShi = false;
    public static String sDianGeFuWuQiIP = "";//点歌服务器IP
    public static boolean foodIsTextMode = false;//菜品是否显示为文本Item
    public static String DianDanType = "";  //0 点单
    public static RootColor rootColor = new RootColor();//全局根颜色
    //菜品打印要求列表<打印要求值,打印要求集合>
    public static HashMap<String, List<PrintRequire>> printRequireMap = new HashMap<>();
    public static int nKaiTaiPeiKeXuanFoodLength = 0;  //开台配客，选中的菜品数量
    /**
     * 拼音、韩文以及日文字库。
     */
    public static List<PinYinItem> shouPinList = new ArrayList<>();
    public static List<PinYinItem> hanWenList = new ArrayList<>();
    public static List<PinYinItem> riWenList1 = new ArrayList<>();
    public static List<PinYinItem> riWenList2 = new ArrayList<>();

    /**
     * Builds four fresh lists instead of clearing the old ones, so a second call does not
     * duplicate entries, but a list reference kept from before still holds the old contents. Each
     * item pairs a first string (a letter, digit, symbol or a command word such as delete) with a
     * second string (the Latin letter, Hangul jamo, kana or arrow for that key).
     */
    public static void initPinYinList() {    //初始化拼音列表
        // 26 letters A to Z, then nine blank items, then delete at index 35, for 36 items; all
        // four lists are built to this same length.
        shouPinList = new ArrayList<>();
        shouPinList.add(new PinYinItem("A", "A"));
        shouPinList.add(new PinYinItem("B", "B"));
        shouPinList.add(new PinYinItem("C", "C"));
        shouPinList.add(new PinYinItem("D", "D"));
        shouPinList.add(new PinYinItem("E", "E"));
        shouPinList.add(new PinYinItem("F", "F"));
        shouPinList.add(new PinYinItem("G", "G"));
        shouPinList.add(new PinYinItem("H", "H"));
        shouPinList.add(new PinYinItem("I", "I"));
        shouPinList.add(new PinYinItem("J", "J"));
        shouPinList.add(new PinYinItem("K", "K"));
        shouPinList.add(new PinYinItem("L", "L"));
        shouPinList.add(new PinYinItem("M", "M"));
        shouPinList.add(new PinYinItem("N", "N"));
        shouPinList.add(new PinYinItem("O", "O"));
        shouPinList.add(new PinYinItem("P", "P"));
        shouPinList.add(new PinYinItem("Q", "Q"));
        shouPinList.add(new PinYinItem("R", "R"));
        shouPinList.add(new PinYinItem("S", "S"));
        shouPinList.add(new PinYinItem("T", "T"));
        shouPinList.add(new PinYinItem("U", "U"));
        shouPinList.add(new PinYinItem("V", "V"));
        shouPinList.add(new PinYinItem("W", "W"));
        shouPinList.add(new PinYinItem("X", "X"));
        shouPinList.add(new PinYinItem("Y", "Y"));
        shouPinList.add(new PinYinItem("Z", "Z"));

        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));
        shouPinList.add(new PinYinItem("", ""));

        shouPinList.add(new PinYinItem("delete", "X"));

        // Hangul jamo keyed by the Latin letter at the same place on the standard two-set layout,
        // so Q gives ㅂ and R gives ㄱ; the double consonants ㅃ ㅉ ㄸ ㄲ ㅆ use digits 0 to 4, and ㅒ and
        // ㅖ use 5 and 6, instead of shifted letters.
        hanWenList = new ArrayList<>();
        hanWenList.add(new PinYinItem("Q", "ㅂ"));
        hanWenList.add(new PinYinItem("W", "ㅈ"));
        hanWenList.add(new PinYinItem("E", "ㄷ"));
        hanWenList.add(new PinYinItem("R", "ㄱ"));
        hanWenList.add(new PinYinItem("T", "ㅅ"));
        hanWenList.add(new PinYinItem("L", "ㅣ"));

        hanWenList.add(new PinYinItem("0", "ㅃ"));
        hanWenList.add(new PinYinItem("1", "ㅉ"));
        hanWenList.add(new PinYinItem("2", "ㄸ"));
        hanWenList.add(new PinYinItem("3", "ㄲ"));
        hanWenList.add(new PinYinItem("4", "ㅆ"));

        hanWenList.add(new PinYinItem("M", "ㅡ"));
        hanWenList.add(new PinYinItem("K", "ㅏ"));
        hanWenList.add(new PinYinItem("J", "ㅓ"));
        hanWenList.add(new PinYinItem("H", "ㅗ"));
        hanWenList.add(new PinYinItem("N", "ㅜ"));
        hanWenList.add(new PinYinItem("P", "ㅔ"));
        hanWenList.add(new PinYinItem("O", "ㅐ"));
        hanWenList.add(new PinYinItem("I", "ㅑ"));
        hanWenList.add(new PinYinItem("U", "ㅕ"));
        hanWenList.add(new PinYinItem("Y", "ㅛ"));

        hanWenList.add(new PinYinItem("B", "ㅠ"));
        hanWenList.add(new PinYinItem("6", "ㅖ"));
        hanWenList.add(new PinYinItem("5", "ㅒ"));


        hanWenList.add(new PinYinItem("A", "ㅁ"));
        hanWenList.add(new PinYinItem("S", "ㄴ"));
        hanWenList.add(new PinYinItem("D", "ㅇ"));
        hanWenList.add(new PinYinItem("F", "ㄹ"));
        hanWenList.add(new PinYinItem("G", "ㅎ"));

        hanWenList.add(new PinYinItem("Z", "ㅋ"));
        hanWenList.add(new PinYinItem("V", "ㅍ"));
        hanWenList.add(new PinYinItem("C", "ㅊ"));
        hanWenList.add(new PinYinItem("X", "ㅌ"));

        // Two blank items bring the count to 36, leaving delete last at index 35.
        hanWenList.add(new PinYinItem("", ""));
        hanWenList.add(new PinYinItem("", ""));
        hanWenList.add(new PinYinItem("delete", "X"));

        // First kana page: each group of five is one vowel row across the あ, か, さ, た and な
        // columns, so indexes 0 to 4 are あかさたな and indexes 5 to 9 are いきしちに; the codes mix digits,
        // letters and the symbol (.
        riWenList1 = new ArrayList<>();
        riWenList1.add(new PinYinItem("0", "あ"));
        riWenList1.add(new PinYinItem("5", "か"));
        riWenList1.add(new PinYinItem("Q", "さ"));
        riWenList1.add(new PinYinItem("Y", "た"));
        riWenList1.add(new PinYinItem("A", "な"));

        riWenList1.add(new PinYinItem("1", "い"));
        riWenList1.add(new PinYinItem("6", "き"));
        riWenList1.add(new PinYinItem("W", "し"));
        riWenList1.add(new PinYinItem("U", "ち"));
        riWenList1.add(new PinYinItem("S", "に"));

        riWenList1.add(new PinYinItem("2", "う"));
        riWenList1.add(new PinYinItem("7", "く"));
        riWenList1.add(new PinYinItem("E", "す"));
        riWenList1.add(new PinYinItem("I", "つ"));
        riWenList1.add(new PinYinItem("D", "ぬ"));

        riWenList1.add(new PinYinItem("3", "え"));
        riWenList1.add(new PinYinItem("8", "け"));
        riWenList1.add(new PinYinItem("R", "せ"));
        riWenList1.add(new PinYinItem("P", "て"));
        riWenList1.add(new PinYinItem("F", "ね"));

        riWenList1.add(new PinYinItem("4", "お"));
        riWenList1.add(new PinYinItem("9", "こ"));
        riWenList1.add(new PinYinItem("T", "そ"));
        riWenList1.add(new PinYinItem("(", "と"));
        riWenList1.add(new PinYinItem("G", "の"));

        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        // The next item sits at index 29, the same index as pre in riWenList2, and delete is last
        // at index 35 in both pages.
        riWenList1.add(new PinYinItem("next", "→"));

        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("", ""));
        riWenList1.add(new PinYinItem("delete", "X"));


        // Second kana page in the same five-per-row order for the は, ま, や, ら and わ columns, with
        // the voicing marks ゛ and ゜, small っ, ん and the long-vowel mark ー placed in the や and わ
        // columns.
        riWenList2 = new ArrayList<>();
        riWenList2.add(new PinYinItem("H", "は"));
        riWenList2.add(new PinYinItem("Z", "ま"));
        riWenList2.add(new PinYinItem("N", "や"));
        riWenList2.add(new PinYinItem(">", "ら"));
        riWenList2.add(new PinYinItem("/", "わ"));

        riWenList2.add(new PinYinItem("J", "ひ"));
        riWenList2.add(new PinYinItem("X", "み"));
        riWenList2.add(new PinYinItem("M", "ゆ"));
        riWenList2.add(new PinYinItem("?", "り"));
        riWenList2.add(new PinYinItem(":", "を"));

        riWenList2.add(new PinYinItem("K", "ふ"));
        riWenList2.add(new PinYinItem("C", "む"));
        riWenList2.add(new PinYinItem(".", "よ"));
        riWenList2.add(new PinYinItem(")", "る"));
        riWenList2.add(new PinYinItem("+", "ん"));

        riWenList2.add(new PinYinItem("L", "へ"));
        riWenList2.add(new PinYinItem("V", "め"));
        riWenList2.add(new PinYinItem("=", "゛"));
        riWenList2.add(new PinYinItem("@", "れ"));
        riWenList2.add(new PinYinItem("O", "っ"));

        riWenList2.add(new PinYinItem("*", "ほ"));
        riWenList2.add(new PinYinItem("B", "も"));
        riWenList2.add(new PinYinItem(";", "゜"));
        riWenList2.add(new PinYinItem("&", "ろ"));
        riWenList2.add(new PinYinItem("<", "ー"));

        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("pre", "←"));

        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("", ""));
        riWenList2.add(new PinYinItem("delete", "X"));
    }

    /**
     * Puts moduleName after %23, the percent-encoded #, inside redirect_uri, so that fragment
     * stays part of the redirect address and does not end the outer URL, where the final
     * #wechat_redirect belongs. type travels as the state parameter; neither argument is encoded
     * here, so both must already be URL-safe.
     */
    public static String getWxPubNumUrl(String moduleName, String type) {
        /**
         * 获得微信公众号授权URL地址
         * @param moduleName 要跳转的模块名
         * @param type 作为state参数传递
         */
        return "https://open.weixin.qq.com/connect/oauth2/authorize?appid=YOUR_WECHAT_APP_ID&redirect_uri=" +
                "https://wx.example/%23/" + moduleName + "&state=" + type + "&response_type=code&scope=snsapi_userinfo#wechat_redirect";
    }
}
