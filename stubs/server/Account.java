// Stand-in for the backend's account paths: SMS codes, register, login, password reset, WeChat sign-in and phone
// binding, agreements, profile fields, account deletion.
import java.util.*;

class Account {
    static final Map<String, String> CODES = new HashMap<>();

    static String lastCode(String mobile) { return CODES.getOrDefault(mobile, ""); }

    static void checkCode(String mobile, String code) {
        if (code == null || !code.equals(CODES.get(mobile))) throw new Server.Refuse("验证码错误");
        CODES.remove(mobile);
    }

    /** A user as the app keeps it after login (RegisterBean.data.userinfo). */
    static Map<String, Object> userinfo(Map<String, Object> u) {
        if (u.get("token") == null) u.put("token", UUID.randomUUID().toString().replace("-", ""));
        Map<String, Object> m = Server.pick(u, "id", "username", "mobile", "nickname", "avatar", "token");
        m.put("ry_token", "ry" + u.get("token"));
        m.put("ry_uid", String.valueOf(u.get("id")));
        return m;
    }

    static Map<String, Object> newUser(String mobile, String password) {
        Map<String, Object> u = Server.add("user", "mobile", mobile, "password", password, "score", 0L, "is_newp", 1L,
                "gender", 1L, "birthday", "", "area", "");
        u.put("username", "u" + u.get("id"));
        u.put("nickname", "用户" + (mobile.length() > 4 ? mobile.substring(mobile.length() - 4) : u.get("id")));
        u.put("avatar", Server.img("u" + u.get("id")));
        return u;
    }

    static void register() {
        Server.on("api/sms/send", r -> {
            String mobile = r.s("mobile");
            if (!mobile.matches("1\\d{10}")) throw new Server.Refuse("手机号格式不正确");
            if ("resetpwd".equals(r.s("event", "")) && Server.find("user", "mobile", mobile) == null)
                throw new Server.Refuse("手机号未注册");
            String code = String.format("%06d", Server.RND.nextInt(1000000));
            CODES.put(mobile, code);
            Server.log("SMS code for " + mobile + " (" + r.s("event", "") + "): " + code);
            r.msg = "验证码已发送";
            return null;
        });
        Server.on("api/user/register", r -> {
            String mobile = r.s("mobile"), password = r.s("password");
            if (Server.find("user", "mobile", mobile) != null) throw new Server.Refuse("手机号已注册");
            checkCode(mobile, r.s("code"));
            r.msg = "注册成功";
            return Server.map("userinfo", userinfo(newUser(mobile, password)));
        });
        Server.on("api/user/login", r -> {
            Map<String, Object> u = Server.find("user", "mobile", r.s("mobile"));
            if (u == null || !Server.same(u.get("password"), r.s("password"))) throw new Server.Refuse("账号或密码错误");
            u.remove("tuijian_shown");
            r.msg = "登录成功";
            return Server.map("userinfo", userinfo(u));
        });
        Server.on("api/user/resetpwd", r -> {
            Map<String, Object> u = Server.need("user", "mobile", r.s("mobile"), "手机号未注册");
            checkCode(r.s("mobile"), r.s("captcha"));
            u.put("password", r.s("newpassword"));
            r.msg = "密码已重置";
            return null;
        });
        // The WeChat auth code stands for the WeChat account here: the same code signs in the same account.
        Server.on("api/user/wxlogin", r -> {
            String wx = r.s("code");
            Map<String, Object> u = Server.find("user", "wx", wx);
            if (u == null) { u = newUser("", ""); u.put("wx", wx); u.put("nickname", "微信用户" + u.get("id")); }
            r.msg = "登录成功";
            return Server.map("userinfo", userinfo(u));
        });
        Server.on("api/user/wxbindmobile", r -> {
            Map<String, Object> u = r.user();
            String phone = r.s("phone");
            Map<String, Object> other = Server.find("user", "mobile", phone);
            if (other != null && other != u) throw new Server.Refuse("手机号已被绑定");
            checkCode(phone, r.s("code"));
            u.put("mobile", phone);
            u.put("password", r.s("pass"));
            r.msg = "绑定成功";
            Map<String, Object> info = userinfo(u);
            return Server.pick(info, "token", "mobile", "ry_token", "ry_uid");
        });
        Server.on("api/user/agreement", r -> {
            Map<String, Object> a = Server.need("agreement", "name", r.s("name"), "没有该协议");
            return Server.map("title", a.get("name"), "content", a.get("content"));
        });
        Server.on("api/user/profile", r -> {
            Map<String, Object> u = r.user();
            for (String k : new String[]{"nickname", "gender", "birthday", "area"}) {
                if (!r.p.containsKey(k)) continue;
                String v = r.s(k);
                u.put(k, k.equals("gender") ? (Object) Long.valueOf(v.equals("0") ? 0 : 1) : v);
            }
            r.msg = "修改成功";
            return null;
        });
        Server.on("api/user/delaccount", r -> {
            Map<String, Object> u = r.user();
            Server.rows("user").remove(u);
            r.msg = "账号已注销";
            return null;
        });
    }
}
