// Stand-in for the app's backend: splash adverts, messages, fault types and fault reports.
package stubserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static stubserver.StubServer.*;

final class MessageApi {
    static void register() {
        on(8083, "getAdvertisement", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Advert a : state.adverts) out.add(m("imgUrl", a.imgUrl, "jumpUrl", a.jumpUrl));
            return out;
        });
        on(8084, "listMessage", r -> {
            List<Object> out = new ArrayList<>();
            List<State.Message> list = new ArrayList<>(state.messages);
            list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
            for (State.Message msg : list) {
                if (msg.flag == r.i("flag"))
                    out.add(m("id", msg.id, "name", msg.name, "img", msg.img, "url", msg.url, "detail", msg.detail,
                            "flag", msg.flag, "createTime", msg.createTime));
            }
            return page(out, r.i("pageNum"), r.i("pageSize"));
        });
        on(8084, "getFaultType", r -> {
            List<Object> out = new ArrayList<>();
            for (State.Item t : state.faultTypes)
                if (t.code.equals(r.s("flag"))) out.add(m("id", t.id, "name", t.name));
            return out;
        });
        on(8084, "saveFaultDetail", r -> {
            State.User u = r.user();
            Map<String, String> f = new LinkedHashMap<>(r.p);
            f.remove("userToken");
            f.put("userId", String.valueOf(u.id));
            state.faults.add(f);
            return null;
        });
    }
}
