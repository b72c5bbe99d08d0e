/*
 * Stand-in for the venue's song server (the system parameter DianGeFuWuQiIP, answered as
 * 127.0.0.1:<port>): singer types, singers (by type, or by initials / Chinese text), local songs
 * (by singer, by initials with languageid 0, by Korean (7) or kana (6) key codes as the app's
 * PubVariable maps them, or by Chinese text with searchtype 2), paged with page/size, and
 * GET /actorpic/<no>.jpg, a small generated picture. Also stands in for the cloud song lists
 * (setting vod.cloud): recommended, new, chart groups and chart songs, paged with p/size.
 */
package stub;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import static stub.StubServer.find;
import static stub.StubServer.page;
import static stub.StubServer.str;

class SongServer {
    private final StubServer s;
    private final JSONObject db;

    SongServer(StubServer s) {
        this.s = s;
        this.db = s.db;
        System.setProperty("java.awt.headless", "true");
        s.route("/vod/local/singertypes", (b, ex) -> local(db.getJSONArray("singerTypes")));
        s.route("/vod/local/singers", this::singers);
        s.route("/vod/local/songs", this::songs);
        s.route("/actorpic/", this::picture);
        s.route("/vod/cloud/recommend", (b, ex) -> cloud(db.getJSONObject("cloud").getJSONArray("recommend"), b));
        s.route("/vod/cloud/new", (b, ex) -> cloud(db.getJSONObject("cloud").getJSONArray("new"), b));
        s.route("/vod/cloud/topgroups", this::topGroups);
        s.route("/vod/cloud/topdetail", this::topDetail);
    }

    private static JSONObject local(List<?> result) {
        JSONObject r = new JSONObject(true);
        r.put("code", "1");
        r.put("errormsg", "");
        r.put("result", result);
        return r;
    }

    private Object singers(JSONObject body, HttpExchange ex) {
        String content = str(body, "content");
        JSONObject type = find(db.getJSONArray("singerTypes"), "actortype_id", str(body, "actortypeid"));
        List<Object> out = new ArrayList<>();
        for (Object o : db.getJSONArray("singers")) {
            JSONObject a = (JSONObject) o;
            int searchType = body.getIntValue("searchtype");
            if (searchType == 1 && !str(a, "PY").startsWith(content.toUpperCase())) continue;
            if (searchType == 2 && !str(a, "actor_name").contains(content)) continue;
            if (searchType == 0 && (type == null || !type.getBooleanValue("all")) && a.getIntValue("actortype_id") != body.getIntValue("actortypeid")) continue;
            JSONObject r = new JSONObject(true);
            r.put("actor_name", str(a, "actor_name"));
            r.put("actor_no", a.getIntValue("actor_no"));
            out.add(r);
        }
        return local(page(out, str(body, "page"), str(body, "size")));
    }

    private Object songs(JSONObject body, HttpExchange ex) {
        String content = str(body, "content").toUpperCase();
        int searchType = body.getIntValue("searchtype");
        int language = body.getIntValue("languageid");
        int actor = body.getIntValue("actorid");
        List<Object> out = new ArrayList<>();
        for (Object o : db.getJSONArray("songs")) {
            JSONObject song = (JSONObject) o;
            if (actor != 0 && !song.getJSONArray("actors").contains(actor)) continue;
            if (searchType == 1 && language == 0 && !str(song, "PY").startsWith(content)) continue;
            if (searchType == 1 && language != 0 && (song.getIntValue("languageid") != language || !str(song, "KEY").startsWith(content))) continue;
            if (searchType == 2 && !str(song, "media_name").contains(content) && !s.singerNames(song).contains(content)) continue;
            JSONObject r = new JSONObject(true);
            r.put("media_no", str(song, "media_no"));
            r.put("media_name", str(song, "media_name"));
            JSONArray actors = song.getJSONArray("actors");
            r.put("media_actno1", actors.getString(0));
            for (int i = 0; i < 4; i++) {
                r.put("media_actname" + (i + 1), i < actors.size() ? s.singerName(actors.getIntValue(i)) : "");
            }
            out.add(r);
        }
        return local(page(out, str(body, "page"), str(body, "size")));
    }

    /** A 96x96 picture whose colour follows the number: a head and shoulders on a plain ground. */
    private Object picture(JSONObject body, HttpExchange ex) throws Exception {
        String name = ex.getRequestURI().getPath().substring("/actorpic/".length()).replace(".jpg", "");
        int no = StubServer.toInt(name, 0);
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((no * 37 % 360) / 360f, 0.45f, 0.85f));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        g.fillOval(30, 14, 36, 36);
        g.fillOval(14, 56, 68, 60);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    private JSONObject cloudSong(String no) {
        JSONObject song = find(db.getJSONArray("songs"), "media_no", no);
        JSONObject r = new JSONObject(true);
        r.put("songid", no);
        r.put("music_no", no);
        r.put("music_name", str(song, "media_name"));
        r.put("singer", s.singerNames(song));
        r.put("singerheader", s.base() + "/actorpic/" + song.getJSONArray("actors").getString(0) + ".jpg");
        return r;
    }

    private JSONObject cloud(JSONArray nos, JSONObject body) {
        List<Object> songs = new ArrayList<>();
        for (Object no : nos) songs.add(cloudSong((String) no));
        JSONObject r = new JSONObject(true);
        r.put("errcode", "200");
        r.put("errmsg", "");
        r.put("data", page(songs, str(body, "p"), str(body, "size")));
        return r;
    }

    private Object topGroups(JSONObject body, HttpExchange ex) {
        JSONArray out = new JSONArray();
        for (Object o : db.getJSONObject("cloud").getJSONArray("groups")) {
            JSONObject g = new JSONObject(true);
            g.put("name", str((JSONObject) o, "name"));
            g.put("image", str((JSONObject) o, "image"));
            out.add(g);
        }
        JSONObject r = new JSONObject(true);
        r.put("errcode", "200");
        r.put("errmsg", "");
        r.put("data", out);
        return r;
    }

    private Object topDetail(JSONObject body, HttpExchange ex) {
        JSONObject group = find(db.getJSONObject("cloud").getJSONArray("groups"), "name", str(body, "type"));
        if (group == null) {
            JSONObject r = new JSONObject(true);
            r.put("errcode", "404");
            r.put("errmsg", "没有该榜单：" + str(body, "type"));
            return r;
        }
        return cloud(group.getJSONArray("songs"), body);
    }
}
