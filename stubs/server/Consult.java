// Stand-in for the backend's consultant paths: the filtered, sorted, paged list, details, follow toggle, follow list.
import java.util.*;

class Consult {
    static final int PAGE = 5;

    static List<Object> subjects(Map<String, Object> c) {
        List<Object> out = new ArrayList<>();
        for (String s : String.valueOf(c.get("subjects")).split(",")) if (!s.isEmpty()) out.add(Server.map("name", s));
        return out;
    }

    static String mainImages(Map<String, Object> c) {
        StringJoiner j = new StringJoiner(",");
        for (int i = 1; i <= Server.num(c, "images"); i++) j.add(Server.img("c" + c.get("id") + "_" + i));
        return j.toString();
    }

    /** A consultant row of counList, its counts grown by the calls recorded here. */
    static Map<String, Object> row(Map<String, Object> c) {
        Map<String, Object> m = Server.pick(c, "id", "nickname", "intro");
        List<Map<String, Object>> calls = Server.where("calllog", "cid", c.get("id"));
        long secs = 0;
        for (Map<String, Object> l : calls) secs += Server.num(l, "seconds");
        m.put("avatar", Server.img("c" + c.get("id")));
        m.put("sounds", Server.BASE + "sounds/" + c.get("id") + ".wav");
        m.put("sounds_ms", Server.SOUND_SECONDS);
        m.put("subjects", subjects(c));
        m.put("good_com_num", Server.num(c, "good_com_num"));
        m.put("help_num", Server.num(c, "help_num") + calls.size());
        m.put("lianmai_time_num", Server.num(c, "lianmai_time_num") + secs);
        m.put("voice_call_price", Server.num(c, "price"));
        m.put("lm_status", Server.num(c, "lm_status"));
        m.put("lm_switch", Server.num(c, "lm_switch"));
        m.put("comprehensive_score", String.valueOf(c.get("score")));
        return m;
    }

    static boolean follows(Object uid, Object cid) { return !Server.where("follow", "uid", uid, "cid", cid).isEmpty(); }

    static void register() {
        Server.on("api/home/counList", r -> {
            String search = r.s("search", "");
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map<String, Object> c : Server.rows("consultant")) {
                if (r.p.containsKey("youxuan") && Server.num(c, "youxuan") != 1) continue;
                if (r.p.containsKey("is_xzs") && Server.num(c, "xzs") != 1) continue;
                if (r.p.containsKey("lm_status") && Server.num(c, "lm_status") != r.n("lm_status")) continue;
                if (r.p.containsKey("gender") && Server.num(c, "gender") != r.n("gender")) continue;
                if (r.p.containsKey("category_id") && !("," + c.get("cats") + ",").contains("," + r.n("category_id") + ",")) continue;
                if (!search.isEmpty() && !(c.get("nickname") + " " + c.get("intro") + " " + c.get("subjects")).contains(search)) continue;
                list.add(c);
            }
            int type = (int) r.n("order_type", 0);
            String key = type == 1 || type == 2 ? "price" : type == 3 || type == 4 ? "score" : type == 5 || type == 6 ? "reply_time" : null;
            Comparator<Map<String, Object>> by = key == null
                    ? Comparator.comparingDouble(c -> -(Server.num(c, "youxuan") * 10 + Double.parseDouble(String.valueOf(c.get("score")))))
                    : Comparator.comparingDouble(c -> Double.parseDouble(String.valueOf(c.get(key))));
            if (type == 1 || type == 3 || type == 5) by = by.reversed();
            list.sort(by);
            int page = (int) Math.max(1, r.n("page", 1));
            List<Object> out = new ArrayList<>();
            for (int i = (page - 1) * PAGE; i < Math.min(list.size(), page * PAGE); i++) out.add(row(list.get(i)));
            return Server.map("data", out, "total", list.size(), "current_page", page);
        });
        Server.on("api/home/getCounDetail", r -> {
            Map<String, Object> c = Server.need("consultant", "id", r.s("counselor_id"), "咨询师不存在");
            Map<String, Object> u = Server.find("user", "token", r.token);
            Map<String, Object> m = row(c);
            m.put("main_images", mainImages(c));
            m.put("is_guanzhu", u != null && follows(u.get("id"), c.get("id")) ? 1 : 0);
            m.put("fans_num", Server.num(c, "fans") + Server.where("follow", "cid", c.get("id")).size());
            List<Object> gifts = new ArrayList<>();
            long giftNum = 0;
            for (Map<String, Object> g : Server.rows("gift")) {
                long n = 0;
                for (Map<String, Object> s : Server.where("giftsent", "cid", c.get("id"), "gid", g.get("id"))) n += Server.num(s, "num");
                giftNum += n;
                if (n > 0) gifts.add(Server.map("gift_name", g.get("gift_name"), "gift_img", Server.img("g" + g.get("id")), "gift_num", n));
            }
            m.put("gift_num", giftNum);
            m.put("gift", gifts);
            List<Object> yinxiang = new ArrayList<>();
            for (Map<String, Object> k : Server.where("comment", "cid", c.get("id"))) {
                Map<String, Object> who = Server.find("user", "id", k.get("uid"));
                yinxiang.add(0, Server.map("nickname", who == null ? "匿名用户" : who.get("nickname"),
                        "avatar", who == null ? Server.img("u0") : who.get("avatar"), "content", k.get("content"),
                        "star", String.valueOf(k.get("star")), "comment_time", String.valueOf(k.get("time"))));
            }
            m.put("yinxiang", yinxiang);
            return m;
        });
        Server.on("api/home/doguanzhu", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = Server.need("consultant", "id", r.s("oid"), "咨询师不存在");
            List<Map<String, Object>> f = Server.where("follow", "uid", u.get("id"), "cid", c.get("id"));
            if (f.isEmpty()) { Server.add("follow", "uid", u.get("id"), "cid", c.get("id")); r.msg = "关注成功"; }
            else { Server.rows("follow").removeAll(f); r.msg = "已取消关注"; }
            return null;
        });
        Server.on("api/home/fanslist", r -> {
            Map<String, Object> u = r.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> f : Server.where("follow", "uid", u.get("id"))) {
                Map<String, Object> c = Server.find("consultant", "id", f.get("cid"));
                out.add(0, Server.map("user_id", c.get("id"), "nickname", c.get("nickname"), "avatar", Server.img("c" + c.get("id")), "hxgz_msg", "已关注"));
            }
            return Server.map("data", out);
        });
    }
}
