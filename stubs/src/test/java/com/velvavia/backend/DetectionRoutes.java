// Part of the backend stand-in: urine test records (detectioninfo) per person and per project.
package com.velvavia.backend;

import com.velvavia.backend.BackendServer.Fail;
import com.velvavia.backend.BackendServer.Route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.velvavia.backend.Store.row;

final class DetectionRoutes {

    private DetectionRoutes() {
    }

    /** The record as the list and query screens read it: the 14 items, addtime, name, id. */
    static JSONObject record(Store s, JSONObject d) throws Exception {
        JSONObject o = Store.copy(d, Store.ITEMS);
        JSONObject p = s.persons.get(d.optString("userdetectionid"));
        o.put("addtime", d.optString("addtime"));
        o.put("name", p == null ? "" : p.optString("name"));
        o.put("detectioninfoid", d.opt("detectioninfoid"));
        return o;
    }

    static void register(Map<String, Route> routes, Store s) {
        routes.put("app/detectioninfo/add", r -> {
            Store.need(s.persons, r.s("userdetectionid"), "检测人不存在");
            JSONObject d = row("userdetectionid", r.s("userdetectionid"),
                    "proid", r.s("proid"),
                    "addtime", Store.normaliseTime(r.s("addtime")));
            for (String item : Store.ITEMS) {
                d.put(item, r.s(item));
            }
            s.insert(s.detections, "detectioninfoid", d);
            return row("detectioninfoid", d.opt("detectioninfoid"));
        });
        routes.put("app/detectioninfo/list", r -> {
            Store.need(s.persons, r.s("userdetectionid"), "检测人不存在");
            JSONArray list = new JSONArray();
            for (JSONObject d : s.detectionsOf(r.s("userdetectionid"), r.s("proid"))) {
                list.put(record(s, d));
            }
            return list;
        });
        routes.put("app/detectioninfo/query", r -> {
            Store.need(s.persons, r.s("userdetectionid"), "检测人不存在");
            List<JSONObject> rows = s.detectionsOf(r.s("userdetectionid"), r.s("proid"));
            if (rows.isEmpty()) {
                throw new Fail("暂无检测数据");
            }
            return record(s, rows.get(0));
        });
        routes.put("app/detectioninfo/queryDataByUserid", r -> {
            Store.need(s.users, r.s("userid"), "用户不存在");
            List<JSONObject> rows = new ArrayList<>();
            for (JSONObject link : FamilyRoutes.links(s, r.s("userid"))) {
                rows.addAll(s.detectionsOf(link.optString("userdetectionid"), ""));
            }
            Store.newestFirst(rows, "detectioninfoid");
            JSONArray list = new JSONArray();
            for (JSONObject d : rows) {
                JSONObject p = s.persons.get(d.optString("userdetectionid"));
                JSONObject o = record(s, d);
                o.put("birthday", p.optString("birthday"));
                o.put("idcard", p.optString("idcard"));
                o.put("userdetectionid", p.opt("userdetectionid"));
                o.put("userid", r.s("userid"));
                o.put("sex", Store.sexText(p.optString("sex")));
                list.put(o);
            }
            return list;
        });
    }
}
