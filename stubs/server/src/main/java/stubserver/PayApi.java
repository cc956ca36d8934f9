// Stand-in for the app's backend: orders and payment callbacks, recharges, deposit, wallet details and withdrawals.
package stubserver;

import java.util.ArrayList;
import java.util.List;

import static stubserver.StubServer.*;

final class PayApi {
    static void register() {
        on(8084, "findAllRechargeMoney", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Recharge c : state.recharges)
                if (c.type == r.i("type")) out.add(m("id", c.id, "money", c.money, "giveMoney", c.giveMoney, "type", c.type));
            return out;
        });
        on(8085, "addOrder", r -> {
            State.User u = r.user();
            State.Order o = new State.Order();
            o.orderNum = "MB" + System.currentTimeMillis() + state.id();
            o.userId = u.id;
            o.kind = r.i("status");
            o.moneyId = r.l("moneyId");
            o.zhifuType = r.i("zhifuType");
            o.createTime = System.currentTimeMillis();
            String subject;
            if (o.kind == 1) {
                State.Recharge c = null;
                for (State.Recharge x : state.recharges) if (x.id == o.moneyId) c = x;
                if (c == null) throw new Fail(500, "充值金额不存在");
                o.amount = c.money;
                o.give = c.giveMoney;
                subject = "余额充值";
            } else if (o.kind == 2) {
                if (o.moneyId < 1 || o.moneyId > state.cardPrices.length) throw new Fail(500, "会员卡类型不存在");
                o.amount = state.cardPrices[(int) o.moneyId - 1];
                subject = "会员卡";
            } else if (o.kind == 3) {
                if (u.isYajin == 1) throw new Fail(500, "您已缴纳押金");
                o.amount = state.depositMoney;
                subject = "押金";
            } else if (o.kind == 4) {
                State.Stay st = state.stay(o.moneyId);
                if (st == null || st.userId != u.id || st.status != 1) throw new Fail(500, "订单不存在或无需支付");
                if (!r.s("couponId").isEmpty() && st.couponId == null) {
                    State.Coupon c = UserApi.coupon(r.i("couponId"));
                    if (c == null || c.userId != u.id || c.used == 1 || c.condition > st.money || c.expired()) throw new Fail(500, "优惠券不可用");
                    c.used = 1;
                    st.couponId = r.s("couponId");
                    st.money = money(Math.max(0, st.money - c.money));
                }
                o.amount = st.money;
                subject = "空间使用费";
            } else throw new Fail(500, "未知的订单类型");
            if (o.zhifuType == 0) {
                if (o.kind == 1) throw new Fail(500, "充值不能使用余额支付");
                if (u.balance + u.lockMoney < o.amount) throw new Fail(500, "余额不足");
                double fromBalance = Math.min(u.balance, o.amount);
                u.balance = money(u.balance - fromBalance);
                u.lockMoney = money(u.lockMoney - (o.amount - fromBalance));
                state.orders.add(o);
                paid(o);
            } else state.orders.add(o);
            // The body imitates an Alipay app-pay order string, but it has a fixed app_id and no
            // sign, timestamp or charset fields, so Alipay would reject it, unlike a real order
            // string, which the server signs.
            String body = "app_id=stub&method=alipay.trade.app.pay&out_trade_no=" + o.orderNum + "&total_amount=" + o.amount + "&subject=" + subject;
            // These WeChat Pay fields are not issued by WeChat: prepayid and noncestr just reuse
            // the order number, and partnerid and sign are fixed text, so the WeChat SDK's payment
            // request would fail, unlike one built from a real prepay response.
            String json = GSON.toJson(m("appid", "stub", "partnerid", "stub", "prepayid", o.orderNum, "package", "Sign=WXPay",
                    "noncestr", o.orderNum, "timestamp", String.valueOf(o.createTime / 1000), "sign", "stub"));
            return m("orderNum", o.orderNum, "money", o.amount, "body", body, "jsonStr", json);
        });
        on(8085, "zhifuSuccessBack", r -> {
            State.Order o = order(r);
            if (o.state != 1) paid(o);
            return null;
        });
        on(8085, "zhifuQuxiaoBack", r -> end(r, 2));
        on(8085, "zhifuUnSuccessBack", r -> end(r, 3));
        on(8085, "refundOrder", r -> {
            State.User u = r.user();
            refundDeposit(u);
            return null;
        });
        on(8083, "listDetailLogs", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            List<State.Detail> list = new ArrayList<>(state.details);
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            for (State.Detail d : list) {
                if (d.userId == u.id && d.kind == r.i("type"))
                    out.add(m("id", d.id, "name", d.name, "money", d.money, "giveMoney", d.giveMoney,
                            "createTime", d.createTime, "status", d.status, "type", d.zhifuType));
            }
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8083, "tixian", r -> {
            State.User u = r.user();
            if (r.i("type") == 0) {
                log(u, 0, refundDeposit(u), r.s("alipay"), null);
                return null;
            }
            if (r.d("money") <= 0 || r.d("money") > u.businessMoney) throw new Fail(500, "提现金额超出可提现额度");
            u.businessMoney = money(u.businessMoney - r.d("money"));
            log(u, 1, r.d("money"), r.s("alipay"), null);
            return null;
        });
        on(8083, "getUserTixian", r -> {
            State.User u = r.user();
            if (u.balance <= 1) throw new Fail(500, "余额大于1元才能提现");
            State.Tixian t = log(u, 3, u.balance, r.s("account"), null);
            t.name = r.s("name");
            u.balance = 0;
            return null;
        });
        on(8084, "getUserTiXianLog", r -> logs(r.user(), 3));
        on(8083, "getCardDetail", r -> {
            State.User u = r.user();
            List<Object> out = new ArrayList<>();
            for (State.Card c : state.cards) if (c.userId == u.id) out.add(m("id", c.id, "name", c.name, "num", c.num));
            return out;
        });
        on(8083, "doTixian", r -> {
            State.User u = r.user();
            State.Card card = null;
            for (State.Card c : state.cards) if (c.userId == u.id && c.id == r.i("cardId")) card = c;
            if (card == null) throw new Fail(500, "请选择银行卡");
            if (u.businessMoney <= 0) throw new Fail(500, "没有可提现的金额");
            log(u, 2, u.businessMoney, card.num, card);
            u.businessMoney = 0;
            return null;
        });
        on(8083, "listTixianLog", r -> {
            State.User u = r.user();
            return List.of(m("money", money(u.businessMoney), "tixianLogs", page(logs(u, 1, 2), r.i("pageNum"), r.i("pageSize"))));
        });
    }

    static State.Order order(Req r) {
        State.Order o = state.order(r.s("orderNum"));
        if (o == null || o.userId != r.user().id) throw new Fail(500, "订单不存在");
        return o;
    }

    static Object end(Req r, int newState) {
        State.Order o = order(r);
        if (o.state == 1) throw new Fail(500, "订单已支付");
        o.state = newState;
        return null;
    }

    /** Marks an order paid and applies what was bought. */
    static void paid(State.Order o) {
        o.state = 1;
        State.User u = state.user(o.userId);
        int paidBy = o.zhifuType == 0 ? 0 : 3 - o.zhifuType; // records: 0 balance, 1 Alipay, 2 WeChat (addOrder: 1 WeChat, 2 Alipay)
        if (o.kind == 1) {
            u.balance = money(u.balance + o.amount);
            u.lockMoney = money(u.lockMoney + o.give);
            detail(u, 2, 0, "余额充值", o.amount, o.give, paidBy, 0);
        } else if (o.kind == 2) {
            long now = System.currentTimeMillis();
            u.vipCardFlag = (int) o.moneyId;
            u.vipCardLastTime = Math.max(now, u.vipCardLastTime) + (long) (state.cardDays[(int) o.moneyId - 1] * 86400000L);
        } else if (o.kind == 3) {
            u.isYajin = 1;
            u.deposit = o.amount;
            detail(u, 3, 0, "缴纳押金", o.amount, 0, paidBy, 0);
        } else payStay(state.stay(o.moneyId), paidBy);
    }

    static void payStay(State.Stay st, int zhifuType) {
        st.status = 2;
        st.zhifuType = zhifuType;
        State.House h = state.house(st.houseId);
        State.Street s = state.street(h.streetId);
        detail(state.user(st.userId), 1, st.id, s.name + " " + h.number, st.money, 0, zhifuType, 0);
        for (State.Shop shop : state.shops)
            if (shop.id == s.shopId) {
                State.User owner = state.user(shop.userId);
                owner.businessMoney = money(owner.businessMoney + st.money);
            }
    }

    static double refundDeposit(State.User u) {
        if (u.isYajin == 0) throw new Fail(500, "没有可退的押金");
        if (HouseApi.openStay(u) != null) throw new Fail(500, "您还有未完成的订单");
        double amount = u.deposit;
        int paidBy = 0; // the refund goes back by the channel the deposit was paid by
        for (State.Detail d : state.details) if (d.userId == u.id && d.kind == 3 && d.status == 0) paidBy = d.zhifuType;
        detail(u, 3, 0, "押金退款", amount, 0, paidBy, 1);
        u.deposit = 0;
        u.isYajin = 0;
        return amount;
    }

    static void detail(State.User u, int kind, long id, String name, double money, double give, int zhifuType, int status) {
        State.Detail d = new State.Detail();
        d.id = id == 0 ? state.id() : id;
        d.userId = u.id;
        d.kind = kind;
        d.name = name;
        d.money = money;
        d.giveMoney = give;
        d.zhifuType = zhifuType;
        d.status = status;
        d.createTime = System.currentTimeMillis();
        state.details.add(d);
    }

    static State.Tixian log(State.User u, int kind, double money, String account, State.Card card) {
        State.Tixian t = new State.Tixian();
        t.id = (int) state.id();
        t.userId = u.id;
        t.kind = kind;
        t.money = money(money);
        t.account = account;
        t.name = kind == 0 ? "押金退款" : "提现";
        t.trueName = u.nickName;
        t.cardName = card == null ? "支付宝" : card.name;
        t.cardId = account;
        t.createTime = System.currentTimeMillis();
        state.tixians.add(t);
        return t;
    }

    static List<Object> logs(State.User u, int... kinds) {
        List<Object> out = new ArrayList<>();
        List<State.Tixian> list = new ArrayList<>(state.tixians);
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        for (State.Tixian t : list) {
            if (t.userId == u.id && java.util.Arrays.stream(kinds).anyMatch(k -> k == t.kind))
                out.add(m("id", t.id, "name", t.name, "trueName", t.trueName, "money", t.money, "auditStatus", t.auditStatus,
                        "createTime", t.createTime, "cardName", t.cardName, "cardId", t.cardId));
        }
        return out;
    }
}
