// Stand-in for the backend's storage (part of the backend stand-in): in-memory tables, the seed data file,
// and a temp dir for uploaded files, pages and the apk served under /empApp/.
package com.velvavia.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class Store {

    static final String[] ITEMS = {"leu", "nit", "ubg", "pro", "ph", "bld", "sg", "ket", "bil", "glu", "vc", "ma", "ca", "cr"};
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    final Map<String, JSONObject> users = new LinkedHashMap<>();        // userid
    final Map<String, JSONObject> persons = new LinkedHashMap<>();      // userdetectionid (userid or userpublicid owner)
    final Map<String, JSONObject> family = new LinkedHashMap<>();       // userfamilyid
    final Map<String, JSONObject> publics = new LinkedHashMap<>();      // userpublicid
    final Map<String, JSONObject> projects = new LinkedHashMap<>();     // projectid
    final Map<String, JSONObject> projectUsers = new LinkedHashMap<>(); // projectuserid
    final Map<String, JSONObject> detections = new LinkedHashMap<>();   // detectioninfoid
    final Map<String, JSONObject> news = new LinkedHashMap<>();         // newid
    final List<JSONObject> feedback = new ArrayList<>();
    final Set<String> newsRead = new HashSet<>();      // "<userid>:<newid>"
    final Set<String> newsRemoved = new HashSet<>();   // "user:<userid>:<newid>" or "public:<userpublicid>:<newid>"
    final Map<String, String> smsCodes = new LinkedHashMap<>(); // "<phone>:<type>" -> code
    final Set<String> verifiedPhones = new HashSet<>();
    final JSONArray versions = new JSONArray();
    JSONObject advice = new JSONObject();
    JSONObject itemNames = new JSONObject();
    private final File root;
    private int nextId = 1;

    Store() throws IOException {
        root = Files.createTempDirectory("backend-stand-in").toFile();
        try (InputStream in = Store.class.getResourceAsStream("/backend/seed.json")) {
            if (in == null) {
                throw new IOException("backend/seed.json is not on the classpath");
            }
            seed(new JSONObject(new String(readAll(in), StandardCharsets.UTF_8)));
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
    }

    private void seed(JSONObject seed) throws IOException, org.json.JSONException {
        JSONArray orgs = seed.getJSONArray("userpublic");
        for (int i = 0; i < orgs.length(); i++) {
            insert(publics, "userpublicid", orgs.getJSONObject(i));
        }
        JSONArray list = seed.getJSONArray("news");
        for (int i = 0; i < list.length(); i++) {
            JSONObject n = list.getJSONObject(i);
            if (n.has("page")) {
                write(n.getString("content"), n.getString("page").getBytes(StandardCharsets.UTF_8));
                n.remove("page");
            }
            insert(news, "newid", n);
        }
        JSONObject pages = seed.getJSONObject("pages");
        for (Iterator<String> it = pages.keys(); it.hasNext(); ) {
            String path = it.next();
            write(path, pages.getString(path).getBytes(StandardCharsets.UTF_8));
        }
        JSONArray images = seed.getJSONArray("images");
        for (int i = 0; i < images.length(); i++) {
            write(images.getString(i), PNG);
        }
        JSONArray vs = seed.getJSONArray("version");
        for (int i = 0; i < vs.length(); i++) {
            JSONObject v = vs.getJSONObject(i);
            byte[] apk = apk(v.getString("version"));
            write(v.getString("downloadPath"), apk);
            v.put("length", apk.length);
            versions.put(v);
        }
        advice = seed.getJSONObject("advice");
        itemNames = seed.getJSONObject("itemNames");
    }

    /** A small zip standing in for the apk of a version. */
    private static byte[] apk(String version) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("version.txt"));
            zip.write(version.getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return out.toByteArray();
    }

    // ---- rows ----

    JSONObject insert(Map<String, JSONObject> table, String idKey, JSONObject row) throws org.json.JSONException {
        int id = nextId++;
        row.put(idKey, id);
        if (!row.has("addtime")) {
            row.put("addtime", now());
        }
        table.put(String.valueOf(id), row);
        return row;
    }

    static JSONObject need(Map<String, JSONObject> table, String id, String message) {
        JSONObject row = table.get(id);
        if (row == null) {
            throw new BackendServer.Fail(message);
        }
        return row;
    }

    static List<JSONObject> where(Map<String, JSONObject> table, String field, String value) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : table.values()) {
            if (value.equals(row.optString(field))) {
                rows.add(row);
            }
        }
        return rows;
    }

    static JSONObject row(Object... kv) throws org.json.JSONException {
        JSONObject o = new JSONObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.put((String) kv[i], kv[i + 1]);
        }
        return o;
    }

    static JSONObject copy(JSONObject from, String... keys) throws org.json.JSONException {
        JSONObject o = new JSONObject();
        for (String k : keys) {
            o.put(k, from.opt(k) == null ? "" : from.opt(k));
        }
        return o;
    }

    /** Newest first: by addtime, then by id (addtime has minute resolution). */
    static void newestFirst(List<JSONObject> rows, String idKey) {
        rows.sort((a, b) -> {
            int c = b.optString("addtime").compareTo(a.optString("addtime"));
            return c != 0 ? c : Integer.compare(b.optInt(idKey), a.optInt(idKey));
        });
    }

    /** Detection records of a person, optionally of one project, newest first. */
    List<JSONObject> detectionsOf(String userdetectionid, String proid) {
        List<JSONObject> rows = where(detections, "userdetectionid", userdetectionid);
        if (!proid.isEmpty()) {
            rows.removeIf(r -> !proid.equals(r.optString("proid")));
        }
        newestFirst(rows, "detectioninfoid");
        return rows;
    }

    String latestTime(String userdetectionid, String proid) {
        List<JSONObject> rows = detectionsOf(userdetectionid, proid);
        return rows.isEmpty() ? "" : rows.get(0).optString("addtime");
    }

    /** Health advice from the person's latest record: the seed's text for each abnormal item. */
    String health(String userdetectionid) {
        List<JSONObject> rows = detectionsOf(userdetectionid, "");
        if (rows.isEmpty()) {
            return advice.optString("none");
        }
        JSONObject d = rows.get(0);
        StringBuilder names = new StringBuilder();
        StringBuilder tips = new StringBuilder();
        for (String item : ITEMS) {
            String v = d.optString(item);
            if (abnormal(item, v)) {
                names.append(names.length() == 0 ? "" : "、").append(itemNames.optString(item)).append(' ').append(v);
                tips.append(advice.optString(item));
            }
        }
        if (names.length() == 0) {
            return advice.optString("normal");
        }
        return "最近一次检测（" + d.optString("addtime") + "）" + names + " 异常。" + tips;
    }

    static boolean abnormal(String item, String v) {
        if (v.isEmpty() || "/".equals(v)) {
            return false;
        }
        switch (item) {
            case "ph":
                return number(v) < 5.0 || number(v) > 8.0;
            case "sg":
                return number(v) < 1.005 || number(v) > 1.030;
            case "ma":
                return !"-".equals(v) && !"0".equals(v);
            case "ca":
            case "cr":
                return false;
            default:
                return !"-".equals(v);
        }
    }

    private static double number(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    // ---- values ----

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** The app's upload time in whatever form it comes, as yyyy-MM-dd HH:mm. */
    static String normaliseTime(String t) {
        if (t.matches("\\d{10,}")) {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(Long.parseLong(t)));
        }
        for (String pattern : new String[]{"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm", "yyyy-MM-dd"}) {
            try {
                SimpleDateFormat f = new SimpleDateFormat(pattern);
                f.setLenient(false);
                return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(f.parse(t));
            } catch (ParseException ignored) {
                // next pattern
            }
        }
        return now();
    }

    /** yyyy-M-d (the date dialog) to yyyy-MM-dd; anything unparsable is kept as sent. */
    static String birthday(String b) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-M-d");
            f.setLenient(false);
            return new SimpleDateFormat("yyyy-MM-dd").format(f.parse(b));
        } catch (ParseException e) {
            return b;
        }
    }

    static String age(String birthday) {
        try {
            Calendar b = Calendar.getInstance();
            b.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(birthday));
            Calendar now = Calendar.getInstance();
            int age = now.get(Calendar.YEAR) - b.get(Calendar.YEAR);
            if (now.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
                age--;
            }
            return String.valueOf(Math.max(age, 0));
        } catch (ParseException e) {
            return "";
        }
    }

    /** Client sex ("1" = 男, anything else 女) as stored code. */
    static String sexCode(String sex) {
        if (sex.isEmpty()) {
            return "";
        }
        return "1".equals(sex) || "男".equals(sex) ? "1" : "0";
    }

    static String sexText(String code) {
        return "1".equals(code) ? "男" : "0".equals(code) ? "女" : "";
    }

    // ---- files ----

    /** Saves an uploaded part under upload/head/ with a unique name; returns the relative path. */
    String save(byte[] data, String fileName) throws IOException {
        String ext = fileName != null && fileName.lastIndexOf('.') >= 0 ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg";
        String path = "upload/head/" + UUID.randomUUID().toString().replace("-", "") + ext.toLowerCase();
        write(path, data);
        return path;
    }

    private void write(String path, byte[] data) throws IOException {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), data);
    }

    /** The served file for a relative path, or null. */
    File file(String path) {
        if (path.contains("..")) {
            return null;
        }
        File f = new File(root, path);
        return f.isFile() ? f : null;
    }

    void deleteFiles() {
        delete(root);
    }

    private static void delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        f.delete();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
