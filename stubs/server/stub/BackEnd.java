/*
 * Stand-in for the venue's back-end server (the app's setting api.base and the redirect's API):
 * device login, redirect, ping, create/update device, the registration QR and its confirm page,
 * system parameters, regions, room types, rooms, room bind, room info, masters, room prompt,
 * check-in/clear/settle (row version checked), password change, order check and submit, gifts,
 * bills and bill summary, the food catalogue, and the clerk login and clerk list of the web page.
 * Times are seconds; the bills of the data file get today's times when it is loaded.
 */
package stub;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import static stub.StubServer.fail;
import static stub.StubServer.find;
import static stub.StubServer.money;
import static stub.StubServer.now;
import static stub.StubServer.ok;
import static stub.StubServer.str;

class BackEnd {
    private final StubServer s;
    private final JSONObject db;
    private final Map<String, String> tokens = new HashMap<>(); // token -> clerk M_ID
    private int lineNo = 1;

    BackEnd(StubServer s) {
        this.s = s;
        this.db = s.db;
        stampTimes();
        s.route("/device/login", this::deviceLogin);
        s.route("/device/redirect", this::redirect);
        s.route("/device/ping", this::ping);
        s.route("/device/create", this::createDevice);
        s.route("/device/update", this::updateDevice);
        s.route("/device/regqr", this::regQr);
        s.route("/device/regconfirm", this::regConfirm);
        s.route("/sys/param", this::sysParam);
        s.route("/room/regions", (b, ex) -> data(db.getJSONArray("regions")));
        s.route("/room/types", (b, ex) -> data(db.getJSONArray("roomTypes")));
        s.route("/room/list", this::roomList);
        s.route("/room/bind", this::roomBind);
        s.route("/room/info", this::roomInfo);
        s.route("/bill/history", this::history);
        s.route("/bill/prompt", this::prompt);
        s.route("/bill/checkin", (b, ex) -> changeState(b, ex, "checkin"));
        s.route("/bill/clear", (b, ex) -> changeState(b, ex, "clear"));
        s.route("/bill/requiresettle", (b, ex) -> changeState(b, ex, "settle"));
        s.route("/user/password", this::password);
        s.route("/user/login", this::userLogin);
        s.route("/user/clerks", this::clerks);
        s.route("/order/check", this::orderCheck);
        s.route("/order/input", (b, ex) -> order(b, ex, false));
        s.route("/order/free", (b, ex) -> order(b, ex, true));
        s.route("/bill/lines", this::billLines);
        s.route("/bill/summary", this::billSummary);
        s.route("/food/types", (b, ex) -> data(db.getJSONArray("foodTypes")));
        s.route("/food/items", this::foodItems);
        s.route("/food/pack", this::foodPack);
        s.route("/food/cangive", this::canGive);
        s.route("/food/roomopenpack", this::roomOpenPack);
        s.route("/food/printrequire", this::printRequire);
        s.route("/food/menu", (b, ex) -> data(db.getJSONArray("foodMenu")));
    }

    private void stampTimes() {
        long now = now();
        for (JSONObject b : list("bills")) {
            String st = str(b, "MT_State");
            b.putIfAbsent("MT_Date", String.valueOf(now));
            if (st.matches("[ISLC]")) b.putIfAbsent("CheckIn", String.valueOf(now - (st.equals("C") ? 18000 : 7200)));
            if (st.matches("[LC]")) b.putIfAbsent("CheckOut", String.valueOf(now - (st.equals("C") ? 10800 : 600)));
            if (st.equals("S")) b.putIfAbsent("SettleDate", String.valueOf(now - 300));
            if (st.matches("[RK]")) b.putIfAbsent("ReserveTime", String.valueOf(now + 1800));
            for (Object o : b.getJSONArray("lines")) {
                JSONObject l = (JSONObject) o;
                l.putIfAbsent("F_ID", "L" + lineNo++);
                l.putIfAbsent("F_InputTime", String.valueOf(now - 3600));
            }
            b.putIfAbsent("pays", new JSONArray());
        }
    }

    // ---- lookups

    private List<JSONObject> list(String name) {
        return db.getJSONArray(name).toJavaList(JSONObject.class);
    }

    private JSONObject venue() {
        return db.getJSONObject("venue");
    }

    private JSONObject room(String rId) {
        return find(db.getJSONArray("rooms"), "R_ID", rId);
    }

    private JSONObject bill(String mtId) {
        return mtId.equals("") ? null : find(db.getJSONArray("bills"), "MT_ID", mtId);
    }

    private JSONObject food(String fdId) {
        return find(db.getJSONArray("foods"), "FD_ID", fdId);
    }

    private JSONObject clerk(String mId) {
        return find(db.getJSONArray("clerks"), "M_ID", mId);
    }

    private JSONObject clerkOf(HttpExchange ex) {
        String id = tokens.get(ex.getRequestHeaders().getFirst("Token"));
        return id == null ? null : clerk(id);
    }

    private String clerkName(String mId) {
        return str(clerk(mId), "C_YiMing");
    }

    private static JSONObject data(Object list) {
        JSONObject r = ok();
        r.put("data", list);
        return r;
    }

    private static String roomState(JSONObject bill) {
        switch (str(bill, "MT_State")) {
            case "I": return "5";
            case "R": return "2";
            case "L": return "7";
            case "S": return "6";
            case "K": return "4";
            default: return "0";
        }
    }

    // ---- device

    private Object deviceLogin(JSONObject body, HttpExchange ex) {
        JSONObject dev = s.device(str(body, "Mac"));
        if (dev == null) {
            JSONObject r = fail("设备未注册");
            r.put("err", "2");
            return r;
        }
        // a device whose "Refuse" is set is refused with that message (err "1")
        if (!str(dev, "Refuse").equals("")) return fail(str(dev, "Refuse"));
        dev.put("IP", str(body, "IP"));
        JSONObject venue = venue();
        JSONObject r = ok();
        r.put("Token", "dev-" + UUID.randomUUID());
        r.put("DataMode", "0");
        r.put("IsMaster", "0");
        r.put("PrinterIP", "");
        r.put("PrinterType", "");
        r.put("Type", str(dev, "Type"));
        r.put("ServerTime", (int) now());
        JSONObject cur = new JSONObject(true);
        for (String k : new String[]{"Name", "Mode", "Logo", "CS_VerType"}) cur.put(k, str(venue, k));
        cur.put("ID", str(venue, "CS_ID"));
        cur.put("UI", venue.get("UI"));
        r.put("Current", cur);
        JSONObject room = room(str(dev, "R_ID"));
        if (room != null) {
            JSONObject bill = bill(str(room, "MT_ID"));
            r.put("R_ID", str(room, "R_ID"));
            r.put("R_IP", str(room, "R_IP"));
            r.put("RoomName", str(room, "R_Name"));
            r.put("MT_ID", str(room, "MT_ID"));
            r.put("State", roomState(bill));
            r.put("R_RowVer", "1");
            r.put("MT_RowVer", str(bill, "RowVer"));
        }
        return r;
    }

    private Object redirect(JSONObject body, HttpExchange ex) {
        JSONObject r = ok();
        r.put("API", str(venue(), "API"));
        r.put("MQTT", "");
        r.put("MQTT_Host", str(venue(), "MQTT_Host"));
        r.put("Ver", s.apkVer);
        r.put("Url", s.apkVer.equals("") ? "" : !s.apkUrl.equals("") ? s.apkUrl : s.base() + "/apk/song.apk");
        r.put("MD5", s.apkVer.equals("") ? "" : !s.apkMd5.equals("") ? s.apkMd5 : StubServer.md5(StubServer.apk("/apk/song.apk")));
        return r;
    }

    /** Counts the device's pings in its "Pings". */
    private Object ping(JSONObject body, HttpExchange ex) {
        JSONObject dev = s.device(str(body, "Mac"));
        if (dev != null) dev.put("Pings", dev.getIntValue("Pings") + 1);
        return ok();
    }

    private Object createDevice(JSONObject body, HttpExchange ex) {
        if (!str(body, "CS_ID").equals(str(venue(), "CS_ID"))) return fail("场所不存在");
        if (str(body, "Mac").equals("")) return fail("设备Mac地址为空");
        s.addDevice(str(body, "Mac"), str(body, "Flag").equals("") ? "7" : str(body, "Flag"), "");
        return ok();
    }

    private Object updateDevice(JSONObject body, HttpExchange ex) {
        JSONObject dev = s.device(str(body, "GDL_MacNo"));
        if (dev == null) return fail("设备未注册");
        dev.put("Type", str(body, "GDL_Type"));
        return ok();
    }

    private Object regQr(JSONObject body, HttpExchange ex) {
        JSONObject q = body.getJSONObject("Query");
        JSONObject r = ok();
        r.put("url", s.base() + "/device/regconfirm?topic=" + enc(str(q, "Topic")) + "&mac=" + enc(str(q, "Mac"))
                + "&ip=" + enc(str(q, "IP")) + "&flag=" + enc(str(q, "Flag")));
        return r;
    }

    /** GET of the registration QR's url: registers the device as a room pad and tells the app on the topic. */
    private Object regConfirm(JSONObject body, HttpExchange ex) {
        Map<String, String> q = StubServer.query(ex);
        String mac = q.getOrDefault("mac", "");
        if (mac.equals("")) return "<html><body>缺少设备Mac</body></html>";
        s.addDevice(mac, "7", "");
        JSONObject msg = new JSONObject(true);
        msg.put("Mac", mac);
        msg.put("CS_ID", str(venue(), "CS_ID"));
        s.publish(q.getOrDefault("topic", "/device/"), msg.toJSONString());
        return "<html><body>设备 " + mac + " 已注册到 " + str(venue(), "Name") + "</body></html>";
    }

    private static String enc(String v) {
        return URLEncoder.encode(v, StandardCharsets.UTF_8);
    }

    private Object sysParam(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (JSONObject p : list("sysParams")) {
            if (str(body, "SP_ID").equals("") || str(body, "SP_ID").equals(str(p, "SP_ID"))) out.add(p);
        }
        return data(out);
    }

    // ---- rooms

    private Object roomList(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (JSONObject room : list("rooms")) {
            if (!str(body, "RR_ID").equals("") && !str(body, "RR_ID").equals(str(room, "RR_ID"))) continue;
            if (!str(body, "RT_ID").equals("") && !str(body, "RT_ID").equals(str(room, "RT_ID"))) continue;
            JSONObject b = new JSONObject(true);
            b.put("R_ID", str(room, "R_ID"));
            b.put("R_Name", str(room, "R_Name"));
            b.put("RR_Name", str(find(db.getJSONArray("regions"), "RR_ID", str(room, "RR_ID")), "RR_Name"));
            b.put("RT_Name", str(find(db.getJSONArray("roomTypes"), "RT_ID", str(room, "RT_ID")), "RT_Name"));
            out.add(b);
        }
        return data(out);
    }

    private Object roomBind(JSONObject body, HttpExchange ex) {
        JSONObject dev = s.device(str(body, "RDL_MacNo"));
        if (dev == null) return fail("设备未注册");
        if (room(str(body, "R_ID")) == null) return fail("房台不存在");
        dev.put("R_ID", str(body, "R_ID"));
        return ok();
    }

    private Object roomInfo(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (JSONObject room : list("rooms")) {
            if (!str(body, "R_ID").equals("") && !str(body, "R_ID").equals(str(room, "R_ID"))) continue;
            JSONObject b = bill(str(room, "MT_ID"));
            JSONObject info = new JSONObject(true);
            info.put("R_ID", str(room, "R_ID"));
            info.put("RoomName", str(room, "R_Name"));
            info.put("MT_ID", str(room, "MT_ID"));
            info.put("MT_State", str(b, "MT_State"));
            info.put("State", roomState(b));
            info.put("MT_Reserve_M_ID", str(b, "Reserve_M_ID"));
            info.put("MT_GuestName", str(b, "GuestName"));
            info.put("MT_MobileNo", str(b, "Mobile"));
            info.put("RowVer", str(b, "RowVer"));
            info.put("QR", str(b, "QR"));
            info.put("WeiJieJinE", b == null ? "0" : money(totals(b).get("unpaid")));
            info.put("YuShouJinE", b == null ? 0 : b.getDoubleValue("YuShouJinE"));
            out.add(info);
        }
        return data(out);
    }

    /** The room as the app's Room entity, published on /room/<CS_ID>. */
    private void pushRoom(JSONObject room) {
        JSONObject b = bill(str(room, "MT_ID"));
        JSONObject r = new JSONObject(true);
        r.put("MT_ID", str(room, "MT_ID"));
        r.put("R_ID", str(room, "R_ID"));
        r.put("RoomName", str(room, "R_Name"));
        r.put("State", roomState(b));
        r.put("GuestName", str(b, "GuestName"));
        r.put("Mobile", str(b, "Mobile"));
        r.put("DingFangRenID", str(b, "Reserve_M_ID"));
        r.put("WeiJieJinE", b == null ? "0" : money(totals(b).get("unpaid")));
        r.put("YuShouJinE", b == null ? 0 : b.getDoubleValue("YuShouJinE"));
        r.put("qr", str(b, "QR"));
        r.put("MT_RowVer", str(b, "RowVer"));
        s.publish("/room/" + str(venue(), "CS_ID"), r.toJSONString());
    }

    private Object history(JSONObject body, HttpExchange ex) {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        List<JSONObject> bills = new ArrayList<>();
        for (JSONObject b : list("bills")) {
            String date = day.format(new Date(Long.parseLong(str(b, "MT_Date")) * 1000));
            if (!str(body, "R_ID").equals(str(b, "R_ID"))) continue;
            if (!str(body, "BeginDate").equals("") && date.compareTo(str(body, "BeginDate")) < 0) continue;
            if (!str(body, "EndDate").equals("") && date.compareTo(str(body, "EndDate")) > 0) continue;
            bills.add(b);
        }
        bills.sort((a, b) -> (str(a, "CheckIn") + str(a, "ReserveTime")).compareTo(str(b, "CheckIn") + str(b, "ReserveTime")));
        JSONArray out = new JSONArray();
        for (JSONObject b : bills) {
            JSONObject m = new JSONObject(true);
            m.put("MT_ID", str(b, "MT_ID"));
            m.put("订台人", clerkName(str(b, "Reserve_M_ID")));
            m.put("开台", str(b, "CheckIn"));
            m.put("离台", str(b, "CheckOut"));
            out.add(m);
        }
        return data(out);
    }

    private Object prompt(JSONObject body, HttpExchange ex) {
        JSONObject b = bill(str(body, "MT_ID"));
        JSONObject r = ok();
        r.put("Prompt", str(b, "Reserve_M_ID").equals("") ? "" : String.format("该房台由%s预订，客人：%s %s，是否确认开台？",
                clerkName(str(b, "Reserve_M_ID")), str(b, "GuestName"), str(b, "Mobile")));
        return r;
    }

    /** Check-in (R/K to I), clear (I/S to L, or to closed for a clerk with the right or from L) and settle request (I to S). */
    private Object changeState(JSONObject body, HttpExchange ex, String action) {
        JSONObject b = bill(str(body, "MT_ID"));
        if (b == null) return fail("未找到账单");
        if (!str(body, "RowVer").equals(str(b, "RowVer"))) return fail("账单已被其他人修改，请刷新后重试");
        String st = str(b, "MT_State");
        String now = String.valueOf(now());
        JSONObject room = room(str(b, "R_ID"));
        if (action.equals("checkin")) {
            if (!st.equals("R") && !st.equals("K")) return fail("该房台当前状态不能开台");
            b.put("MT_State", "I");
            b.put("CheckIn", now);
        } else if (action.equals("settle")) {
            if (!st.equals("I")) return fail("该房台当前状态不能申请结账");
            b.put("MT_State", "S");
            b.put("SettleDate", now);
        } else {
            if (!st.equals("I") && !st.equals("S") && !st.equals("L")) return fail("该房台当前状态不能清台");
            JSONObject clerk = clerkOf(ex);
            boolean right = clerk != null && clerk.getJSONObject("ZW").getIntValue("ZW_Right_SetOkRoom") > 1;
            b.putIfAbsent("CheckOut", now);
            b.put("MT_State", right || st.equals("L") ? "C" : "L");
            if (str(b, "MT_State").equals("C")) room.put("MT_ID", "");
        }
        b.put("RowVer", String.valueOf(Integer.parseInt(str(b, "RowVer")) + 1));
        pushRoom(room);
        return ok();
    }

    // ---- clerks (web page) and password

    private Object userLogin(JSONObject body, HttpExchange ex) {
        JSONObject c = clerk(str(body, "UserID"));
        if (c == null || !str(c, "Password").equals(str(body, "Password"))) return fail("工号或密码错误");
        String token = "user-" + UUID.randomUUID();
        tokens.put(token, str(c, "M_ID"));
        JSONObject venue = venue();
        JSONObject cur = new JSONObject(true);
        cur.put("Name", str(venue, "Name"));
        cur.put("ID", str(venue, "CS_ID"));
        cur.put("Logo", str(venue, "Logo"));
        cur.put("Mode", str(venue, "Mode"));
        cur.put("StoreMode", "");
        cur.put("AppLogoUrl", "");
        cur.put("Fun", venue.get("Fun"));
        JSONObject company = new JSONObject(true);
        company.put("ID", str(venue, "CS_ID"));
        company.put("Name", str(venue, "Name"));
        company.put("clerkState", "1");
        JSONObject user = ok();
        user.put("DepartmentID", str(c, "BM_ID"));
        user.put("HeadPic", str(c, "HeadPic"));
        user.put("Mobile", str(c, "Mobile"));
        user.put("Name", str(c, "C_YiMing"));
        user.put("Token", token);
        user.put("UserID", str(c, "M_ID"));
        user.put("Current", cur);
        user.put("Companies", new JSONArray(List.of(company)));
        JSONObject rights = ok();
        rights.put("Rights", c.get("Rights"));
        rights.put("Fun", venue.get("Fun"));
        rights.put("ZW", c.get("ZW"));
        JSONObject loginUser = new JSONObject(true);
        loginUser.put("buMenID", str(c, "BM_ID"));
        loginUser.put("userName", str(c, "C_YiMing"));
        loginUser.put("userID", str(c, "M_ID"));
        loginUser.put("headPic", str(c, "HeadPic"));
        JSONObject r = ok();
        r.put("Token", token);
        r.put("CSName", str(venue, "Name"));
        r.put("SysDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
        r.put("user", user);
        r.put("rights", rights);
        r.put("loginUser", loginUser);
        r.put("HasHotFood", list("foods").stream().anyMatch(f -> f.getIntValue("IsHot") > 0) ? "1" : "0");
        return r;
    }

    private Object clerks(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (JSONObject c : list("clerks")) {
            if (str(body, "RightFree").equals("1") && c.getJSONObject("ZW").getIntValue("ZW_Right_Free") <= 0) continue;
            JSONObject o = new JSONObject(true);
            for (String k : new String[]{"M_ID", "C_YiMing", "BM_Name", "C_XingMing", "C_Num"}) o.put(k, str(c, k));
            out.add(o);
        }
        return data(out);
    }

    private Object password(JSONObject body, HttpExchange ex) {
        JSONObject c = clerkOf(ex);
        if (c == null) return fail("请先登录");
        if (!str(c, "Password").equals(str(body, "OLD"))) return fail("当前密码不正确");
        c.put("Password", str(body, "NEW"));
        return ok();
    }

    // ---- orders and bills

    private Object orderCheck(JSONObject body, HttpExchange ex) {
        JSONObject r = ok();
        r.put("Prompt", str(bill(str(body, "MT_ID")), "MT_State").equals("S") ? "该房台正在结账中" : "");
        return r;
    }

    /** Order (/order/input) or gift (/order/free): adds bill lines; an order raises the unpaid sum unless paid from the deposit (Flag "1"). */
    private Object order(JSONObject body, HttpExchange ex, boolean gift) {
        JSONObject b = bill(str(body, "MT_ID"));
        if (b == null) return fail("未找到账单，请先开台");
        if (!str(b, "MT_State").equals("I") && !str(b, "MT_State").equals("S")) return fail("房台未在使用中，不能" + (gift ? "赠送" : "落单"));
        JSONArray items = body.getJSONArray("data");
        if (items == null || items.isEmpty()) return fail("请先点选菜品！");
        String giver = str(body, "Free_M_ID").equals("") ? str(body, "M_ID") : str(body, "Free_M_ID");
        JSONObject clerk = gift ? clerk(giver) : clerkOf(ex);
        if (gift && clerk == null) return fail("未找到赠送人");
        for (Object o : items) {
            JSONObject f = food(str((JSONObject) o, "FD_ID"));
            if (f == null) return fail("菜品不存在：" + str((JSONObject) o, "FD_ID"));
            if (str(f, "SoldOut").equals("1")) return fail(str(f, "FD_Name") + "已售罄");
        }
        String by = clerk == null ? "平板" : str(clerk, "C_YiMing");
        List<JSONObject> lines = new ArrayList<>();
        double sum = 0;
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            JSONObject f = food(str(item, "FD_ID"));
            JSONObject line = line(f, item.getIntValue("F_Quantity"), f.getDoubleValue("FD_Price"), by);
            line.put("F_Flag", gift ? "F" : str(item, "F_Flag"));
            line.put("F_FreeType", gift ? "0" : "");
            line.put("F_GroupFlag", str(item, "F_GroupFlag"));
            line.put("F_Note", (str(item, "F_Note") + " " + str(item, "CPYQ_Name")).trim());
            JSONArray child = new JSONArray();
            for (Object p : item.getJSONArray("pack") == null ? new JSONArray() : item.getJSONArray("pack")) {
                JSONObject c = new JSONObject(true);
                c.put("FD_ID", str((JSONObject) p, "FD_ID"));
                c.put("ShuLiang", ((JSONObject) p).getIntValue("F_Quantity"));
                child.add(c);
            }
            line.put("child", child);
            List<String> names = new ArrayList<>();
            for (Object fl : item.getJSONArray("flower") == null ? new JSONArray() : item.getJSONArray("flower")) {
                names.add(str((JSONObject) fl, "ClerkName"));
            }
            line.put("F_HuaDanClerk", String.join(",", names));
            lines.add(line);
            if (!gift && !str(line, "F_Flag").equals("F")) sum += line.getDoubleValue("F_Price") * line.getIntValue("ShuLiang");
            for (Object fr : item.getJSONArray("free") == null ? new JSONArray() : item.getJSONArray("free")) {
                JSONObject free = line(food(str((JSONObject) fr, "FD_ID")), ((JSONObject) fr).getIntValue("F_Quantity"), 0, by);
                free.put("F_Flag", "F");
                free.put("F_FreeType", "1");
                lines.add(free);
            }
        }
        if (!gift && str(body, "Flag").equals("1")) {
            if (b.getDoubleValue("YuShouJinE") < sum) return fail("押金不足，不能用押金支付");
            b.put("YuShouJinE", b.getDoubleValue("YuShouJinE") - sum);
            JSONObject pay = new JSONObject(true);
            pay.put("FoodName", "押金支付");
            pay.put("JinE", sum);
            b.getJSONArray("pays").add(pay);
        }
        b.getJSONArray("lines").addAll(lines);
        pushRoom(room(str(b, "R_ID")));
        JSONObject r = ok();
        r.put("NeedPay", "0");
        return r;
    }

    private JSONObject line(JSONObject food, int qty, double price, String clerk) {
        JSONObject l = new JSONObject(true);
        l.put("F_ID", "L" + lineNo++);
        l.put("FD_ID", str(food, "FD_ID"));
        l.put("ShuLiang", qty);
        l.put("F_Price", price);
        l.put("F_InputClerk", clerk);
        l.put("F_InputTime", String.valueOf(now()));
        return l;
    }

    /** A stored line as the app's Bill. */
    private JSONObject billRow(JSONObject l) {
        JSONObject f = food(str(l, "FD_ID"));
        double price = l.containsKey("F_Price") ? l.getDoubleValue("F_Price") : (str(l, "F_Flag").equals("F") && !str(l, "F_FreeType").equals("0") ? 0 : f.getDoubleValue("FD_Price"));
        int qty = l.getIntValue("ShuLiang");
        JSONObject r = new JSONObject(true);
        r.put("F_ID", str(l, "F_ID"));
        r.put("FoodName", str(f, "FD_Name"));
        r.put("FD_DanWei", str(f, "FD_DanWei"));
        r.put("FD_GuiGe", "");
        r.put("F_Price", money(price));
        r.put("ShuLiang", String.valueOf(qty));
        r.put("JinE", money(price * qty));
        r.put("F_Flag", str(l, "F_Flag"));
        r.put("F_FreeType", str(l, "F_FreeType"));
        r.put("F_TaoCanChild", "0");
        r.put("F_TaoCanFlag", l.getJSONArray("child") != null && !l.getJSONArray("child").isEmpty() ? "1" : "0");
        r.put("F_SettleFlag", "0");
        r.put("F_SettleID", "");
        r.put("ZheKou", "1");
        r.put("F_ReturnedQuantity", "0");
        r.put("CanReturnQuantity", String.valueOf(qty));
        r.put("CanReturn", "1");
        r.put("F_HuaDanClerk", str(l, "F_HuaDanClerk"));
        r.put("F_Note", str(l, "F_Note"));
        r.put("F_InputGroupID", "");
        r.put("F_InputClerk", str(l, "F_InputClerk"));
        r.put("F_InputTime", str(l, "F_InputTime"));
        r.put("FT_DiXiaoWai", "0");
        r.put("FT_Flag", str(find(db.getJSONArray("foodTypes"), "FT_ID", str(f, "FT_ID")), "FT_Flag"));
        JSONArray child = new JSONArray();
        for (Object o : l.getJSONArray("child") == null ? new JSONArray() : l.getJSONArray("child")) {
            JSONObject cf = food(str((JSONObject) o, "FD_ID"));
            JSONObject c = new JSONObject(true);
            c.put("FD_Name", str(cf, "FD_Name"));
            c.put("FD_DanWei", str(cf, "FD_DanWei"));
            c.put("FD_GuiGe", "");
            c.put("ShuLiang", String.valueOf(((JSONObject) o).getIntValue("ShuLiang")));
            child.add(c);
        }
        r.put("child", child);
        return r;
    }

    /** in: consumption; flower: flower lines; free: clerk gifts; paid; unpaid = in - paid + flower. */
    private Map<String, Double> totals(JSONObject b) {
        Map<String, Double> t = new HashMap<>();
        double in = 0, flower = 0, free = 0, paid = 0;
        for (Object o : b.getJSONArray("lines")) {
            JSONObject row = billRow((JSONObject) o);
            double v = Double.parseDouble(str(row, "JinE"));
            if (str(row, "F_Flag").equals("F")) {
                if (str(row, "F_FreeType").equals("0")) free += v;
            } else if (str(row, "FT_Flag").equals("3")) {
                flower += v;
            } else {
                in += v;
            }
        }
        for (Object o : b.getJSONArray("pays")) paid += ((JSONObject) o).getDoubleValue("JinE");
        t.put("in", in);
        t.put("flower", flower);
        t.put("free", free);
        t.put("paid", paid);
        t.put("unpaid", Math.max(0, in - paid) + flower);
        return t;
    }

    private JSONObject billHead(JSONObject b) {
        Map<String, Double> t = totals(b);
        JSONObject r = ok();
        r.put("RoomName", str(room(str(b, "R_ID")), "R_Name"));
        r.put("MT_No", str(b, "MT_No"));
        r.put("ManCount", str(b, "ManCount"));
        r.put("GuestName", str(b, "GuestName"));
        r.put("MT_State", str(b, "MT_State"));
        r.put("MT_RowVer", str(b, "RowVer"));
        r.put("MT_Date", str(b, "MT_Date"));
        r.put("CheckInDate", str(b, "CheckIn"));
        r.put("SettleDate", str(b, "SettleDate"));
        r.put("CheckOutDateTime", str(b, "CheckOut"));
        r.put("ReserveDateTime", str(b, "ReserveTime"));
        r.put("DingFangRenID", str(b, "Reserve_M_ID"));
        r.put("DingFangRen", clerkName(str(b, "Reserve_M_ID")));
        r.put("QR", str(b, "QR"));
        r.put("LowLimitMoney", str(b, "LowLimitMoney"));
        r.put("ChaoDiXiao", "0");
        r.put("DiXiaoNei", money(t.get("in")));
        r.put("DiXiaoWai", "0");
        r.put("WillPayMoney", money(t.get("in")));
        r.put("PayedMoney", money(t.get("paid")));
        r.put("NeedPay", money(Math.max(0, t.get("in") - t.get("paid"))));
        r.put("ClerkFreeJinE", money(t.get("free")));
        r.put("MT_HuaDan_HeJi", money(t.get("flower")));
        r.put("MT_HuaDan_YiJie", "0");
        r.put("PayedFlower", "0");
        r.put("Balance", money(t.get("unpaid")));
        return r;
    }

    private Object billLines(JSONObject body, HttpExchange ex) {
        JSONObject b = bill(str(body, "MT_ID"));
        if (b == null) return fail("未找到账单");
        JSONObject r = billHead(b);
        JSONArray rows = new JSONArray();
        for (Object o : b.getJSONArray("lines")) {
            JSONObject row = billRow((JSONObject) o);
            rows.add(row);
            for (Object c : row.getJSONArray("child")) {
                JSONObject sub = new JSONObject(true);
                sub.putAll(row);
                sub.put("F_TaoCanChild", "1");
                sub.put("F_TaoCanFlag", "0");
                sub.put("FoodName", str((JSONObject) c, "FD_Name"));
                sub.put("FD_DanWei", str((JSONObject) c, "FD_DanWei"));
                sub.put("ShuLiang", str((JSONObject) c, "ShuLiang"));
                sub.put("F_Price", "0.00");
                sub.put("JinE", "0.00");
                sub.put("child", new JSONArray());
                rows.add(sub);
            }
        }
        r.put("child", rows);
        return r;
    }

    private Object billSummary(JSONObject body, HttpExchange ex) {
        JSONObject b = bill(str(body, "MT_ID"));
        if (b == null) return fail("未找到账单");
        JSONObject r = billHead(b);
        JSONArray in = new JSONArray(), free = new JSONArray(), flower = new JSONArray(), pay = new JSONArray();
        for (Object o : b.getJSONArray("lines")) {
            JSONObject row = billRow((JSONObject) o);
            if (str(row, "F_Flag").equals("F") && str(row, "F_FreeType").equals("0")) free.add(row);
            else if (str(row, "FT_Flag").equals("3")) flower.add(row);
            else in.add(row);
        }
        for (Object o : b.getJSONArray("pays")) {
            JSONObject row = new JSONObject(true);
            row.put("FoodName", str((JSONObject) o, "FoodName"));
            row.put("JinE", money(((JSONObject) o).getDoubleValue("JinE")));
            row.put("F_TaoCanChild", "0");
            pay.add(row);
        }
        r.put("In", in);
        r.put("Free", free);
        r.put("Flower", flower);
        r.put("Pay", pay);
        return r;
    }

    // ---- food catalogue

    private JSONObject foodOut(JSONObject f) {
        JSONObject o = new JSONObject(true);
        o.putAll(f);
        JSONObject type = find(db.getJSONArray("foodTypes"), "FT_ID", str(f, "FT_ID"));
        o.put("FT_Flag", str(type, "FT_Flag"));
        o.put("FT_CunJiuFlag", str(type, "FT_CunJiuFlag"));
        for (String k : new String[]{"CPYQ_ID", "FD_PicUID", "SoldOut", "BuyFree", "TypeFlag"}) o.put(k, str(f, k));
        o.put("RowVer", "1");
        return o;
    }

    private Object foodItems(JSONObject body, HttpExchange ex) {
        String key = str(body, "KEY").toUpperCase();
        JSONArray out = new JSONArray();
        for (JSONObject f : list("foods")) {
            if (!str(body, "FT_ID").equals("") && !str(body, "FT_ID").equals(str(f, "FT_ID"))) continue;
            if (!key.equals("") && !str(f, "PY").contains(key) && !str(f, "FD_Name").contains(key)) continue;
            if (str(body, "IsHot").equals("1") && f.getIntValue("IsHot") <= 0) continue;
            out.add(foodOut(f));
        }
        return data(out);
    }

    /** Set-meal slots (outer list) and their alternatives (inner list), names filled from the foods. */
    private JSONArray packItems(JSONArray slots, String packFdId, int times) {
        JSONArray out = new JSONArray();
        for (Object slot : slots) {
            JSONArray alts = new JSONArray();
            for (Object a : (JSONArray) slot) {
                JSONObject item = new JSONObject(true);
                item.putAll((JSONObject) a);
                JSONObject f = food(str(item, "FD_ID"));
                item.put("FD_Name", f == null ? str(item, "TCFZ_GroupName") : str(f, "FD_Name"));
                item.put("FT_ID", str(f, "FT_ID"));
                item.put("FD_DanWei", str(f, "FD_DanWei"));
                item.put("SoldOut", str(f, "SoldOut"));
                item.put("CPYQ_ID", str(f, "CPYQ_ID"));
                item.put("RowVer", "1");
                item.put("TC_FD_ID", packFdId);
                item.putIfAbsent("GroupID", "-1");
                item.putIfAbsent("TCFZ_GroupName", "");
                item.put("TCFZ_Count", item.getIntValue("TCFZ_Count") * times);
                JSONArray child = new JSONArray();
                for (Object c : item.getJSONArray("child") == null ? new JSONArray() : item.getJSONArray("child")) {
                    JSONObject cf = food(str((JSONObject) c, "FD_ID"));
                    JSONObject ch = new JSONObject(true);
                    ch.put("TCD_ID", str((JSONObject) c, "TCD_ID"));
                    for (String k : new String[]{"FD_ID", "FD_Name", "FT_ID", "FD_DanWei", "SoldOut", "CPYQ_ID"}) ch.put(k, str(cf, k));
                    ch.put("RowVer", "1");
                    child.add(ch);
                }
                item.put("child", child);
                alts.add(item);
            }
            out.add(alts);
        }
        return out;
    }

    private Object foodPack(JSONObject body, HttpExchange ex) {
        JSONArray slots = db.getJSONObject("packs").getJSONArray(str(body, "FD_ID"));
        if (slots == null) return fail("该菜品不是套餐");
        JSONObject r = ok();
        r.put("FD_ID", str(body, "FD_ID"));
        r.put("data", packItems(slots, str(body, "FD_ID"), 1));
        return r;
    }

    /** Buy-and-give: the gift groups for the bought quantity, with an MD5 that changes when they change. */
    private Object canGive(JSONObject body, HttpExchange ex) {
        JSONObject bf = db.getJSONObject("buyFree").getJSONObject(str(body, "FD_ID"));
        if (bf == null) return fail("该菜品没有买送");
        int qty = Math.max(1, body.getIntValue("Quantity"));
        JSONArray data = packItems(bf.getJSONArray("data"), str(body, "FD_ID"), qty);
        JSONObject r = ok();
        r.put("FD_ID", str(body, "FD_ID"));
        r.put("Hint", str(bf, "Hint"));
        r.put("MD5", StubServer.md5((str(body, "FD_ID") + "|" + qty + "|" + data.toJSONString()).getBytes(StandardCharsets.UTF_8)));
        r.put("data", data);
        return r;
    }

    /** The room-opening package, offered until the bill has lines of it (F_GroupFlag "3"). */
    private Object roomOpenPack(JSONObject body, HttpExchange ex) {
        JSONObject b = bill(str(body, "MT_ID"));
        JSONArray out = new JSONArray();
        if (b != null && b.getJSONArray("lines").stream().noneMatch(l -> str((JSONObject) l, "F_GroupFlag").equals("3"))) {
            for (JSONObject p : list("roomOpenPacks")) {
                JSONObject o = openItem(p);
                JSONArray kx = new JSONArray();
                for (Object k : p.getJSONArray("KeXuan") == null ? new JSONArray() : p.getJSONArray("KeXuan")) kx.add(openItem((JSONObject) k));
                o.put("KeXuan", kx);
                out.add(o);
            }
        }
        return data(out);
    }

    private JSONObject openItem(JSONObject p) {
        JSONObject o = new JSONObject(true);
        JSONObject f = food(str(p, "FD_ID"));
        if (f != null) o.putAll(foodOut(f));
        o.put("FD_ID", str(p, "FD_ID"));
        o.putIfAbsent("FD_Name", str(p, "FD_Name"));
        o.putIfAbsent("FT_Flag", "0");
        o.put("Count", p.getIntValue("Count"));
        o.put("F_Flag", str(p, "F_Flag"));
        o.put("FT_CanDisCount", "1");
        JSONArray slots = f == null ? null : db.getJSONObject("packs").getJSONArray(str(f, "FD_ID"));
        o.put("data", slots == null ? new JSONArray() : packItems(slots, str(f, "FD_ID"), 1));
        return o;
    }

    private Object printRequire(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (JSONObject p : list("printRequires")) {
            JSONObject o = new JSONObject(true);
            o.put("CPYQ_ID", str(p, "CPYQ_ID"));
            o.put("CPYQ_Name", str(p, "CPYQ_Name"));
            JSONArray child = new JSONArray();
            for (Object name : p.getJSONArray("child")) {
                JSONObject c = new JSONObject(true);
                c.put("selected", false);
                c.put("CPYQ_Name", name);
                child.add(c);
            }
            o.put("child", child);
            out.add(o);
        }
        return data(out);
    }
}
