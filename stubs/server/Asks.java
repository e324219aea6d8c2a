// Stand-in for the backend's quick-question paths: price tiers, asking (coins), my questions, question details
// with answers, unlocking and rating answers; plus a stand-in-only path through which a test answers as a consultant.
import java.util.*;

class Asks {
    static List<Map<String, Object>> answers(Map<String, Object> a) { return Server.where("answer", "askid", a.get("id")); }

    static Map<String, Object> askRow(Map<String, Object> a) {
        return Server.map("id", a.get("id"), "info", a.get("info"), "ask_price", String.valueOf(a.get("price")),
                "anwser_now_num", answers(a).size(), "add_time", String.valueOf(a.get("time")));
    }

    static boolean unlocked(Map<String, Object> u, Map<String, Object> a, Map<String, Object> ans) {
        return u != null && (Server.same(a.get("uid"), u.get("id")) || !Server.where("bought", "uid", u.get("id"), "aid", ans.get("id")).isEmpty());
    }

    static void register() {
        Server.on("api/home/ask_dw", r -> {
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> d : Server.rows("askdw")) list.add(Server.pick(d, "id", "price"));
            return Server.map("list", list);
        });
        Server.on("api/home/submit_ask", r -> {
            Map<String, Object> u = r.user();
            String info = r.s("ask");
            Map<String, Object> d = Server.need("askdw", "id", r.s("dwid"), "档位不存在");
            Wallet.move(u, -Server.num(d, "price"), "快问提问", "金币不足");
            Server.add("ask", "uid", u.get("id"), "info", info, "price", d.get("price"), "time", Server.now());
            r.msg = "提交成功";
            return null;
        });
        Server.on("api/home/myasks", r -> {
            Map<String, Object> u = r.user();
            u.remove("is_new_answer");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> a : Server.where("ask", "uid", u.get("id"))) out.add(0, askRow(a));
            return Server.map("data", out);
        });
        Server.on("api/home/askinfo", r -> {
            Map<String, Object> u = Server.find("user", "token", r.token);
            Map<String, Object> a = Server.need("ask", "id", r.s("askid"), "问题不存在");
            if (u != null && Server.same(a.get("uid"), u.get("id"))) u.remove("is_new_answer");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> ans : answers(a)) {
                Map<String, Object> c = Server.find("consultant", "id", ans.get("zxs_id"));
                list.add(Server.map("id", ans.get("id"), "zxs_id", c.get("id"), "uuid", c.get("id"), "order_id", ans.get("order_id"),
                        "nickname", c.get("nickname"), "avatar", Server.img("c" + c.get("id")), "intro", c.get("intro"),
                        "voice_call_price", Server.num(c, "price"), "coin", Server.num(ans, "coin"), "answer_info", Server.BASE + "sounds/a" + ans.get("id") + ".wav",
                        "asr_mis", Server.num(ans, "asr_mis"), "answer_time", String.valueOf(ans.get("time")),
                        "comments", ans.containsKey("comments") ? ans.get("comments") : "",
                        "is_look_msg", unlocked(u, a, ans) ? "已解锁此解答" : "解锁需" + ans.get("coin") + "金币"));
            }
            Map<String, Object> ask = askRow(a);
            ask.remove("id");
            return Server.map("ask", ask, "answer", list);
        });
        Server.on("api/home/buyanswer", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> ans = Server.need("answer", "id", r.s("answerid"), "解答不存在");
            if (unlocked(u, Server.find("ask", "id", ans.get("askid")), ans)) throw new Server.Refuse("已解锁此解答");
            Wallet.move(u, -Server.num(ans, "coin"), "解锁快问解答", "金币不足");
            Server.add("bought", "uid", u.get("id"), "aid", ans.get("id"));
            r.msg = "解锁成功";
            return null;
        });
        Server.on("api/home/docomment", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> ans = Server.need("answer", "order_id", r.s("order_no"), "订单不存在");
            Map<String, Object> a = Server.find("ask", "id", ans.get("askid"));
            if (!Server.same(a.get("uid"), u.get("id"))) throw new Server.Refuse("订单不存在");
            if (ans.containsKey("comments")) throw new Server.Refuse("已评价过");
            ans.put("star", Math.max(1, Math.min(5, r.p.containsKey("stars") ? r.n("stars") : r.n("star"))));
            ans.put("comments", r.s("content", r.s("contents", "")));
            r.msg = "评价成功";
            return null;
        });
        Server.on("stub/answer", r -> {
            Map<String, Object> a = Server.need("ask", "id", r.s("askid"), "问题不存在");
            Map<String, Object> c = Server.need("consultant", "id", r.s("zxs_id"), "咨询师不存在");
            Map<String, Object> ans = Server.add("answer", "askid", a.get("id"), "zxs_id", c.get("id"), "coin", 5L,
                    "asr_mis", r.n("asr_mis", 30), "time", Server.now());
            ans.put("order_id", "A" + ans.get("id"));
            Map<String, Object> asker = Server.find("user", "id", a.get("uid"));
            if (asker != null) asker.put("is_new_answer", 1L);
            return Server.pick(ans, "id", "order_id");
        });
    }
}
