// Part of the backend stand-in: family members of a personal user (userfamily) and detected persons
// (userdetection) of users and organisations.
package com.velvavia.backend;

import com.velvavia.backend.BackendServer.Fail;
import com.velvavia.backend.BackendServer.Route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static com.velvavia.backend.Store.row;

final class FamilyRoutes {

    static final int MAX_MEMBERS = 5;

    private FamilyRoutes() {
    }

    /** A user's family links, self first, then in the order they were added. */
    static List<JSONObject> links(Store s, String userid) {
        List<JSONObject> rows = Store.where(s.family, "userid", userid);
        rows.sort((a, b) -> a.optBoolean("isself") != b.optBoolean("isself") ? (a.optBoolean("isself") ? -1 : 1)
                : Integer.compare(a.optInt("userfamilyid"), b.optInt("userfamilyid")));
        return rows;
    }

    static JSONObject linkOf(Store s, String userdetectionid) {
        List<JSONObject> rows = Store.where(s.family, "userdetectionid", userdetectionid);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static void deletePerson(Store s, String userdetectionid) {
        s.persons.remove(userdetectionid);
        s.detections.values().removeIf(d -> userdetectionid.equals(d.optString("userdetectionid")));
        s.projectUsers.values().removeIf(pu -> userdetectionid.equals(pu.optString("userdetectionid")));
    }

    static void register(Map<String, Route> routes, Store s) {
        routes.put("app/userfamily/list", r -> {
            Store.need(s.users, r.s("userid"), "用户不存在");
            JSONArray list = new JSONArray();
            for (JSONObject link : links(s, r.s("userid"))) {
                JSONObject p = s.persons.get(link.optString("userdetectionid"));
                list.put(row("userid", link.opt("userid"), "terms", link.optString("terms"), "image", p.optString("image"),
                        "name", p.optString("name"), "userdetectionid", p.opt("userdetectionid"),
                        "userfamilyid", link.opt("userfamilyid"), "addtime", link.optString("addtime"),
                        "isself", link.optBoolean("isself")));
            }
            return list;
        });
        routes.put("app/userfamily/delete", r -> {
            String[] ids = r.s("ids").split(",");
            for (String id : ids) {
                JSONObject link = Store.need(s.family, id.trim(), "成员不存在");
                if (link.optBoolean("isself")) {
                    throw new Fail("不能删除本人");
                }
            }
            for (String id : ids) {
                JSONObject link = s.family.remove(id.trim());
                deletePerson(s, link.optString("userdetectionid"));
            }
            return null;
        });
        routes.put("app/userdetection/add", r -> {
            if (r.s("name").isEmpty()) {
                throw new Fail("姓名不能为空");
            }
            JSONObject person = row("name", r.s("name"), "idcard", r.s("idcard"), "birthday", Store.birthday(r.s("birthday")),
                    "sex", Store.sexCode(r.s("sex")), "image", r.image, "medicalhistory", r.s("medicalhistory"),
                    "terms", r.s("terms"));
            if (r.has("userid")) {
                Store.need(s.users, r.s("userid"), "用户不存在");
                if (Store.where(s.family, "userid", r.s("userid")).size() >= MAX_MEMBERS) {
                    throw new Fail("最多只能管理五个成员");
                }
                person.put("userid", r.s("userid"));
                s.insert(s.persons, "userdetectionid", person);
                s.insert(s.family, "userfamilyid", row("userid", r.s("userid"),
                        "userdetectionid", person.optString("userdetectionid"), "terms", r.s("terms"), "isself", false));
            } else {
                Store.need(s.publics, r.s("userpublicid"), "机构不存在");
                person.put("userpublicid", r.s("userpublicid"));
                s.insert(s.persons, "userdetectionid", person);
            }
            return row("userdetectionid", person.opt("userdetectionid"));
        });
        routes.put("app/userdetection/update", r -> {
            JSONObject p = Store.need(s.persons, r.s("userdetectionid"), "成员不存在");
            if (r.s("name").isEmpty()) {
                throw new Fail("姓名不能为空");
            }
            p.put("name", r.s("name"));
            p.put("birthday", Store.birthday(r.s("birthday")));
            p.put("sex", Store.sexCode(r.s("sex")));
            return null;
        });
        routes.put("app/userdetection/update_user", r -> {
            JSONObject p = Store.need(s.persons, r.s("userdetectionid"), "成员不存在");
            JSONObject link = Store.need(s.family, r.s("userfamilyid"), "成员不存在");
            if (r.s("name").isEmpty()) {
                throw new Fail("姓名不能为空");
            }
            p.put("name", r.s("name"));
            p.put("sex", Store.sexCode(r.s("sex")));
            p.put("birthday", Store.birthday(r.s("birthday")));
            if (!r.image.isEmpty()) {
                p.put("image", r.image);
            }
            if (link.optBoolean("isself")) {
                // the user's own profile follows the self member
                JSONObject user = s.users.get(link.optString("userid"));
                for (String k : new String[]{"name", "sex", "birthday", "image"}) {
                    user.put(k, p.opt(k));
                }
            } else if (r.has("terms")) {
                link.put("terms", r.s("terms"));
                p.put("terms", r.s("terms"));
            }
            return new JSONObject();
        });
        routes.put("app/userdetection/query_user", r -> {
            JSONObject p = Store.need(s.persons, r.s("userdetectionid"), "成员不存在");
            JSONObject link = linkOf(s, r.s("userdetectionid"));
            if (link == null || (r.has("userid") && !r.s("userid").equals(link.optString("userid")))) {
                throw new Fail("成员不存在");
            }
            JSONObject o = Store.copy(p, "userdetectionid", "name", "birthday", "idcard", "image");
            o.put("sex", Store.sexText(p.optString("sex")));
            o.put("terms", link.optString("terms"));
            o.put("userfamilyid", link.opt("userfamilyid"));
            return o;
        });
        routes.put("app/userdetection/query_pro", r -> {
            JSONObject p = Store.need(s.persons, r.s("userdetectionid"), "成员不存在");
            JSONObject o = Store.copy(p, "birthday", "userdetectionid", "name", "idcard");
            o.put("sex", Store.sexText(p.optString("sex")));
            o.put("addtime", s.latestTime(r.s("userdetectionid"), ""));
            return o;
        });
        routes.put("app/userdetection/report", r -> {
            JSONObject p = Store.need(s.persons, r.s("userdetectionid"), "成员不存在");
            return row("addtime", s.latestTime(r.s("userdetectionid"), ""), "health", s.health(r.s("userdetectionid")),
                    "name", p.optString("name"), "userdetectionid", p.opt("userdetectionid"));
        });
    }
}
