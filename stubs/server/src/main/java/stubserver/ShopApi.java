// Stand-in for the app's backend: the merchant side (shop, its streets and spaces, orders, income).
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class ShopApi {
    static void register() {
        on(8083, "joinShop", r -> {
            State.User u = r.user();
            if (state.shopOf(u) != null) return new Env(200, "您已是店主", null);
            State.Shop s = new State.Shop();
            s.id = (int) state.id();
            s.userId = u.id;
            s.name = u.nickName + "的小店";
            s.img = u.headImgUrl;
            state.shops.add(s);
            return null;
        });
        on(8083, "getMyShop", r -> {
            State.User u = r.user();
            State.Shop s = shop(u);
            Calendar c = Calendar.getInstance();
            c.set(Calendar.HOUR_OF_DAY, 0);
            c.set(Calendar.MINUTE, 0);
            c.set(Calendar.SECOND, 0);
            c.set(Calendar.MILLISECOND, 0);
            long today = c.getTimeInMillis(), yesterday = today - 86400000L;
            double all = 0, yest = 0;
            for (State.Stay st : paidStays(s)) {
                all += st.money;
                if (st.endTime >= yesterday && st.endTime < today) yest += st.money;
            }
            return m("id", s.id, "name", s.name, "img", s.img, "aMoney", HouseApi.fmt(money(all)),
                    "yMoney", HouseApi.fmt(money(yest)), "tMoney", HouseApi.fmt(money(u.businessMoney)));
        });
        on(8083, "getAllMoney", r -> {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            List<Object> out = new ArrayList<>();
            for (State.Stay st : paidStays(shop(r.user()))) {
                State.House h = state.house(st.houseId);
                out.add(m("id", st.id, "name", state.street(h.streetId).name + " " + h.number,
                        "createTime", f.format(new Date(st.endTime)), "money", st.money));
            }
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8083, "addBusinessAccount", r -> {
            State.User u = r.user();
            state.businessAccounts.removeIf(a -> a.get("userId").equals(String.valueOf(u.id)));
            Map<String, String> a = new LinkedHashMap<>(r.p);
            a.remove("userToken");
            a.put("userId", String.valueOf(u.id));
            state.businessAccounts.add(a);
            return null;
        });
        on(8083, "listShopStreet", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Street s : streets(shop(r.user())))
                out.add(m("id", s.id, "img", s.img, "name", s.name, "address", s.address, "status", s.status));
            return out;
        });
        on(8083, "getStreet", r -> {
            State.Street s = ownStreet(r, r.i("streetId"));
            List<Object> imgs = new ArrayList<>();
            for (String img : s.imgs) imgs.add(m("img", img));
            return List.of(m("street", m("id", s.id, "lat", s.lat, "lon", s.lon, "address", s.address, "name", s.name,
                    "time", s.time, "parking", s.parking, "jiaotong", s.jiaotong, "detail", s.detail),
                    "districtName", s.districtName, "streetImg", imgs));
        });
        on(8083, "editStreet", r -> {
            State.Street s = ownStreet(r, r.i("streetId"));
            s.name = r.s("name");
            s.time = r.s("time");
            s.detail = r.s("detail");
            s.jiaotong = r.s("jiaotong");
            s.parking = r.s("parking");
            s.imgs = split(r.s("streetImg"));
            if (!s.imgs.isEmpty()) s.img = s.imgs.get(0);
            return null;
        });
        on(8083, "listShopHouse", r -> {
            State.Street s = ownStreet(r, r.i("streetId"));
            List<Object> out = new ArrayList<>();
            for (State.House h : state.houses)
                if (h.streetId == s.id)
                    out.add(m("houseId", h.id, "img", h.img, "number", h.number, "imgNum", h.imgs.size(), "status", h.status));
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8083, "getShopHouse", r -> {
            State.House h = ownHouse(r, r.i("houseId"));
            return m("houseId", h.id, "streetId", h.streetId, "hardwareNum", Integer.valueOf(h.number), "status", h.status,
                    "houseImg", String.join(",", h.imgs), "welfares", join(h.welfares), "welfaresValue", h.welfaresValue,
                    "facilities", join(h.facilities), "facilitiesValue", h.facilitiesValue, "otherService", h.otherService,
                    "otherServiceValue", h.otherServiceValue, "trafficAndNavigation", h.trafficAndNavigation, "money", h.money);
        });
        on(8083, "editShopHouse", r -> {
            State.House h = ownHouse(r, r.i("houseId"));
            ownStreet(r, r.i("streetId"));
            State.House other = state.houseByNumber(r.s("hardwareNum"));
            if (other != null && other != h) throw new Fail(500, "设备编号已被使用");
            if (h.status == 1) throw new Fail(500, "空间使用中，暂不能编辑");
            h.streetId = r.i("streetId");
            h.number = r.s("hardwareNum");
            h.status = r.i("status");
            h.imgs = split(r.s("houseImg"));
            if (!h.imgs.isEmpty()) h.img = h.imgs.get(0);
            h.welfares = ids(r.s("welfares"));
            h.welfaresValue = r.s("welfaresValue");
            h.facilities = ids(r.s("facilities"));
            h.facilitiesValue = r.s("facilitiesValue");
            h.otherService = r.s("otherService");
            h.otherServiceValue = r.s("otherServiceValue");
            h.trafficAndNavigation = r.s("trafficAndNavigation");
            return null;
        });
        on(8083, "getLockAndOther", r -> {
            shop(r.user());
            return m("welfares", selectable(state.welfares), "facilities", selectable(state.facilities));
        });
        on(8083, "listShopOrder", r -> {
            State.Shop s = shop(r.user());
            int want = r.i("type") == 1 ? 2 : r.i("type") == 2 ? 0 : 1;
            List<Object> out = new ArrayList<>();
            for (State.Stay st : HouseApi.newestFirst()) {
                State.House h = state.house(st.houseId);
                if (st.status != want || state.street(h.streetId).shopId != s.id) continue;
                out.add(m("houseLogId", st.id, "num", h.number, "name", state.user(st.userId).nickName,
                        "startTime", st.startTime, "endTime", st.status == 0 ? System.currentTimeMillis() : st.endTime,
                        "status", st.opened, "zhifuType", st.zhifuType, "money", st.status == 0 ? HouseApi.cost(st, h) : st.money));
            }
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8083, "doOpenSpace", r -> {
            State.Shop s = shop(r.user());
            State.Stay st = state.stay(r.l("houseId"));
            if (st == null || state.street(state.house(st.houseId).streetId).shopId != s.id) throw new Fail(500, "订单不存在");
            st.opened = 1;
            state.house(st.houseId).locked = false;
            return null;
        });
    }

    static State.Shop shop(State.User u) {
        State.Shop s = state.shopOf(u);
        if (s == null) throw new Fail(500, "您还不是店主");
        return s;
    }

    static List<State.Street> streets(State.Shop shop) {
        List<State.Street> out = new ArrayList<>();
        for (State.Street s : state.streets) if (s.shopId == shop.id) out.add(s);
        return out;
    }

    static State.Street ownStreet(Req r, int id) {
        State.Street s = state.street(id);
        if (s == null || s.shopId != shop(r.user()).id) throw new Fail(500, "店铺不存在");
        return s;
    }

    static State.House ownHouse(Req r, int id) {
        State.House h = state.house(id);
        if (h == null) throw new Fail(500, "空间不存在");
        ownStreet(r, h.streetId);
        return h;
    }

    static List<State.Stay> paidStays(State.Shop shop) {
        List<State.Stay> out = new ArrayList<>();
        for (State.Stay st : state.stays)
            if (st.status == 2 && state.street(state.house(st.houseId).streetId).shopId == shop.id) out.add(st);
        out.sort((a, b) -> Long.compare(b.endTime, a.endTime));
        return out;
    }

    static List<Object> selectable(List<State.Item> items) {
        List<Object> out = new ArrayList<>();
        for (State.Item i : items) out.add(m("id", i.id, "img", i.img, "name", i.name, "isSelect", false));
        return out;
    }

    static List<String> split(String s) {
        List<String> out = new ArrayList<>();
        for (String x : s.split(",")) if (!x.isBlank()) out.add(x.trim());
        return out;
    }

    static List<Integer> ids(String s) {
        List<Integer> out = new ArrayList<>();
        for (String x : split(s)) out.add(Integer.parseInt(x));
        return out;
    }

    static String join(List<Integer> ids) {
        StringBuilder b = new StringBuilder();
        for (Integer id : ids) b.append(b.length() == 0 ? "" : ",").append(id);
        return b.toString();
    }
}
