// Stand-in for the app's backend: map and nearby lists, box details, bookings (stays), closing, bills and the lock service.
package stubserver;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class HouseApi {
    static void register() {
        on(8084, "getHomeHouse", r -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (State.Street s : byDistance(r)) {
                Map<String, Object> b = street(s, r);
                b.put("isCheck", (int) b.get("unUseHouseCount") > 0);
                out.add(b);
            }
            return out;
        });
        on(8084, "getHomeBoxList", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Street s : byDistance(r))
                if (r.l("streetId") == 0 || s.id == r.l("streetId"))
                    for (State.House h : state.houses) if (h.streetId == s.id) out.add(housePos(h, r));
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8084, "getFindMobox", r -> {
            List<Object> pos = new ArrayList<>(), streets = new ArrayList<>();
            for (State.Street s : byDistance(r)) {
                streets.add(street(s, r));
                for (State.House h : state.houses) if (h.streetId == s.id && h.status == 0) pos.add(housePos(h, r));
            }
            return m("housePos", pos, "street", streets);
        });
        on(8083, "myMoboxstreetIdDetails", r -> {
            State.Street s = state.street(r.i("streetId"));
            if (s == null) throw new Fail(500, "店铺不存在");
            Map<String, Object> b = street(s, r);
            List<Object> pos = new ArrayList<>(), imgs = new ArrayList<>();
            for (State.House h : state.houses) if (h.streetId == s.id) pos.add(housePos(h, r));
            for (String img : s.imgs) imgs.add(m("img", img));
            return m("street", b, "streetImg", imgs, "housePos", pos,
                    "unUseHouseCount", b.get("unUseHouseCount"), "houseCount", b.get("houseCount"));
        });
        on(8083, "myHouseDetails", r -> {
            State.House h = houseByNum(r);
            Map<String, Object> b = house(h);
            b.put("welfareList", items(state.welfares, h.welfares));
            b.put("facilitiesList", items(state.facilities, h.facilities));
            return b;
        });
        on(8083, "myMoboxHouseDetails", r -> {
            State.House h = houseByNum(r);
            Map<String, Object> b = house(h);
            b.put("welfares", items(state.welfares, h.welfares));
            b.put("facilities", items(state.facilities, h.facilities));
            return b;
        });
        on(8083, "saveHouseLog", r -> {
            State.User u = r.user();
            State.House h = state.house(r.i("id"));
            if (h == null) throw new Fail(500, "空间不存在");
            if (openStay(u) != null) throw new Fail(500, "您还有未完成的订单");
            if (h.status != 0) throw new Fail(500, "该空间暂不可预约");
            if (u.balance + u.lockMoney < h.money * 30) return new Env(5, "余额不足，请先充值", null);
            State.Stay st = new State.Stay();
            st.id = state.id();
            st.userId = u.id;
            st.houseId = h.id;
            st.startTime = System.currentTimeMillis();
            state.stays.add(st);
            h.status = 1;
            return stay(st);
        });
        on(8083, "findNoPay", r -> {
            State.Stay st = openStay(r.user());
            return st == null ? null : stay(st);
        });
        on(8083, "closeHouse", r -> {
            State.User u = r.user();
            State.Stay st = state.stay(r.l("houseLogId"));
            if (st == null || st.userId != u.id) throw new Fail(500, "订单不存在");
            if (st.status != 0) throw new Fail(500, "订单已结束");
            State.House h = state.house(st.houseId);
            st.endTime = System.currentTimeMillis();
            double total = cost(st, h);
            if (!r.s("couponId").isEmpty()) {
                State.Coupon c = UserApi.coupon(r.i("couponId"));
                if (c == null || c.userId != u.id || c.used == 1 || c.expired()) throw new Fail(500, "优惠券不可用");
                if (c.condition > total) throw new Fail(500, "未达到优惠券使用条件");
                c.used = 1;
                st.couponId = r.s("couponId");
                total = Math.max(0, total - c.money);
            }
            st.money = money(total);
            st.status = 1;
            h.status = 0;
            h.locked = true;
            if (st.money == 0) PayApi.payStay(st, 0);
            return null;
        });
        on(8083, "getHouseLogDetail", r -> {
            State.Stay st = state.stay(r.l("id"));
            if (st == null || st.userId != r.user().id) throw new Fail(500, "订单不存在");
            return stay(st);
        });
        on(8083, "getMyHouseLog", r -> page(stays(r.user(), -1), r.i("pageNum"), r.i("pageSize")));
        on(8083, "listHouseLog", r -> page(stays(r.user(), 2), r.i("pageNum"), r.i("pageSize")));
        on(8083, "makeBill", r -> {
            State.User u = r.user();
            List<State.Stay> picked = new ArrayList<>();
            double total = 0;
            for (String id : r.s("ids").split(",")) {
                State.Stay st = id.isBlank() ? null : state.stay(Long.parseLong(id.trim()));
                if (st == null || st.userId != u.id || st.status != 2 || st.billed == 1) throw new Fail(500, "订单不可开票");
                picked.add(st);
                total += st.money;
            }
            for (State.Stay st : picked) st.billed = 1;
            Map<String, String> bill = new LinkedHashMap<>(r.p);
            bill.remove("userToken");
            bill.put("userId", String.valueOf(u.id));
            bill.put("amount", String.valueOf(money(total)));
            state.bills.add(bill);
            return null;
        });
        on(8086, "openHouse", r -> {
            State.User u = r.user();
            for (State.Street s : state.streets)
                if (r.s("hardwareNum").equals(s.doorNum)) return "";
            State.House h = state.houseByNumber(r.s("hardwareNum"));
            if (h == null) throw new Fail(500, "未知的设备编号");
            State.Stay st = openStay(u);
            if (st == null || st.status != 0 || st.houseId != h.id)
                throw new Fail(500, h.status == 0 ? "请先预约该空间" : "该空间正在使用中");
            h.locked = false;
            return String.valueOf(st.id);
        });
    }

    static List<State.Street> byDistance(Req r) {
        List<State.Street> list = new ArrayList<>(state.streets);
        list.sort(Comparator.comparingDouble(s -> km(r.d("lat"), r.d("lon"), s.lat, s.lon)));
        return list;
    }

    static Map<String, Object> street(State.Street s, Req r) {
        int count = 0, free = 0;
        double min = Double.MAX_VALUE;
        for (State.House h : state.houses)
            if (h.streetId == s.id) {
                count++;
                if (h.status == 0) free++;
                min = Math.min(min, h.money * ("天".equals(s.unit) ? 1440 : 60));
            }
        String price = count == 0 || min == 0 ? "0" : fmt(min) + "&" + (s.unit == null ? "时" : s.unit) + "起";
        return m("id", s.id, "name", s.name, "address", s.address, "img", s.img, "time", s.time,
                "lat", s.lat, "lon", s.lon, "money", price, "status", s.status,
                "distance", km(r.d("lat"), r.d("lon"), s.lat, s.lon), "houseCount", count, "unUseHouseCount", free,
                "detail", s.detail, "jiaotong", s.jiaotong, "parking", s.parking);
    }

    static Map<String, Object> housePos(State.House h, Req r) {
        State.Street s = state.street(h.streetId);
        return m("id", h.id, "number", h.number, "imgs", h.img, "address", s.address, "time", s.time, "money", h.money,
                "distance", km(r.d("lat"), r.d("lon"), s.lat, s.lon), "status", h.status, "streetId", s.id,
                "lat", s.lat, "lon", s.lon);
    }

    static Map<String, Object> house(State.House h) {
        State.Street s = state.street(h.streetId);
        State.Item f = state.function(h.function);
        return m("id", h.id, "number", h.number, "img", h.img, "imgs", h.imgs, "money", h.money, "status", h.status,
                "type", h.type, "locked", h.locked, "streetId", s.id, "streetName", s.name, "address", s.address,
                "time", s.time, "lat", s.lat, "lon", s.lon, "otherService", h.otherService,
                "trafficAndNavigation", h.trafficAndNavigation, "function", f == null ? null : m("chName", f.name, "code", f.code));
    }

    static State.House houseByNum(Req r) {
        State.House h = state.houseByNumber(r.s("hardwareNum"));
        if (h == null) throw new Fail(500, "未知的设备编号");
        return h;
    }

    static List<Object> items(List<State.Item> all, List<Integer> ids) {
        List<Object> out = new ArrayList<>();
        for (State.Item i : all) if (ids.contains(i.id)) out.add(m("id", i.id, "img", i.img, "name", i.name));
        return out;
    }

    static State.Stay openStay(State.User u) {
        for (State.Stay st : state.stays) if (st.userId == u.id && st.status < 2) return st;
        return null;
    }

    /** Price of a stay so far: per-minute price times minutes, 30 minutes at least. */
    static double cost(State.Stay st, State.House h) {
        long end = st.status == 0 ? System.currentTimeMillis() : st.endTime;
        return money(Math.max(30, (end - st.startTime) / 60000) * h.money);
    }

    static List<Object> stays(State.User u, int status) {
        List<Object> out = new ArrayList<>();
        for (State.Stay st : newestFirst())
            if (st.userId == u.id && (status < 0 || st.status == status && st.billed == 0 && st.money > 0)) out.add(stay(st));
        return out;
    }

    static List<State.Stay> newestFirst() {
        List<State.Stay> list = new ArrayList<>(state.stays);
        list.sort((a, b) -> Long.compare(b.startTime, a.startTime));
        return list;
    }

    static Map<String, Object> stay(State.Stay st) {
        State.House h = state.house(st.houseId);
        State.Street s = state.street(h.streetId);
        State.Item f = state.function(h.function);
        long end = st.status == 0 ? System.currentTimeMillis() : st.endTime;
        return m("id", st.id, "houseId", h.id, "number", h.number, "headImg", h.img, "img", h.img, "name", s.name,
                "address", s.address, "lat", s.lat, "lon", s.lon, "startTime", st.startTime, "endTime", st.endTime,
                "allTime", end - st.startTime, "money", st.status == 0 ? cost(st, h) : st.money, "price", h.money,
                "status", st.status, "zhifuType", st.zhifuType, "function", f == null ? null : m("chName", f.name, "code", f.code));
    }

    static String fmt(double v) {
        double r = money(v);
        return r == Math.rint(r) ? String.valueOf((long) r) : String.valueOf(r);
    }
}
