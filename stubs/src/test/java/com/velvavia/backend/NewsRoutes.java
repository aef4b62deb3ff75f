// Part of the backend stand-in: news for personal users (HTML pages, read state per user) and
// messages for organisations (plain text), both seeded; removal per reader.
package com.velvavia.backend;

import com.velvavia.backend.BackendServer.Route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class NewsRoutes {

    private NewsRoutes() {
    }

    /** Seeded items for an audience ("user" or "public") that the reader has not removed, newest first. */
    private static List<JSONObject> visible(Store s, String audience, String readerId) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject n : Store.where(s.news, "audience", audience)) {
            if (readerId.isEmpty() || !s.newsRemoved.contains(audience + ":" + readerId + ":" + n.optString("newid"))) {
                rows.add(n);
            }
        }
        Store.newestFirst(rows, "newid");
        return rows;
    }

    static int unread(Store s, String userid) {
        int count = 0;
        for (JSONObject n : visible(s, "user", userid)) {
            if (!s.newsRead.contains(userid + ":" + n.optString("newid"))) {
                count++;
            }
        }
        return count;
    }

    private static void removeAll(Store s, String audience, String readerId) {
        for (JSONObject n : Store.where(s.news, "audience", audience)) {
            s.newsRemoved.add(audience + ":" + readerId + ":" + n.optString("newid"));
        }
    }

    static void register(Map<String, Route> routes, Store s) {
        routes.put("app/newinfo/list_user", r -> {
            Store.need(s.users, r.s("userid"), "用户不存在");
            JSONArray list = new JSONArray();
            for (JSONObject n : visible(s, "user", r.s("userid"))) {
                JSONObject o = Store.copy(n, "introduce", "title", "image", "content", "newid");
                o.put("isread", s.newsRead.contains(r.s("userid") + ":" + n.optString("newid")) ? "1" : "0");
                list.put(o);
            }
            return list;
        });
        routes.put("app/newinfo/isread", r -> {
            Store.need(s.users, r.s("userid"), "用户不存在");
            Store.need(s.news, r.s("newid"), "资讯不存在");
            s.newsRead.add(r.s("userid") + ":" + r.s("newid"));
            return null;
        });
        routes.put("app/newinfo/removeAll", r -> {
            Store.need(s.users, r.s("userid"), "用户不存在");
            removeAll(s, "user", r.s("userid"));
            return null;
        });
        routes.put("app/newinfo/message", r -> {
            if (r.has("userpublicid")) {
                Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject n : visible(s, "public", r.s("userpublicid"))) {
                list.put(Store.copy(n, "title", "addtime", "content", "introduce", "newid"));
            }
            return list;
        });
        routes.put("app/newinfo/removeAll_public", r -> {
            Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            removeAll(s, "public", r.s("userpublicid"));
            return null;
        });
    }
}
