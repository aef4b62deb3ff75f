// Part of the backend stand-in: personal accounts (userinfo), SMS codes, version check, feedback,
// and organisation accounts (userpublic, seeded).
package com.velvavia.backend;

import com.velvavia.backend.BackendServer.Fail;
import com.velvavia.backend.BackendServer.Route;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.velvavia.backend.Store.row;

final class AccountRoutes {

    private static final Random RANDOM = new Random();

    private AccountRoutes() {
    }

    static JSONObject userByPhone(Store s, String phone) {
        List<JSONObject> rows = Store.where(s.users, "phone", phone);
        return rows.isEmpty() ? null : rows.get(0);
    }

    static JSONObject selfPerson(Store s, String userid) {
        for (JSONObject link : Store.where(s.family, "userid", userid)) {
            if (link.optBoolean("isself")) {
                return s.persons.get(link.optString("userdetectionid"));
            }
        }
        throw new Fail("用户不存在");
    }

    private static void checkCode(Store s, String phone, String type, String code) {
        String key = phone + ":" + type;
        if (code.isEmpty() || !code.equals(s.smsCodes.get(key))) {
            throw new Fail("验证码错误");
        }
        s.smsCodes.remove(key);
    }

    /** Profile fields sent by userinfo/update and update_all, kept on the user and on the self person. */
    private static void updateProfile(Store s, BackendServer.Req r, boolean all) throws Exception {
        JSONObject user = Store.need(s.users, r.s("userid"), "用户不存在");
        JSONObject self = selfPerson(s, r.s("userid"));
        if (all) {
            if (r.has("name")) {
                user.put("name", r.s("name"));
                self.put("name", r.s("name"));
            }
            if (r.has("idcard")) {
                user.put("idcard", r.s("idcard"));
                self.put("idcard", r.s("idcard"));
            }
        }
        String birthday = Store.birthday(r.s("birthday"));
        String sex = Store.sexCode(r.s("sex"));
        for (JSONObject o : new JSONObject[]{user, self}) {
            o.put("birthday", birthday);
            o.put("sex", sex);
            o.put("medicalhistory", r.s("medicalhistory"));
        }
        user.put("remark", r.s("remark"));
        if (!r.image.isEmpty()) {
            user.put("image", r.image);
            self.put("image", r.image);
        }
    }

    static void register(Map<String, Route> routes, Store s) {
        routes.put("app/userinfo/login", r -> {
            JSONObject user = userByPhone(s, r.s("phone"));
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            if (!user.optString("userpwd").equals(r.s("userpwd"))) {
                throw new Fail("密码错误");
            }
            return Store.copy(user, "userid", "image", "nickname", "remark");
        });
        routes.put("app/Version/findNewVersion", r -> row("appNewInformation", new JSONArray(s.versions.toString())));
        routes.put("app/smscheckcode/send", r -> {
            String phone = r.s("phone");
            String type = r.s("type");
            if (!phone.matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            boolean registered = userByPhone(s, phone) != null;
            if ("0".equals(type) && registered) {
                throw new Fail("该手机号已注册");
            }
            if ("1".equals(type) && !registered) {
                throw new Fail("该手机号未注册");
            }
            if ("2".equals(type) && registered) {
                throw new Fail("该手机号已被绑定");
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            s.smsCodes.put(phone + ":" + type, code);
            System.setProperty("backend.sms." + phone, code);
            System.out.println("[backend stand-in] SMS code for " + phone + " (type " + type + "): " + code);
            return null;
        });
        routes.put("app/userinfo/regcheck", r -> {
            if (userByPhone(s, r.s("phone")) != null) {
                throw new Fail("该手机号已注册");
            }
            checkCode(s, r.s("phone"), "0", r.s("code"));
            s.verifiedPhones.add(r.s("phone"));
            return null;
        });
        routes.put("app/userinfo/register", r -> {
            String phone = r.s("phone");
            if (userByPhone(s, phone) != null) {
                throw new Fail("该手机号已注册");
            }
            if (!s.verifiedPhones.contains(phone)) {
                throw new Fail("请先验证手机号");
            }
            if (r.s("userpwd").isEmpty() || r.s("name").isEmpty() || r.s("idcard").isEmpty()) {
                throw new Fail("注册信息不完整");
            }
            if (!Store.where(s.users, "idcard", r.s("idcard")).isEmpty()) {
                throw new Fail("该身份证号已注册");
            }
            s.verifiedPhones.remove(phone);
            JSONObject user = s.insert(s.users, "userid", row("phone", phone, "userpwd", r.s("userpwd"),
                    "name", r.s("name"), "idcard", r.s("idcard"), "birthday", "", "sex", "", "medicalhistory", "",
                    "remark", "", "image", "", "nickname", r.s("name")));
            String userid = user.optString("userid");
            JSONObject self = s.insert(s.persons, "userdetectionid", row("userid", userid, "name", r.s("name"),
                    "idcard", r.s("idcard"), "birthday", "", "sex", "", "image", "", "medicalhistory", "", "terms", "本人"));
            s.insert(s.family, "userfamilyid", row("userid", userid, "userdetectionid", self.optString("userdetectionid"),
                    "terms", "本人", "isself", true));
            return row("userid", user.opt("userid"));
        });
        routes.put("app/userinfo/updatepwd", r -> {
            JSONObject user = Store.need(s.users, r.s("userid"), "用户不存在");
            if (!user.optString("userpwd").equals(r.s("userpwd"))) {
                throw new Fail("原密码错误");
            }
            if (r.s("newuserpwd").isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            user.put("userpwd", r.s("newuserpwd"));
            return null;
        });
        routes.put("app/userinfo/resetpwd", r -> {
            JSONObject user = userByPhone(s, r.s("phone"));
            if (user == null) {
                throw new Fail("该手机号未注册");
            }
            checkCode(s, r.s("phone"), "1", r.s("code"));
            if (r.s("userpwd").isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            user.put("userpwd", r.s("userpwd"));
            return null;
        });
        routes.put("app/userinfo/update", r -> {
            updateProfile(s, r, false);
            return new JSONObject();
        });
        routes.put("app/userinfo/update_all", r -> {
            updateProfile(s, r, true);
            return new JSONObject();
        });
        routes.put("app/userinfo/query", r -> {
            JSONObject user = Store.need(s.users, r.s("userid"), "用户不存在");
            JSONObject o = Store.copy(user, "birthday", "idcard", "image", "medicalhistory", "name", "remark", "userid");
            o.put("sex", Store.sexText(user.optString("sex")));
            return o;
        });
        routes.put("app/userinfo/index", r -> {
            JSONObject user = Store.need(s.users, r.s("userid"), "用户不存在");
            String newnum = String.valueOf(NewsRoutes.unread(s, r.s("userid")));
            JSONArray list = new JSONArray();
            for (JSONObject link : FamilyRoutes.links(s, r.s("userid"))) {
                JSONObject p = s.persons.get(link.optString("userdetectionid"));
                list.put(row("image", p.optString("image"), "health", s.health(p.optString("userdetectionid")),
                        "name", p.optString("name"), "userdetectionid", p.opt("userdetectionid"), "userid", user.opt("userid"),
                        "userfamilyid", link.opt("userfamilyid"), "phone", user.optString("phone"), "newnum", newnum));
            }
            return list;
        });
        routes.put("app/userinfo/bindingphone", r -> {
            JSONObject user = Store.need(s.users, r.s("userid"), "用户不存在");
            if (!user.optString("phone").equals(r.s("phone"))) {
                throw new Fail("原手机号不正确");
            }
            if (!r.s("newphone").matches("1\\d{10}")) {
                throw new Fail("手机号格式不正确");
            }
            if (userByPhone(s, r.s("newphone")) != null) {
                throw new Fail("该手机号已被绑定");
            }
            checkCode(s, r.s("newphone"), "2", r.s("code"));
            user.put("phone", r.s("newphone"));
            return null;
        });
        routes.put("app/feedbackinfo/submit", r -> {
            if (r.s("content").trim().isEmpty()) {
                throw new Fail("反馈内容不能为空");
            }
            if (r.has("userid")) {
                Store.need(s.users, r.s("userid"), "用户不存在");
            } else {
                Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            }
            s.feedback.add(row("userid", r.s("userid"), "userpublicid", r.s("userpublicid"), "content", r.s("content"),
                    "addtime", Store.now()));
            return null;
        });

        routes.put("app/userpublic/login", r -> {
            List<JSONObject> rows = Store.where(s.publics, "username", r.s("username"));
            if (rows.isEmpty()) {
                throw new Fail("账号不存在");
            }
            if (!rows.get(0).optString("userpwd").equals(r.s("userpwd"))) {
                throw new Fail("密码错误");
            }
            return Store.copy(rows.get(0), "userpublicid");
        });
        routes.put("app/userpublic/index", r -> {
            JSONObject org = Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            List<JSONObject> projects = OrganisationRoutes.projectsOf(s, r.s("userpublicid"));
            JSONArray prolist = new JSONArray();
            java.util.Set<String> members = new java.util.HashSet<>();
            java.util.Set<String> projectIds = new java.util.HashSet<>();
            for (JSONObject p : projects) {
                prolist.put(row("proimage", p.optString("image"), "projectid", p.opt("projectid"), "proname", p.optString("proname")));
                projectIds.add(p.optString("projectid"));
                for (JSONObject pu : Store.where(s.projectUsers, "projectid", p.optString("projectid"))) {
                    members.add(pu.optString("userdetectionid"));
                }
            }
            int datanum = 0;
            for (JSONObject d : s.detections.values()) {
                if (projectIds.contains(d.optString("proid"))) {
                    datanum++;
                }
            }
            JSONObject o = Store.copy(org, "image", "nickname", "userpublicid");
            o.put("datanum", String.valueOf(datanum));
            o.put("pronum", String.valueOf(projects.size()));
            o.put("usernum", String.valueOf(members.size()));
            o.put("prolist", prolist);
            return o;
        });
        routes.put("app/userpublic/updatepwd", r -> {
            JSONObject org = Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            if (!org.optString("userpwd").equals(r.s("userpwd"))) {
                throw new Fail("原密码错误");
            }
            if (r.s("newuserpwd").isEmpty()) {
                throw new Fail("新密码不能为空");
            }
            org.put("userpwd", r.s("newuserpwd"));
            return null;
        });
        routes.put("app/userpublic/querybyid", r ->
                Store.copy(Store.need(s.publics, r.s("userpublicid"), "机构不存在"), "userpublicid", "image", "nickname", "remark"));
        routes.put("app/userpublic/update", r -> {
            JSONObject org = Store.need(s.publics, r.s("userpublicid"), "机构不存在");
            org.put("nickname", r.s("nickname"));
            org.put("remark", r.s("remark"));
            if (!r.image.isEmpty()) {
                org.put("image", r.image);
            }
            return new JSONObject();
        });
    }
}
