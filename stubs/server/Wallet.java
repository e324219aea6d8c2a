// Stand-in for the backend's gift and wallet paths: gift list, sending gifts, coins, coin orders (never paid here:
// payment belongs to billing), WeChat/Alipay pay requests, bills.
import java.util.*;

class Wallet {
    /** Moves coins and writes the bill row (type 1 in, 2 out, num unsigned); refuses with msg when they are short. */
    static void move(Map<String, Object> u, long delta, String info, String shortMsg) {
        long score = Server.num(u, "score");
        if (score + delta < 0) throw new Server.Refuse(shortMsg);
        u.put("score", score + delta);
        Server.add("bill", "uid", u.get("id"), "type", delta >= 0 ? 1L : 2L, "info", info,
                "num", String.valueOf(Math.abs(delta)), "addtime", Server.now());
    }

    static Map<String, Object> order(Server.Req r, Map<String, Object> u) {
        Map<String, Object> o = Server.need("order", "order_no", r.s("order_no"), "订单不存在");
        if (!Server.same(o.get("uid"), u.get("id"))) throw new Server.Refuse("订单不存在");
        if (Server.num(o, "paid") == 1) throw new Server.Refuse("订单已支付");
        return o;
    }

    static void register() {
        Server.on("api/user/giftslist", r -> {
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> g : Server.rows("gift"))
                out.add(Server.map("id", g.get("id"), "gift_name", g.get("gift_name"), "gift_img", Server.img("g" + g.get("id")),
                        "gift_price", String.valueOf(g.get("gift_price"))));
            return out;
        });
        Server.on("api/user/send_gifs", r -> {
            Map<String, Object> u = r.user();
            Map<String, Object> g = Server.need("gift", "id", r.s("gid"), "礼物不存在");
            Map<String, Object> c = Server.need("consultant", "id", r.s("cuid"), "咨询师不存在");
            long num = r.n("num");
            if (num < 1) throw new Server.Refuse("数量错误");
            move(u, -num * Server.num(g, "gift_price"), "赠送" + c.get("nickname") + g.get("gift_name") + "x" + num, "余额不足请充值");
            Server.add("giftsent", "uid", u.get("id"), "cid", c.get("id"), "gid", g.get("id"), "num", num);
            r.msg = "赠送成功";
            return null;
        });
        Server.on("api/home/mywallet", r -> {
            Map<String, Object> u = r.user();
            List<Object> recharge = new ArrayList<>();
            for (Map<String, Object> p : Server.rows("recharge")) recharge.add(Server.map("price", p.get("price"), "coin", p.get("coin")));
            return Server.map("score", Server.num(u, "score"), "recharge", recharge);
        });
        Server.on("api/home/buycion", r -> {
            Map<String, Object> u = r.user();
            long price = r.n("price");
            if (price < 1) throw new Server.Refuse("金额错误");
            String no = "C" + System.currentTimeMillis() + Server.RND.nextInt(1000);
            Server.add("order", "order_no", no, "uid", u.get("id"), "price", price, "coin", price * 10, "type", r.s("type", "1"), "paid", 0L);
            r.msg = "下单成功";
            return Server.map("order_no", no);
        });
        Server.on("api/home/wxcoinspay", r -> {
            Map<String, Object> o = order(r, r.user());
            String nonce = Long.toHexString(Server.RND.nextLong());
            // The sign here is the uppercase hex of Java's hashCode of the order number plus the
            // nonce, and appid and partnerid are fixed values; a WeChat Pay app request instead
            // carries a signature computed over its parameters with the merchant's key.
            return Server.json(Server.map("appid", "wxstub0000000000", "partnerid", "1900000000", "prepayid", "wx" + o.get("order_no"),
                    "timestamp", Server.now(), "package", "Sign=WXPay", "noncestr", nonce,
                    "sign", Integer.toHexString((o.get("order_no") + nonce).hashCode()).toUpperCase()));
        });
        Server.on("api/home/alcoinspay", r -> {
            Map<String, Object> o = order(r, r.user());
            // This order string has a fixed sign=stub and no sign_type or version field, unlike an
            // Alipay app-pay order string, which includes both and is signed with RSA over its
            // parameters.
            return "app_id=2021000000000000&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + java.net.URLEncoder.encode(Server.json(Server.map("out_trade_no", o.get("order_no"), "total_amount", o.get("price") + ".00",
                    "subject", o.get("coin") + "金币")), java.nio.charset.StandardCharsets.UTF_8)
                    + "&timestamp=" + Server.now() + "&sign=stub";
        });
        Server.on("api/home/bill", r -> {
            Map<String, Object> u = r.user();
            List<Object> out = new ArrayList<>();
            for (Map<String, Object> b : Server.where("bill", "uid", u.get("id"), "type", r.s("type")))
                out.add(0, Server.pick(b, "info", "num", "addtime"));
            return Server.map("bill", Server.map("data", out));
        });
    }
}
