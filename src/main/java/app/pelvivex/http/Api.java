/*
 * Every server call of the app. Each method posts the caller's JSON with xUtils to its server and
 * hands the parsed result to the listener on the main thread; on a failure the listener gets a new
 * result whose error fields (err "1", code "-1", errcode "-1") and message (msg, errmsg, errormsg)
 * are set, so it never gets null. Servers: the back-end (setting api.base, or redirectResult.API
 * once known), the song server (sDianGeFuWuQiIP), the room's set-top box (deviceLoginResult.R_IP)
 * and the cloud song lists (setting vod.cloud, whose last reply is kept in HttpCacheUtils).
 */
package app.pelvivex.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.pelvivex.http.entity.Room;
import app.pelvivex.http.entity.RoomInfo;
import app.pelvivex.http.result.BillListResult;
import app.pelvivex.http.result.CheckMaiSongMD5Result;
import app.pelvivex.http.result.CheckReturnResult;
import app.pelvivex.http.result.CommResult;
import app.pelvivex.http.result.ConfirmInputResult;
import app.pelvivex.http.result.CreateDeviceResult;
import app.pelvivex.http.result.DeviceLoginResult;
import app.pelvivex.http.result.FrontRoomOpenPackResult;
import app.pelvivex.http.result.GetBoxRoomResult;
import app.pelvivex.http.result.GetCanGiveResult;
import app.pelvivex.http.result.GetFoodItemListResult;
import app.pelvivex.http.result.GetFoodMenuResult;
import app.pelvivex.http.result.GetFoodTypeListResult;
import app.pelvivex.http.result.GetMasterListResult;
import app.pelvivex.http.result.GetPackItemResult;
import app.pelvivex.http.result.GetRoomInfoResult;
import app.pelvivex.http.result.GetRoomPromptResult;
import app.pelvivex.http.result.GetRoomRegionResult;
import app.pelvivex.http.result.GetRoomTypeResult;
import app.pelvivex.http.result.GetSysParamResult;
import app.pelvivex.http.result.GetSystemPrintRequireListResult;
import app.pelvivex.http.result.OauthMiniQRResult;
import app.pelvivex.http.result.RedirectResult;
import app.pelvivex.http.result.UpdateBoxResult;
import app.pelvivex.http.result.UpdateDeviceResult;
import app.pelvivex.http.result.VodControlResult;
import app.pelvivex.http.result.VodGroupResult;
import app.pelvivex.http.result.VodLocalSingerResult;
import app.pelvivex.http.result.VodLocalSingerTypeResult;
import app.pelvivex.http.result.VodLocalSongResult;
import app.pelvivex.http.result.VodSelectedResult;
import app.pelvivex.http.result.VodSongResult;
import app.pelvivex.utils.HttpCacheUtils;
import app.pelvivex.utils.PubVariable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The single constant is the shared instance that callers reach as Api.INSTANCE. No request state
 * is kept between calls apart from the static token and clientVer.
 */
public enum Api {
    INSTANCE;

    /**
     * Sent as the Token header on every post. A null value is sent as an empty string, so it can
     * be cleared safely by setting null.
     */
    public static String token = "";
    /**
     * Sent as the ClientVer header on every post, with null sent as an empty string.
     */
    public static String clientVer = "";

    /**
     * Each listener receives the result class of its own call. Several calls share CommResult,
     * BillListResult, VodSongResult or VodControlResult and differ only in path.
     */
    public interface DeviceLoginListener { void onResult(DeviceLoginResult result); }
    public interface RedirectListener { void onResult(RedirectResult result); }
    public interface UpdateDeviceListener { void onResult(UpdateDeviceResult result); }
    public interface CreateDeviceListener { void onResult(CreateDeviceResult result); }
    public interface OauthMiniQRListener { void onResult(OauthMiniQRResult result); }
    public interface GetSysParamListener { void onResult(GetSysParamResult result); }
    public interface GetRoomRegionListener { void onResult(GetRoomRegionResult result); }
    public interface GetRoomTypeListener { void onResult(GetRoomTypeResult result); }
    public interface GetBoxRoomListener { void onResult(GetBoxRoomResult result); }
    public interface UpdateBoxListener { void onResult(UpdateBoxResult result); }
    /**
     * This listener takes no argument, because getRoomInfo writes its outcome into
     * PubVariable.selectRoom instead.
     */
    public interface GetRoomInfoListener { void onResult(); }
    public interface GetMasterListListener { void onResult(GetMasterListResult result); }
    public interface GetRoomPromptListener { void onResult(GetRoomPromptResult result); }
    public interface CheckInRoomListener { void onResult(CommResult result); }
    public interface ClearRoomListener { void onResult(CommResult result); }
    public interface RequireSettleListener { void onResult(CommResult result); }
    public interface ModifyPasswordListener { void onResult(CommResult result); }
    public interface CheckReturnListener { void onResult(CheckReturnResult result); }
    public interface ConfirmInputListener { void onResult(ConfirmInputResult result); }
    public interface GetBillListListener { void onResult(BillListResult result); }
    public interface GetSumBillListener { void onResult(BillListResult result); }
    /**
     * It receives null when the url is empty, when the download fails or is cancelled, or when the
     * bytes cannot be decoded.
     */
    public interface GetHttpBitmapListener { void onResult(Bitmap bitmap); }
    public interface CheckMaiSongMD5Listener { void onResult(boolean bCheckOk); }
    public interface GetMaiSongMD5Listener { void onResult(CheckMaiSongMD5Result result); }
    public interface GetFoodTypeListListener { void onResult(GetFoodTypeListResult result); }
    public interface GetFoodItemListListener { void onResult(GetFoodItemListResult result); }
    public interface GetPackItemListener { void onResult(GetPackItemResult result); }
    public interface GetCanGiveListener { void onResult(GetCanGiveResult result); }
    public interface FrontRoomOpenPackListener { void onResult(FrontRoomOpenPackResult result); }
    public interface GetSystemPrintRequireListListener { void onResult(GetSystemPrintRequireListResult result); }
    public interface GetFoodMenuListener { void onResult(GetFoodMenuResult result); }
    public interface VodGetRecommendListListener { void onResult(VodSongResult result); }
    public interface VodGetNewListListener { void onResult(VodSongResult result); }
    public interface VodGetTopGroupListListener { void onResult(VodGroupResult result); }
    public interface VodGetTopDetailListListener { void onResult(VodSongResult result); }
    public interface VodGetSelectedListListener { void onResult(VodSelectedResult result); }
    public interface VodControlListener { void onResult(VodControlResult result); }
    public interface VodLocalSingerTypeListener { void onResult(VodLocalSingerTypeResult result); }
    public interface VodLocalSingerListener { void onResult(VodLocalSingerResult result); }
    public interface VodLocalSongListener { void onResult(VodLocalSongResult result); }

    /**
     * The callback type that post takes. Public listener method references such as
     * listener::onResult convert to it, because they also take one result and return nothing.
     */
    private interface Back<T> { void onResult(T result); }

    // 设备认证用的后台地址
    private static String apiBase() {
        // Read on every call, so setting the api.base system property redirects later requests.
        // Without the property, a loopback address is used.
        return System.getProperty("api.base", "http://127.0.0.1:8090");
    }

    // 场所后台地址：重定向返回的API，没有时用设备认证的地址
    private static String storeBase() {
        // Dereferences PubVariable.redirectResult, so redirectResult must be non-null before any
        // store call. A null or empty API sends the call to apiBase() instead.
        String api = PubVariable.redirectResult.API;
        return api != null && !api.equals("") ? api : apiBase();
    }

    private static String songServer() {
        // Rebuilt from sDianGeFuWuQiIP on each call, so a changed address applies to the next
        // request. No port is added here, so one must be part of that value if needed.
        return "http://" + PubVariable.sDianGeFuWuQiIP;
    }

    private static String roomBox() {
        // PubVariable.deviceLoginResult must be non-null, and R_IP is read fresh for each request.
        return "http://" + PubVariable.deviceLoginResult.R_IP;
    }

    private static String cloud() {
        // The vod.cloud system property overrides the cloud address, which otherwise falls back to
        // a loopback default.
        return System.getProperty("vod.cloud", "http://127.0.0.1:8090");
    }

    public void deviceLogin(DeviceLoginListener listener, String json) {
        // deviceLogin and redirect go to apiBase() directly, so they work before redirectResult
        // holds a store address.
        post(apiBase() + "/device/login", json, DeviceLoginResult.class, listener::onResult, false);
    }

    public void redirect(RedirectListener listener, String json) {
        post(apiBase() + "/device/redirect", json, RedirectResult.class, listener::onResult, false);
    }

    public void ping(String json) {
        // The reply is discarded, and failures are also ignored by the empty callback.
        post(storeBase() + "/device/ping", json, CommResult.class, result -> { }, false);
    }

    public void createDevice(CreateDeviceListener listener, String json) {
        post(storeBase() + "/device/create", json, CreateDeviceResult.class, listener::onResult, false);
    }

    public void updateDevice(UpdateDeviceListener listener, String json) {
        post(storeBase() + "/device/update", json, UpdateDeviceResult.class, listener::onResult, false);
    }

    public void oauthMiniQR(OauthMiniQRListener listener, String json) {
        post(storeBase() + "/device/regqr", json, OauthMiniQRResult.class, listener::onResult, false);
    }

    public void getSysParam(GetSysParamListener listener, String json) {
        post(storeBase() + "/sys/param", json, GetSysParamResult.class, listener::onResult, false);
    }

    public void getRoomRegion(GetRoomRegionListener listener, String json) {
        post(storeBase() + "/room/regions", json, GetRoomRegionResult.class, listener::onResult, false);
    }

    public void getRoomType(GetRoomTypeListener listener, String json) {
        post(storeBase() + "/room/types", json, GetRoomTypeResult.class, listener::onResult, false);
    }

    public void getBoxRoom(GetBoxRoomListener listener, String json) {
        post(storeBase() + "/room/list", json, GetBoxRoomResult.class, listener::onResult, false);
    }

    public void updateBox(UpdateBoxListener listener, String json) {
        post(storeBase() + "/room/bind", json, UpdateBoxResult.class, listener::onResult, false);
    }

    /**
     * 读取选中房台的信息并更新PubVariable.selectRoom，无论成功与否都回调
     */
    public void getRoomInfo(final GetRoomInfoListener listener) {
        // The body carries only the R_ID of the currently selected room.
        JSONObject param = new JSONObject();
        param.put("R_ID", PubVariable.selectRoom.R_ID);
        // Passing false means room information is never cached, so a failed request never falls
        // back to stale data.
        post(storeBase() + "/room/info", param.toJSONString(), GetRoomInfoResult.class, new Back<GetRoomInfoResult>() {
            @Override
            public void onResult(GetRoomInfoResult result) {
                // Only the first entry whose R_ID equals the selected room's is applied, and other
                // entries are skipped.
                for (RoomInfo info : result.data) {
                    if (info.R_ID != null && info.R_ID.equals(PubVariable.selectRoom.R_ID)) {
                        // checkState runs on the entry before copying, so the room receives the
                        // entry's values as they stand after that call.
                        info.checkState();
                        // Fields are copied into the existing selectRoom object, so every holder
                        // of that reference sees the update. Some names differ: QR goes to qr,
                        // MT_GuestName to GuestName, MT_MobileNo to Mobile, RowVer to MT_RowVer
                        // and MT_Reserve_M_ID to DingFangRenID.
                        Room room = PubVariable.selectRoom;
                        room.MT_ID = info.MT_ID;
                        room.R_ID = info.R_ID;
                        room.RoomName = info.RoomName;
                        room.State = info.State;
                        room.WeiJieJinE = info.WeiJieJinE;
                        room.YuShouJinE = info.YuShouJinE;
                        room.qr = info.QR;
                        room.GuestName = info.MT_GuestName;
                        room.Mobile = info.MT_MobileNo;
                        room.MT_RowVer = info.RowVer;
                        room.DingFangRenID = info.MT_Reserve_M_ID;
                        // This runs after all fields are copied, so it sees the new values.
                        room.checkMasterState();
                        break;
                    }
                }
                // Called whether or not a matching entry was found, so the caller cannot assume
                // selectRoom changed.
                listener.onResult();
            }
        }, false);
    }

    public void getMasterList(GetMasterListListener listener, String json) {
        post(storeBase() + "/bill/history", json, GetMasterListResult.class, listener::onResult, false);
    }

    public void getRoomPrompt(GetRoomPromptListener listener, String json) {
        post(storeBase() + "/bill/prompt", json, GetRoomPromptResult.class, listener::onResult, false);
    }

    public void checkInRoom(CheckInRoomListener listener, String json) {
        post(storeBase() + "/bill/checkin", json, CommResult.class, listener::onResult, false);
    }

    public void clearRoom(ClearRoomListener listener, String json) {
        post(storeBase() + "/bill/clear", json, CommResult.class, listener::onResult, false);
    }

    public void requireSettle(RequireSettleListener listener, String json) {
        post(storeBase() + "/bill/requiresettle", json, CommResult.class, listener::onResult, false);
    }

    public void modifyPassword(ModifyPasswordListener listener, String json) {
        post(storeBase() + "/user/password", json, CommResult.class, listener::onResult, false);
    }

    public void checkReturn(CheckReturnListener listener, String json) {
        post(storeBase() + "/order/check", json, CheckReturnResult.class, listener::onResult, false);
    }

    /**
     * dianDanType "0" 点单，"1" 赠送
     */
    public void confirmInput(ConfirmInputListener listener, String json, String dianDanType) {
        // Only a value equal to PubVariable.Type_ZengSong goes to /order/free. Any other value,
        // including an unknown one, goes to /order/input.
        String path = PubVariable.Type_ZengSong.equals(dianDanType) ? "/order/free" : "/order/input";
        post(storeBase() + path, json, ConfirmInputResult.class, listener::onResult, false);
    }

    public void getBillList(GetBillListListener listener, String json) {
        post(storeBase() + "/bill/lines", json, BillListResult.class, listener::onResult, false);
    }

    public void getSumBill(GetSumBillListener listener, String json) {
        post(storeBase() + "/bill/summary", json, BillListResult.class, listener::onResult, false);
    }

    public void getFoodTypeList(GetFoodTypeListListener listener, String json) {
        post(storeBase() + "/food/types", json, GetFoodTypeListResult.class, listener::onResult, false);
    }

    public void getFoodItemList(GetFoodItemListListener listener, String json) {
        post(storeBase() + "/food/items", json, GetFoodItemListResult.class, listener::onResult, false);
    }

    public void getPackItem(GetPackItemListener listener, String json) {
        post(storeBase() + "/food/pack", json, GetPackItemResult.class, listener::onResult, false);
    }

    public void getCanGive(GetCanGiveListener listener, String json) {
        post(storeBase() + "/food/cangive", json, GetCanGiveResult.class, listener::onResult, false);
    }

    public void frontRoomOpenPack(FrontRoomOpenPackListener listener, String json) {
        post(storeBase() + "/food/roomopenpack", json, FrontRoomOpenPackResult.class, listener::onResult, false);
    }

    public void getSystemPrintRequireList(GetSystemPrintRequireListListener listener, String json) {
        post(storeBase() + "/food/printrequire", json, GetSystemPrintRequireListResult.class, listener::onResult, false);
    }

    public void getFoodMenu(GetFoodMenuListener listener, String json) {
        post(storeBase() + "/food/menu", json, GetFoodMenuResult.class, listener::onResult, false);
    }

    /**
     * 下载图片，地址为空或失败时回调null
     */
    public void getHttpBitmap(final GetHttpBitmapListener listener, String url) {
        // A null or empty url calls back with null at once, on the caller's thread, and sends no
        // request.
        if (url == null || url.equals("")) {
            listener.onResult(null);
            return;
        }
        // This is a plain GET without the Token, ClientVer, Mac or IP headers that post adds.
        x.http().get(new RequestParams(url), new Callback.CommonCallback<byte[]>() {
            @Override
            public void onSuccess(byte[] bytes) {
                Bitmap bitmap = null;
                // decodeByteArray returns null for data it cannot decode, so a successful download
                // can still deliver null.
                if (bytes != null) {
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                }
                listener.onResult(bitmap);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("---getHttpBitmap error:" + ex);
                // When isOnCallback is true, the error was thrown by the listener inside
                // onSuccess. The listener has already run, so it is not called a second time.
                if (!isOnCallback) {
                    listener.onResult(null);
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled download is also reported as null.
                listener.onResult(null);
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public void vodGetRecommendList(VodGetRecommendListListener listener, String json) {
        // The cloud list calls pass cache as true, so a network failure can still answer with the
        // last good reply to the same URL and body.
        post(cloud() + "/vod/cloud/recommend", json, VodSongResult.class, listener::onResult, true);
    }

    public void vodGetNewList(VodGetNewListListener listener, String json) {
        post(cloud() + "/vod/cloud/new", json, VodSongResult.class, listener::onResult, true);
    }

    public void vodGetTopGroupList(VodGetTopGroupListListener listener, String json) {
        post(cloud() + "/vod/cloud/topgroups", json, VodGroupResult.class, listener::onResult, true);
    }

    public void vodGetTopDetailList(VodGetTopDetailListListener listener, String json) {
        post(cloud() + "/vod/cloud/topdetail", json, VodSongResult.class, listener::onResult, true);
    }

    public void vodLocalSingerType(VodLocalSingerTypeListener listener, String json) {
        // Local singer and song lists go to the song server without caching, so they fail whenever
        // that server is unreachable.
        post(songServer() + "/vod/local/singertypes", json, VodLocalSingerTypeResult.class, listener::onResult, false);
    }

    public void vodLocalSinger(VodLocalSingerListener listener, String json) {
        post(songServer() + "/vod/local/singers", json, VodLocalSingerResult.class, listener::onResult, false);
    }

    public void vodLocalSong(VodLocalSongListener listener, String json) {
        post(songServer() + "/vod/local/songs", json, VodLocalSongResult.class, listener::onResult, false);
    }

    public void vodGetSelectedList(VodGetSelectedListListener listener, String json) {
        // Queue and playback calls go to the room box uncached, so each one reflects the box's
        // live state or fails.
        post(roomBox() + "/vod/queue", json, VodSelectedResult.class, listener::onResult, false);
    }

    public void vodControlAdd(VodControlListener listener, String json) {
        post(roomBox() + "/vod/queue/add", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlTop(VodControlListener listener, String json) {
        post(roomBox() + "/vod/queue/top", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlDel(VodControlListener listener, String json) {
        post(roomBox() + "/vod/queue/del", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlNext(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/next", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlReset(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/reset", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlPtoggle(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/ptoggle", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlCtoggle(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/ctoggle", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlMic(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/mic", json, VodControlResult.class, listener::onResult, false);
    }

    public void vodControlVol(VodControlListener listener, String json) {
        post(roomBox() + "/vod/ctl/vol", json, VodControlResult.class, listener::onResult, false);
    }

    /**
     * POST json到url，结果解析为cls后回调；cache为true时成功的返回保存下来，网络失败时用保存的返回
     */
    private <T> void post(final String url, String json, final Class<T> cls, final Back<T> back, final boolean cache) {
        // The cache key is the URL followed by the exact JSON text. The same request with
        // reordered or differently spaced JSON therefore gets its own entry.
        final String key = url + json;
        RequestParams params = new RequestParams(url);
        // Marks the body as JSON content, so the raw json string is posted as the request body.
        params.setAsJsonContent(true);
        params.setBodyContent(json);
        params.addHeader("Token", token == null ? "" : token);
        params.addHeader("ClientVer", clientVer == null ? "" : clientVer);
        params.addHeader("Mac", PubVariable.deviceMac);
        params.addHeader("IP", PubVariable.deviceIp);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String body) {
                // A body that is blank or cannot be parsed becomes a failed result before the
                // cache step. A bad reply therefore never overwrites a good cached one.
                T result = parse(body, cls);
                if (result == null) {
                    back.onResult(failed(cls, "服务器返回数据有误"));
                    return;
                }
                // The body is cached only after it parsed successfully, and only for calls made
                // with cache set to true.
                if (cache) {
                    HttpCacheUtils.setUrlCache(key, body);
                }
                back.onResult(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                System.out.println("---Api error " + url + " : " + ex);
                // isOnCallback means back.onResult threw inside onSuccess. The caller already got
                // its result, so the error is only logged and the callback is not called again.
                if (isOnCallback) {
                    ex.printStackTrace();
                    return;
                }
                if (cache) {
                    // The first element of the cached entry is parsed. A null or blank entry
                    // parses to null and falls through to the failure result below.
                    T result = parse(HttpCacheUtils.getUrlCache(key, 0)[0], cls);
                    if (result != null) {
                        back.onResult(result);
                        return;
                    }
                }
                // ex.getMessage() is appended to the message and may be null, in which case the
                // text ends with "null".
                back.onResult(failed(cls, "网络请求失败：" + ex.getMessage()));
            }

            @Override
            public void onCancelled(CancelledException cex) {
                // A cancelled request always yields a failure result and never uses cached data,
                // even for cached calls.
                back.onResult(failed(cls, "网络请求已取消"));
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private static <T> T parse(String body, Class<T> cls) {
        // A body of only whitespace counts as empty and yields null.
        if (body == null || body.trim().equals("")) {
            return null;
        }
        try {
            // Any parse exception is caught and turned into null, the same outcome as an empty
            // body, so callers only ever see a parsed object or a failure result.
            return JSON.parseObject(body, cls);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // 失败时的结果：设置调用方检查的错误标记和提示
    private static <T> T failed(Class<T> cls, String message) {
        T result;
        try {
            // Each result class needs an accessible no-argument constructor. Otherwise this throws
            // a RuntimeException instead of calling back.
            result = cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // All six fields are tried on every class, and setField skips those a class lacks.
        // Whichever of err, code or errcode a class declares is set, along with its message field.
        setField(result, "err", "1");
        setField(result, "code", "-1");
        setField(result, "errcode", "-1");
        setField(result, "msg", message);
        setField(result, "errmsg", message);
        setField(result, "errormsg", message);
        return result;
    }

    private static void setField(Object obj, String name, String value) {
        try {
            // getField finds only public fields, including inherited ones. A field that is
            // missing, not public or not assignable from String is skipped without error.
            obj.getClass().getField(name).set(obj, value);
        } catch (Exception e) {
            // 该结果类没有这个字段
        }
    }
}
