// Stand-in for the backend's call paths: newcomer status, call-time check, packages and purchase, the free newcomer
// call, busy status, call records (recorded by the call screen stand-in) and their rating.
import java.util.*;

class Calls {
    static final long FREE_SECONDS = 300;

    /** My call time left with a consultant (seconds). */
    static Map<String, Object> time(Map<String, Object> u, Object cid) {
        List<Map<String, Object>> t = Server.where("calltime", "uid", u.get("id"), "cid", cid);
        return t.isEmpty() ? Server.add("calltime", "uid", u.get("id"), "cid", cid, "seconds", 0L) : t.get(0);
    }

    static Map<String, Object> consultant(Server.Req r, String key) {
        return Server.need("consultant", "id", r.s(key), "咨询师不存在");
    }

    static Map<String, Object> open(Map<String, Object> u, Object cid) {
        List<Map<String, Object>> l = Server.where("calllog", "uid", u.get("id"), "cid", cid, "open", 1L);
        if (!l.isEmpty()) return l.get(0);
        return Server.add("calllog", "uid", u.get("id"), "cid", cid, "star_time", Server.now(), "end_time", "", "seconds", 0L,
                "is_comm", 0L, "open", 1L);
    }

    /** Ends my open record with a consultant; seconds null = measured from its start. Takes the time off. */
    static String close(Map<String, Object> u, Object cid, Long seconds) {
        Map<String, Object> l = open(u, cid);
        long now = System.currentTimeMillis() / 1000;
        long s = seconds != null ? seconds : now - Long.parseLong(String.valueOf(l.get("star_time")));
        if (seconds != null) l.put("star_time", String.valueOf(now - s));
        l.put("end_time", String.valueOf(now));
        l.put("seconds", s);
        l.put("open", 0L);
        Map<String, Object> t = time(u, cid);
        t.put("seconds", Math.max(0, Server.num(t, "seconds") - s));
        return String.valueOf(l.get("id"));
    }

    static void register() {
        Server.on("api/home/getuserinfos", r -> {
            Map<String, Object> u = Server.find("user", "id", r.s("uid"));
            if (u != null) return Server.map("is_newp", Server.num(u, "is_newp"), "avatar", u.get("avatar"), "nickname", u.get("nickname"));
            Map<String, Object> c = Server.need("consultant", "id", r.s("uid"), "用户不存在");
            return Server.map("is_newp", 1, "avatar", Server.img("c" + c.get("id")), "nickname", c.get("nickname"));
        });
        Server.on("api/lives/lmfind", r -> {
            Map<String, Object> c = consultant(r, "cid");
            long s = Server.num(time(r.user(), c.get("id")), "seconds");
            r.msg = s > 0 ? "满足连麦条件" : "不满足连麦条件";
            return Server.map("time", s);
        });
        Server.on("api/lives/residuetime", r -> Server.num(time(r.user(), consultant(r, "cid").get("id")), "seconds"));
        Server.on("api/home/lmtimelist", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = consultant(r, "cid");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> p : Server.rows("lmspec"))
                list.add(Server.map("id", p.get("id"), "lm_times", p.get("lm_times"), "lm_price",
                        String.valueOf(Server.num(p, "lm_times") * Server.num(c, "price"))));
            return Server.map("score", Server.num(u, "score"), "list", list);
        });
        Server.on("api/home/buylmtime", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = consultant(r, "ouid");
            Map<String, Object> p = Server.need("lmspec", "id", r.s("sid"), "套餐不存在");
            long minutes = Server.num(p, "lm_times");
            Wallet.move(u, -minutes * Server.num(c, "price"), "购买" + c.get("nickname") + "连麦" + minutes + "分钟", "余额不足请充值");
            Map<String, Object> t = time(u, c.get("id"));
            t.put("seconds", Server.num(t, "seconds") + minutes * 60);
            r.msg = "购买成功";
            return null;
        });
        Server.on("api/lives/newplms", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = consultant(r, "cid");
            if (Server.num(u, "is_newp") == 2) throw new Server.Refuse("新人福利已使用");
            u.put("is_newp", 2L);
            Map<String, Object> t = time(u, c.get("id"));
            t.put("seconds", Server.num(t, "seconds") + FREE_SECONDS);
            r.msg = "新人福利已开通";
            return String.valueOf(open(u, c.get("id")).get("id"));
        });
        Server.on("api/home/querrylm_sta", r -> Server.num(consultant(r, "id"), "lm_status"));
        Server.on("api/lives/calllog", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = consultant(r, "cid");
            r.msg = "通话已记录";
            return close(u, c.get("id"), Math.max(0, r.n("seconds")));
        });
        Server.on("api/home/dolmlogcom", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> l = Server.need("calllog", "id", r.s("lid"), "记录不存在");
            if (!Server.same(l.get("uid"), u.get("id"))) throw new Server.Refuse("记录不存在");
            if (Server.num(l, "is_comm") == 1) throw new Server.Refuse("已评价过");
            long star = Math.max(1, Math.min(5, r.n("star")));
            l.put("is_comm", 1L);
            l.put("star", star);
            l.put("contents", r.s("contents", ""));
            Server.add("comment", "cid", l.get("cid"), "uid", u.get("id"), "star", star, "content", r.s("contents", ""), "time", Server.now());
            Map<String, Object> c = Server.find("consultant", "id", l.get("cid"));
            if (star >= 4) c.put("good_com_num", Server.num(c, "good_com_num") + 1);
            r.msg = "评价成功";
            return null;
        });
    }
}
