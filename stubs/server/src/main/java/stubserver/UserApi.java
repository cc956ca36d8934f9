// Stand-in for the app's backend: sign-in, SMS codes, user data, coupons, prizes, positions and location sharing.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import static stubserver.StubServer.*;

final class UserApi {
    static void register() {
        on(8083, "sendCode", r -> {
            State.Code c = state.codes.computeIfAbsent(r.s("phone"), k -> new State.Code());
            c.code = String.format("%06d", ThreadLocalRandom.current().nextInt(1000000));
            c.jobName = "job" + state.id();
            c.type = r.i("type");
            c.count++;
            System.out.println("[stub] SMS to " + r.s("phone") + ": " + c.code);
            return m("jobName", c.jobName, "codeNum", String.valueOf(c.count));
        });
        on(8083, "loginByCode", r -> {
            checkCode(r);
            State.User u = state.userByPhone(r.s("phone"));
            if (u == null) {
                if (r.i("flag") != 1) throw new Fail(500, "该手机号未注册");
                u = newUser(r.s("phone"), "", r.s("channel"));
            }
            return m("userToken", signIn(u));
        });
        on(8083, "loginByPhone", r -> {
            State.User u = state.userByPhone(r.s("phone"));
            if (u == null || !r.s("password").equals(u.password)) throw new Fail(500, "手机号或密码错误");
            return m("userToken", signIn(u), "nickName", u.nickName, "phone", u.phone);
        });
        on(8083, "loginByOther", r -> {
            for (State.User u : state.users)
                if (r.s("openId").equals(r.i("type") == 2 ? u.openIdW : u.openIdQ) && !r.s("openId").isEmpty())
                    return m("type", r.i("type"), "userToken", m("userToken", signIn(u)));
            return m("type", 0, "userToken", null);
        });
        on(8083, "bindPhone", r -> {
            checkCode(r);
            State.User u = state.userByPhone(r.s("phone"));
            if (u == null) u = newUser(r.s("phone"), r.s("pwd"), r.s("channel"));
            if (r.i("type") == 2) u.openIdW = r.s("openId");
            else u.openIdQ = r.s("openId");
            if (!r.s("nickName").isEmpty()) u.nickName = r.s("nickName");
            if (!r.s("headImgUrl").isEmpty()) u.headImgUrl = r.s("headImgUrl");
            return m("userToken", signIn(u));
        });
        on(8083, "registerUser", r -> {
            checkCode(r);
            if (state.userByPhone(r.s("phone")) != null) throw new Fail(500, "该手机号已注册");
            if (r.s("password").isEmpty() || !r.s("password").equals(r.s("newPassword")))
                throw new Fail(500, "两次输入的密码不一致");
            State.User u = newUser(r.s("phone"), r.s("password"), "");
            return m("userToken", signIn(u), "phone", u.phone);
        });
        on(8083, "forgetPassword", r -> {
            checkCode(r);
            State.User u = state.userByPhone(r.s("phone"));
            if (u == null) throw new Fail(500, "该手机号未注册");
            u.password = r.s("password");
            return null;
        });
        on(8083, "loginOut", r -> {
            r.user().token = null;
            return "退出成功";
        });
        on(8083, "savePushToken", r -> {
            State.User u = r.user();
            u.appToken = r.s("appToken");
            u.tokenType = r.i("tokenType");
            return null;
        });
        on(8083, "getUserData", r -> userData(r.user()));
        on(8083, "getUserAccount", r -> {
            State.User u = r.user();
            return m("userMoney", m("balance", money(u.balance), "lockMoney", money(u.lockMoney),
                    "businessMoney", money(u.businessMoney), "money", money(u.deposit)));
        });
        on(8083, "getInviteData", r -> {
            State.User u = r.user();
            int invited = 0, consumed = 0;
            for (State.User f : state.users) {
                if (f.invitedBy != u.id) continue;
                invited++;
                for (State.Stay s : state.stays) if (s.userId == f.id && s.status == 2) { consumed++; break; }
            }
            double reward = 0;
            for (State.Prize p : state.prizes) {
                State.Coupon c = coupon(p.couponId);
                if (p.userId == u.id && c != null) reward += c.money;
            }
            return m("getMoney", String.valueOf(money(reward)), "consumeNum", String.valueOf(consumed), "inviteNum", String.valueOf(invited));
        });
        on(8083, "checkActivity", r -> {
            r.user();
            for (State.Message msg : state.messages) if (msg.flag == 1) return new Env(200, msg.name, null);
            throw new Fail(500, "暂无活动");
        });
        on(8083, "listCoupon", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (State.Coupon c : state.coupons)
                if (c.userId == u.id && c.used == r.i("isUse") && (r.d("money") <= 0 || c.condition <= r.d("money")) && (c.used == 1 || !c.expired()))
                    out.add(coupon(c));
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8084, "exchangeCoupon", r -> {
            State.User u = r.user();
            for (State.Coupon t : state.coupons) {
                if (t.userId != 0 || !r.s("couponCode").equalsIgnoreCase(t.code)) continue;
                for (State.Coupon c : state.coupons)
                    if (c.userId == u.id && t.code.equals(c.code)) throw new Fail(500, "该兑换码已使用");
                State.Coupon c = new State.Coupon();
                c.id = (int) state.id();
                c.userId = u.id;
                c.code = t.code;
                c.name = t.name;
                c.detail = t.detail;
                c.money = t.money;
                c.condition = t.condition;
                c.day = t.day;
                c.endTime = System.currentTimeMillis() + t.day * 86400000L;
                state.coupons.add(c);
                return null;
            }
            throw new Fail(500, "兑换码无效");
        });
        on(8083, "listH5ActivityLog", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (State.Prize p : state.prizes)
                if (p.userId == u.id) {
                    State.Coupon c = coupon(p.couponId);
                    out.add(m("id", p.id, "createTime", p.createTime, "detail", p.detail, "img", p.img, "coupon", c == null ? null : coupon(c)));
                }
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8084, "savePosition", r -> {
            State.User u = r.user();
            u.lat = r.d("lat");
            u.lon = r.d("lon");
            return null;
        });
        on(8084, "locationShare", r -> {
            State.User u = r.user();
            if (state.street(r.i("streetId")) == null) throw new Fail(500, "店铺不存在");
            State.Share sh = share(u, r.i("streetId"));
            if (sh == null) {
                sh = new State.Share();
                sh.userId = u.id;
                sh.streetId = r.i("streetId");
                state.shares.add(sh);
            }
            sh.flag = r.i("flag");
            sh.open = 1;
            sh.time = System.currentTimeMillis();
            return null;
        });
        on(8084, "ShareClose", r -> {
            State.Share sh = share(r.user(), r.i("streetId"));
            if (sh == null || sh.open == 0) throw new Fail(500, "当前没有共享位置");
            sh.open = 0;
            return null;
        });
    }

    static void checkCode(Req r) {
        State.Code c = state.codes.get(r.s("phone"));
        if (c == null || c.code == null || !c.code.equals(r.s("code")) || !c.jobName.equals(r.s("jobName")))
            throw new Fail(500, "验证码错误");
        c.code = null;
    }

    static State.User newUser(String phone, String password, String channel) {
        State.User u = new State.User();
        u.id = (int) state.id();
        u.phone = phone;
        u.password = password;
        u.channel = channel;
        u.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        state.users.add(u);
        return u;
    }

    static String signIn(State.User u) {
        if (u.token == null) u.token = UUID.randomUUID().toString().replace("-", "");
        return u.token;
    }

    static Object userData(State.User u) {
        boolean card = u.vipCardLastTime > System.currentTimeMillis();
        return m("id", u.id, "phone", u.phone, "nickName", u.nickName, "headImgUrl", u.headImgUrl, "gender", u.gender,
                "isAudit", u.isAudit, "isYajin", u.isYajin, "vipCardFlag", card ? u.vipCardFlag : 0,
                "vipCardLastTime", u.vipCardLastTime, "balance", money(u.balance));
    }

    static State.Coupon coupon(int id) {
        for (State.Coupon c : state.coupons) if (c.id == id) return c;
        return null;
    }

    static Object coupon(State.Coupon c) {
        return m("id", c.id, "name", c.name, "detail", c.detail, "money", c.money, "condition", c.condition,
                "day", c.day, "endTime", c.endTime, "isUse", c.used);
    }

    static State.Share share(State.User u, int streetId) {
        for (State.Share s : state.shares) if (s.userId == u.id && s.streetId == streetId) return s;
        return null;
    }
}
