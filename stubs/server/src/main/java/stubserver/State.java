// Stand-in for the app's backend: the server's in-memory data, loaded from seed.json.
package stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class State {
    public static final class User {
        public int id, gender, isYajin, isAudit, vipCardFlag, invitedBy, tokenType;
        public String phone, password, token, nickName, headImgUrl, openIdQ, openIdW, appToken, channel;
        public double balance, lockMoney, businessMoney, deposit;
        public long vipCardLastTime;
        public Double lat, lon;
    }

    public static final class Advert {
        public String imgUrl, jumpUrl;
    }

    public static final class Street {
        public int id, shopId, status;
        public String name, address, img, time, detail, jiaotong, parking, districtName, unit, doorNum;
        public double lat, lon;
        public List<String> imgs = new ArrayList<>();
    }

    /** A box (house); status 0 free, 1 in use, 2 resting; money is per minute. */
    public static final class House {
        public int id, streetId, status, type;
        public String number, img, function, otherService, otherServiceValue, trafficAndNavigation, welfaresValue, facilitiesValue;
        public double money;
        public boolean locked = true;
        public List<String> imgs = new ArrayList<>();
        public List<Integer> welfares = new ArrayList<>(), facilities = new ArrayList<>();
    }

    public static final class Item {
        public int id;
        public String name, img, code;
    }

    /** userId 0 = an exchange code template; otherwise a coupon the user holds. */
    public static final class Coupon {
        public int id, userId, used, day;
        public String code, name, detail;
        public double money, condition;
        public long endTime;

        boolean expired() {
            return endTime <= System.currentTimeMillis();
        }
    }

    public static final class Recharge {
        public int id, type;
        public double money, giveMoney;
    }

    public static final class Message {
        public int id, flag;
        public String name, img, url, detail;
        public long createTime;
    }

    public static final class Prize {
        public int id, userId, couponId;
        public String detail, img;
        public long createTime;
    }

    public static final class Shop {
        public int id, userId, status;
        public String name, img;
    }

    public static final class Card {
        public int id, userId;
        public String name, num;
    }

    /** A stay (house log); status 0 living, 1 closed and unpaid, 2 paid. */
    public static final class Stay {
        public long id, startTime, endTime;
        public int userId, houseId, status, opened, zhifuType, billed;
        public double money;
        public String couponId;
    }

    /** kind 1 recharge, 2 vip card, 3 deposit, 4 stay; state 0 created, 1 paid, 2 cancelled, 3 failed. */
    public static final class Order {
        public String orderNum;
        public int userId, kind, zhifuType, state;
        public long moneyId, createTime;
        public double amount, give;
    }

    /** kind 1 consumption, 2 recharge, 3 deposit (status 0 paid in, 1 refunded). */
    public static final class Detail {
        public long id, createTime;
        public int userId, kind, zhifuType, status;
        public String name;
        public double money, giveMoney;
    }

    /** kind 0 deposit refund, 1 income to alipay, 2 income to card, 3 red packet. */
    public static final class Tixian {
        public int id, userId, kind, auditStatus;
        public String name, trueName, account, cardName, cardId;
        public double money;
        public long createTime;
    }

    public static final class Share {
        public int userId, streetId, flag, open;
        public long time;
    }

    public static final class Code {
        public String code, jobName;
        public int type, count;
    }

    public List<User> users = new ArrayList<>();
    public List<Advert> adverts = new ArrayList<>();
    public List<Street> streets = new ArrayList<>();
    public List<House> houses = new ArrayList<>();
    public List<Item> welfares = new ArrayList<>(), facilities = new ArrayList<>(), functions = new ArrayList<>(), faultTypes = new ArrayList<>();
    public List<Coupon> coupons = new ArrayList<>();
    public List<Recharge> recharges = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Prize> prizes = new ArrayList<>();
    public List<Shop> shops = new ArrayList<>();
    public List<Card> cards = new ArrayList<>();
    public List<Stay> stays = new ArrayList<>();
    public List<Order> orders = new ArrayList<>();
    public List<Detail> details = new ArrayList<>();
    public List<Tixian> tixians = new ArrayList<>();
    public List<Share> shares = new ArrayList<>();
    public List<Map<String, String>> faults = new ArrayList<>(), bills = new ArrayList<>(), businessAccounts = new ArrayList<>();
    public Map<String, Code> codes = new HashMap<>();
    public Map<String, byte[]> oss = new HashMap<>();
    public double depositMoney;
    public double[] cardPrices = {}, cardDays = {};
    public long nextId = 1000;

    static State load() {
        State s = StubServer.GSON.fromJson(StubServer.seedJson(), State.class);
        long now = System.currentTimeMillis();
        for (Stay st : s.stays) {
            if (st.startTime <= 0) st.startTime = now + st.startTime;
            if (st.endTime < 0) st.endTime = now + st.endTime;
        }
        for (Detail d : s.details) if (d.createTime <= 0) d.createTime = now + d.createTime;
        for (Tixian t : s.tixians) if (t.createTime <= 0) t.createTime = now + t.createTime;
        for (Message m : s.messages) if (m.createTime <= 0) m.createTime = now + m.createTime;
        for (Prize p : s.prizes) if (p.createTime <= 0) p.createTime = now + p.createTime;
        for (Coupon c : s.coupons) if (c.endTime <= 0) c.endTime = now - c.endTime;
        for (User u : s.users) if (u.vipCardLastTime < 0) u.vipCardLastTime = now - u.vipCardLastTime;
        return s;
    }

    long id() {
        return ++nextId;
    }

    public User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users) if (token.equals(u.token)) return u;
        return null;
    }

    public User userByPhone(String phone) {
        for (User u : users) if (phone.equals(u.phone)) return u;
        return null;
    }

    public User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    public Street street(int id) {
        for (Street s : streets) if (s.id == id) return s;
        return null;
    }

    public House house(int id) {
        for (House h : houses) if (h.id == id) return h;
        return null;
    }

    public House houseByNumber(String number) {
        for (House h : houses) if (h.number.equals(number)) return h;
        return null;
    }

    public Stay stay(long id) {
        for (Stay s : stays) if (s.id == id) return s;
        return null;
    }

    public Shop shopOf(User u) {
        for (Shop s : shops) if (s.userId == u.id) return s;
        return null;
    }

    public Order order(String orderNum) {
        for (Order o : orders) if (o.orderNum.equals(orderNum)) return o;
        return null;
    }

    public Item function(String code) {
        for (Item i : functions) if (i.code.equals(code)) return i;
        return null;
    }
}
