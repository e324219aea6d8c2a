// Stand-in for the backend's live-room co-host paths (NewLiveMode): the co-host signature, the paid co-host record,
// its end and its time-out. Busy status, call-time check and the free newcomer co-host are in Calls.
import java.util.*;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class Live {
    static final long APPID = 1400000001L;
    static final byte[] SECRET = "stub-live-secret".getBytes();

    static void register() {
        Server.on("api/lives/getuserjq", r -> {
            String uid = r.s("uid"), expire = String.valueOf(System.currentTimeMillis() / 1000 + 86400);
            try {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(SECRET, "HmacSHA256"));
                String sig = Base64.getEncoder().encodeToString(mac.doFinal((APPID + ":" + uid + ":" + expire).getBytes()));
                return Server.map("appid", APPID, "jq", expire + ":" + sig);
            } catch (Exception e) { throw new IllegalStateException(e); }
        });
        Server.on("api/lives/creatlmlog", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = Calls.consultant(r, "cid");
            if (Server.num(Calls.time(u, c.get("id")), "seconds") <= 0) throw new Server.Refuse("不满足连麦条件");
            r.msg = "连麦开始";
            return String.valueOf(Calls.open(u, c.get("id")).get("id"));
        });
        Server.on("api/lives/overlms", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = Calls.consultant(r, "cid");
            // the room ends a call on every end signal, also one hung up before it was accepted: nothing to close then
            boolean open = !Server.where("calllog", "uid", u.get("id"), "cid", c.get("id"), "open", 1L).isEmpty();
            r.msg = "连麦结束";
            return open ? Calls.close(u, c.get("id"), null) : "";
        });
        Server.on("api/lives/lmouts", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> c = Calls.consultant(r, "cid");
            boolean open = !Server.where("calllog", "uid", u.get("id"), "cid", c.get("id"), "open", 1L).isEmpty();
            String lid = open ? Calls.close(u, c.get("id"), null) : "";
            Calls.time(u, c.get("id")).put("seconds", 0L);
            r.msg = "连麦时长已用完";
            return lid;
        });
    }
}
