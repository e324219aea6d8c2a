// Stand-in for the backend's "mine" paths: my info, my consultants with call time and their call records, feedback,
// contacts, and the upload service (stores the file and serves it back by URL).
import java.util.*;

class Mine {
    static void register() {
        Server.on("api/home/myinfo", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> m = Server.pick(u, "avatar", "nickname", "area", "birthday");
            m.put("is_new_answer", Server.num(u, "is_new_answer"));
            m.put("gender", Server.num(u, "gender"));
            return m;
        });
        Server.on("api/home/mylianmai", r -> {
            Map<String, Object> u = r.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> t : Server.where("calltime", "uid", u.get("id"))) {
                Map<String, Object> c = Server.find("consultant", "id", t.get("cid"));
                out.add(Server.map("id", c.get("id"), "ouid", c.get("id"), "nickname", c.get("nickname"),
                        "avatar", Server.img("c" + c.get("id")), "intro", c.get("intro"), "lm_time", Server.num(t, "seconds")));
            }
            return Server.map("data", out);
        });
        Server.on("api/home/lianmailogs", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = Calls.consultant(r, "oid");
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> l : Server.where("calllog", "uid", u.get("id"), "cid", c.get("id"), "open", 0L))
                out.add(0, Server.map("id", l.get("id"), "nickname", c.get("nickname"), "avatar", Server.img("c" + c.get("id")),
                        "intro", c.get("intro"), "star_time", l.get("star_time"), "end_time", l.get("end_time"), "is_comm", l.get("is_comm"),
                        "star", Server.num(l, "star"), "contents", l.containsKey("contents") ? l.get("contents") : ""));
            return Server.map("data", out);
        });
        Server.on("api/home/doyjfk", r -> {
            Map<String, Object> u = r.user();
            Server.add("feedback", "uid", u.get("id"), "content", r.s("content"), "imglist", r.s("imglist", ""), "time", Server.now());
            r.msg = "提交成功";
            return null;
        });
        Server.on("api/home/lianxiwe", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> c : Server.rows("contact")) out.add(Server.map("name", c.get("name"), "value", String.valueOf(c.get("value"))));
            return out;
        });
        Server.on("api/common/upload", r -> {
            r.user();
            byte[] f = r.files.get("file");
            if (f == null) throw new Server.Refuse("没有文件");
            String name = r.fileNames.get("file").replaceAll("[^A-Za-z0-9._-]", "_");
            String path = "uploads/" + (++Server.lastId) + "_" + name;
            Server.FILES.put(path, f);
            r.msg = "上传成功";
            return Server.map("url", "/" + path, "fullurl", "https://upload.example/" + path);
        });
    }
}
