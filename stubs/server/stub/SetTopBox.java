/*
 * Stand-in for the room's set-top box (the device login's R_IP, answered as 127.0.0.1:<port>): a
 * plain song queue and player state per room (the room of the device named by the Mac header).
 * Index 0 of the queue is the song now playing. Replies are {code "200", msg}.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.util.HashMap;
import java.util.Map;

import static stub.StubServer.find;
import static stub.StubServer.str;
import static stub.StubServer.toInt;

class SetTopBox {
    private final StubServer s;
    private final Map<String, JSONArray> queues = new HashMap<>();
    private final Map<String, JSONObject> players = new HashMap<>();

    SetTopBox(StubServer s) {
        this.s = s;
        JSONObject initial = s.db.getJSONObject("queues");
        for (String room : initial.keySet()) {
            for (Object no : initial.getJSONArray(room)) queue(room).add(entry((String) no, ""));
        }
        s.route("/vod/queue", this::list);
        s.route("/vod/queue/add", (b, ex) -> add(b, ex));
        s.route("/vod/queue/top", (b, ex) -> move(b, ex, true));
        s.route("/vod/queue/del", (b, ex) -> move(b, ex, false));
        s.route("/vod/ctl/next", this::next);
        s.route("/vod/ctl/reset", (b, ex) -> reply("200", "重唱"));
        s.route("/vod/ctl/ptoggle", (b, ex) -> toggle(ex, "paused", "暂停", "播放"));
        s.route("/vod/ctl/ctoggle", (b, ex) -> toggle(ex, "original", "原唱", "伴唱"));
        s.route("/vod/ctl/mic", (b, ex) -> volume(b, ex, "mic", "麦克风音量"));
        s.route("/vod/ctl/vol", (b, ex) -> volume(b, ex, "vol", "音乐音量"));
    }

    private String roomOf(HttpExchange ex) {
        String mac = ex.getRequestHeaders().getFirst("Mac");
        return str(mac == null ? null : s.device(mac), "R_ID");
    }

    private JSONArray queue(String room) {
        return queues.computeIfAbsent(room, k -> new JSONArray());
    }

    private JSONObject player(HttpExchange ex) {
        return players.computeIfAbsent(roomOf(ex), k -> {
            JSONObject p = new JSONObject();
            p.put("paused", false);
            p.put("original", false);
            p.put("mic", 8);
            p.put("vol", 8);
            return p;
        });
    }

    private JSONObject entry(String no, String name) {
        JSONObject song = find(s.db.getJSONArray("songs"), "media_no", no);
        JSONObject e = new JSONObject(true);
        e.put("musicno", no);
        e.put("musicname", song == null ? name : str(song, "media_name"));
        e.put("singername", song == null ? "" : s.singerNames(song));
        e.put("userpic", song == null ? "" : s.base() + "/actorpic/" + song.getJSONArray("actors").getString(0) + ".jpg");
        return e;
    }

    private static JSONObject reply(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("code", code);
        r.put("msg", msg);
        return r;
    }

    private Object list(JSONObject body, HttpExchange ex) {
        JSONArray q = queue(roomOf(ex));
        for (int i = 0; i < q.size(); i++) q.getJSONObject(i).put("played", i == 0 ? "1" : "0");
        JSONObject r = reply("200", "");
        r.put("list", q);
        return r;
    }

    private Object add(JSONObject body, HttpExchange ex) {
        if (str(body, "songid").equals("")) return reply("400", "歌曲编号为空");
        queue(roomOf(ex)).add(entry(str(body, "songid"), str(body, "musicname")));
        return reply("200", "已点歌曲：" + str(body, "musicname"));
    }

    /** Top moves the song to index 1 (next after the one playing); del removes it. */
    private Object move(JSONObject body, HttpExchange ex, boolean top) {
        JSONArray q = queue(roomOf(ex));
        int i = toInt(str(body, "mindex"), -1);
        if (i < 0 || i >= q.size() || !str(q.getJSONObject(i), "musicno").equals(str(body, "mno"))) {
            i = -1;
            for (int k = 1; k < q.size() && i < 0; k++) if (str(q.getJSONObject(k), "musicno").equals(str(body, "mno"))) i = k;
        }
        if (i < 1) return reply("400", i == 0 ? "正在播放的歌曲不能" + (top ? "置顶" : "删除") : "已点列表中没有该歌曲");
        Object e = q.remove(i);
        if (top) q.add(1, e);
        return reply("200", top ? "已置顶" : "已删除");
    }

    private Object next(JSONObject body, HttpExchange ex) {
        JSONArray q = queue(roomOf(ex));
        if (q.isEmpty()) return reply("400", "已点列表为空");
        q.remove(0);
        return reply("200", "已切歌");
    }

    private Object toggle(HttpExchange ex, String key, String on, String off) {
        JSONObject p = player(ex);
        p.put(key, !p.getBooleanValue(key));
        return reply("200", p.getBooleanValue(key) ? on : off);
    }

    private Object volume(JSONObject body, HttpExchange ex, String key, String label) {
        JSONObject p = player(ex);
        int v = Math.max(0, Math.min(15, p.getIntValue(key) + (str(body, "type").equals("1") ? 1 : -1)));
        p.put(key, v);
        return reply("200", label + " " + v);
    }
}
