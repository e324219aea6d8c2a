// Stand-in for the backend's home paths: home page, live room list, blacklist check, consult page banners, categories.
import java.util.*;

class Home {
    static Map<String, Object> room(Map<String, Object> room) {
        Map<String, Object> c = Server.find("consultant", "id", room.get("uid"));
        String stream = "live_" + room.get("uid");
        Map<String, Object> m = Server.pick(room, "id", "uid", "showid", "title");
        m.put("nickname", c.get("nickname"));
        m.put("avatar", Server.img("c" + c.get("id")));
        m.put("islive", room.get("islive"));
        m.put("lm_status", c.get("lm_status"));
        m.put("pull", Server.BASE + "live/" + stream + ".flv");
        m.put("stream", stream);
        m.put("lm_push", "rtmp://consult.example/lm/" + stream);
        return m;
    }

    static List<Object> rooms() {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> r : Server.rows("room")) if (Server.num(r, "islive") == 1) out.add(room(r));
        for (Map<String, Object> r : Server.rows("room")) if (Server.num(r, "islive") != 1) out.add(room(r));
        return out;
    }

    static void register() {
        Server.on("api/home/index", r -> {
            Map<String, Object> u = r.user();
            List<Object> help = new ArrayList<>();
            for (Map<String, Object> h : Server.rows("help")) help.add(Server.pick(h, "value"));
            List<Object> asks = new ArrayList<>();
            List<Map<String, Object>> all = new ArrayList<>(Server.rows("ask"));
            Collections.reverse(all);
            for (Map<String, Object> a : all) if (Asks.answers(a).size() > 0 && asks.size() < 10) asks.add(Asks.askRow(a));
            Object tuijian = null;
            Map<String, Object> live = Server.find("room", "islive", 1L);
            if (live != null) {
                Map<String, Object> c = Server.find("consultant", "id", live.get("uid"));
                tuijian = Server.map("nickname", c.get("nickname"), "avatar", Server.img("c" + c.get("id")),
                        "intro", c.get("intro"), "main_images", Consult.mainImages(c), "lives", room(live));
            }
            Map<String, Object> word = Server.rows("word").get((int) (System.currentTimeMillis() / 86400000L % Server.rows("word").size()));
            return Server.map("help", help, "word", word.get("value"), "asks", asks, "tuijian", tuijian);
        });
        Server.on("api/home/liveslist", r -> Server.map("data", rooms()));
        Server.on("api/home/getgzinfo", r -> {
            Map<String, Object> u = r.user();
            if (!Server.where("black", "cid", r.s("ouid"), "uid", u.get("id")).isEmpty()) throw new Server.Refuse("咨询师已经把你拉黑");
            r.msg = "可以咨询";
            return null;
        });
        Server.on("api/home/consult", r -> {
            List<Object> banner = new ArrayList<>();
            for (Map<String, Object> b : Server.rows("banner")) banner.add(Server.img(String.valueOf(b.get("value"))));
            return Server.map("banner", banner);
        });
        Server.on("api/home/contypes", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : Server.rows("category")) out.add(Server.pick(c, "id", "name"));
            return out;
        });
    }
}
