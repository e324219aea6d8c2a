// Stand-in for the backend's message paths: system messages (unread count with the latest one's time, list, read) and the chat quota per
// consultant (5 messages, 10 when following).
import java.util.*;

class Messages {
    static boolean read(Map<String, Object> u, Object id) { return !Server.where("msgread", "uid", u.get("id"), "mid", id).isEmpty(); }

    static long left(Map<String, Object> u, Map<String, Object> c) {
        long quota = Consult.follows(u.get("id"), c.get("id")) ? 10 : 5;
        return Math.max(0, quota - Server.where("chatsent", "uid", u.get("id"), "cid", c.get("id")).size());
    }

    static void register() {
        Server.on("api/home/xtnoreadnum", r -> {
            Map<String, Object> u = r.user();
            int n = 0;
            long latest = 0;
            for (Map<String, Object> m : Server.rows("sysmsg")) {
                if (!read(u, m.get("id"))) n++;
                latest = Math.max(latest, Server.num(m, "time"));
            }
            r.time = String.valueOf(latest);
            return Server.map("no_read_num", n);
        });
        Server.on("api/home/xtmsglist", r -> {
            Map<String, Object> u = r.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> m : Server.rows("sysmsg")) {
                Map<String, Object> row = Server.pick(m, "id", "title", "content");
                row.put("is_read", read(u, m.get("id")) ? 1 : 0);
                row.put("time_publish", String.valueOf(m.get("time")));
                out.add(0, row);
            }
            return Server.map("data", out);
        });
        Server.on("api/home/xtmsgread", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> m = Server.need("sysmsg", "id", r.s("id"), "消息不存在");
            if (!read(u, m.get("id"))) Server.add("msgread", "uid", u.get("id"), "mid", m.get("id"));
            r.msg = "已读";
            return null;
        });
        Server.on("api/home/sendmsgquery", r -> {
            long n = left(r.user(), Calls.consultant(r, "cid"));
            if (n <= 0) throw new Server.Refuse("不可以发送", 0);
            r.msg = "可以发送";
            return n;
        });
        Server.on("api/home/sendmsg", r -> {
            Map<String, Object> u = r.user(), c = Calls.consultant(r, "cid");
            if (left(u, c) <= 0) throw new Server.Refuse("不可以发送", 0);
            Server.add("chatsent", "uid", u.get("id"), "cid", c.get("id"));
            r.msg = "发送成功";
            return left(u, c);
        });
    }
}
