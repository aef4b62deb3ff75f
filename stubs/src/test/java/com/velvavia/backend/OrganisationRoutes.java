// Part of the backend stand-in: an organisation's projects (projectinfo) and project members (projectuser).
package com.velvavia.backend;

import com.velvavia.backend.BackendServer.Fail;
import com.velvavia.backend.BackendServer.Route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

import static com.velvavia.backend.Store.row;

final class OrganisationRoutes {

    private OrganisationRoutes() {
    }

    /** An organisation's projects, newest first. */
    static List<JSONObject> projectsOf(Store s, String userpublicid) {
        List<JSONObject> rows = Store.where(s.projects, "userpublicid", userpublicid);
        Store.newestFirst(rows, "projectid");
        return rows;
    }

    private static int memberCount(Store s, String projectid) {
        return Store.where(s.projectUsers, "projectid", projectid).size();
    }

    private static boolean inProject(Store s, String projectid, String userdetectionid) {
        for (JSONObject pu : Store.where(s.projectUsers, "projectid", projectid)) {
            if (pu.optString("userdetectionid").equals(userdetectionid)) {
                return true;
            }
        }
        return false;
    }

    private static void addMember(Store s, JSONObject project, String userdetectionid) throws Exception {
        s.insert(s.projectUsers, "projectuserid", row("projectid", project.optString("projectid"),
                "userdetectionid", userdetectionid, "userpublicid", project.optString("userpublicid")));
    }

    static void register(Map<String, Route> routes, Store s) {
        routes.put("app/projectinfo/list", r -> {
            Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            int size = r.has("maxresult") ? Integer.parseInt(r.s("maxresult")) : 20;
            int page = r.has("currentpage") ? Math.max(1, Integer.parseInt(r.s("currentpage"))) : 1;
            List<JSONObject> rows = projectsOf(s, r.s("userpublicid"));
            JSONArray prolist = new JSONArray();
            for (int i = (page - 1) * size; i < Math.min(rows.size(), page * size); i++) {
                JSONObject p = rows.get(i);
                prolist.put(row("addtime", p.optString("addtime"), "proname", p.optString("proname"),
                        "usernum", String.valueOf(memberCount(s, p.optString("projectid"))),
                        "proimage", p.optString("image"), "projectid", p.opt("projectid")));
            }
            return row("prolist", prolist);
        });
        routes.put("app/projectinfo/add", r -> {
            Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            if (r.s("proname").trim().isEmpty()) {
                throw new Fail("项目名称不能为空");
            }
            JSONObject project = s.insert(s.projects, "projectid", row("userpublicid", r.s("userpublicid"),
                    "proname", r.s("proname"), "remark", r.s("remark"), "image", r.image));
            for (String id : r.s("userids").split(",")) {
                id = id.trim();
                JSONObject p = s.persons.get(id);
                if (p != null && r.s("userpublicid").equals(p.optString("userpublicid"))
                        && !inProject(s, project.optString("projectid"), id)) {
                    addMember(s, project, id);
                }
            }
            return row("projectid", project.opt("projectid"));
        });
        routes.put("app/projectinfo/query", r -> {
            JSONObject p = Store.need(s.projects, r.s("projectid"), "项目不存在");
            JSONObject o = Store.copy(p, "projectid", "proname", "remark", "image");
            o.put("usernum", String.valueOf(memberCount(s, r.s("projectid"))));
            return o;
        });
        routes.put("app/projectinfo/update", r -> {
            JSONObject p = Store.need(s.projects, r.s("projectid"), "项目不存在");
            if (r.s("proname").trim().isEmpty()) {
                throw new Fail("项目名称不能为空");
            }
            p.put("proname", r.s("proname"));
            p.put("remark", r.s("remark"));
            if (!r.image.isEmpty()) {
                p.put("image", r.image);
            }
            return new JSONObject();
        });
        routes.put("app/projectinfo/delete", r -> {
            String[] ids = r.s("projectid").split(",");
            for (String id : ids) {
                Store.need(s.projects, id.trim(), "项目不存在");
            }
            for (String id : ids) {
                String projectid = id.trim();
                s.projects.remove(projectid);
                s.projectUsers.values().removeIf(pu -> projectid.equals(pu.optString("projectid")));
            }
            return null;
        });
        routes.put("app/projectinfo/queryProjectUser", r -> {
            Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            JSONArray list = new JSONArray();
            for (JSONObject project : projectsOf(s, r.s("userpublicid"))) {
                for (JSONObject pu : Store.where(s.projectUsers, "projectid", project.optString("projectid"))) {
                    JSONObject p = s.persons.get(pu.optString("userdetectionid"));
                    JSONObject o = Store.copy(p, "userdetectionid", "image", "birthday", "name", "idcard");
                    o.put("health", s.health(p.optString("userdetectionid")));
                    o.put("projectname", project.optString("proname"));
                    o.put("projectid", project.opt("projectid"));
                    o.put("sex", Store.sexText(p.optString("sex")));
                    o.put("userpublicid", project.opt("userpublicid"));
                    list.put(o);
                }
            }
            return list;
        });
        routes.put("app/projectuser/add", r -> {
            JSONObject project = Store.need(s.projects, r.s("proid"), "项目不存在");
            if (!project.optString("userpublicid").equals(r.s("userpublicid"))) {
                throw new Fail("项目不存在");
            }
            if (r.s("name").trim().isEmpty()) {
                throw new Fail("姓名不能为空");
            }
            JSONObject person = null;
            if (r.has("idcard")) {
                for (JSONObject p : Store.where(s.persons, "userpublicid", r.s("userpublicid"))) {
                    if (p.optString("idcard").equals(r.s("idcard"))) {
                        person = p;
                    }
                }
            }
            if (person == null) {
                person = s.insert(s.persons, "userdetectionid", row("userpublicid", r.s("userpublicid"), "name", r.s("name"),
                        "idcard", r.s("idcard"), "birthday", Store.birthday(r.s("birthday")), "sex", Store.sexCode(r.s("sex")),
                        "image", "", "medicalhistory", "", "terms", ""));
            } else if (inProject(s, r.s("proid"), person.optString("userdetectionid"))) {
                throw new Fail("该成员已在项目中");
            }
            addMember(s, project, person.optString("userdetectionid"));
            return row("userdetectionid", person.opt("userdetectionid"));
        });
        routes.put("app/projectuser/delete", r -> {
            String[] ids = r.s("ids").split(",");
            for (String id : ids) {
                Store.need(s.projectUsers, id.trim(), "成员不存在");
            }
            for (String id : ids) {
                s.projectUsers.remove(id.trim());
            }
            return null;
        });
        routes.put("app/projectuser/listbyproid", r -> {
            Store.need(s.projects, r.s("projectid"), "项目不存在");
            List<JSONObject> rows = Store.where(s.projectUsers, "projectid", r.s("projectid"));
            Store.newestFirst(rows, "projectuserid");
            JSONArray list = new JSONArray();
            for (JSONObject pu : rows) {
                JSONObject p = s.persons.get(pu.optString("userdetectionid"));
                list.put(row("userdetectionid", p.opt("userdetectionid"), "age", Store.age(p.optString("birthday")),
                        "sex", Store.sexText(p.optString("sex")), "username", p.optString("name"),
                        "addtime", s.latestTime(p.optString("userdetectionid"), r.s("projectid")),
                        "projectuserid", pu.opt("projectuserid"), "projectid", pu.opt("projectid")));
            }
            return list;
        });
    }
}
