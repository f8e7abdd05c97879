// Stand-in for the app store / recommendation servers (bull-eye query, CPE query, app detail query, APK download), run on loopback.
package storeserver;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import fi.iki.elonen.NanoHTTPD;

/**
 * Serves a list of apps from a data file, and the APK files it names.
 * <p>
 * The data file is JSON: {"apps":[{"apkid":"com.example.a","name":"A","version_name":"1.0",
 * "version_code":"1","file":"a.apk", ...}]}; "file" is relative to the data file's folder, any other
 * field is passed on as given. Answers:
 * <ul>
 * <li>POST with a "pid" parameter (recommendation query, a JSON body): {"errno":"0","errmsg":"ok",
 * "app_dl_datas":[…]}, leaving out the packages the body's "filter_packages" names</li>
 * <li>POST with a "from" parameter (CPE query): {"rtncode":0,"rtnmsg":"ok","data":[…]}, the apps whose
 * package the body's "packageList" names (its entries' "packagename")</li>
 * <li>GET /apk/&lt;file&gt;: the APK's bytes; with "Range: bytes=n-", 206 and the bytes from n on; 404 when
 * the data file names no such file.</li>
 * <li>a "pnames" parameter (store module check): {"errno":"0","data":{"&lt;pname&gt;":{"ver_code":…,
 * "cdn_url":…}}}, from the data file's app of that package; an empty entry when it names none.</li>
 * <li>a "pname" parameter (app detail query): {"errno":"0","data":[{"brief":…,"single_word":…,
 * "thrumb_small":…,"trumb":…}]}, from the data file's app of that package ("thrumb_small" and "trumb":
 * the screenshots' thumbnail and full-size URLs, "|"-separated); an empty list when it names none.</li>
 * <li>anything else: {"errno":"0","data":[]}</li>
 * </ul>
 * Query answers are RC4-encrypted with the key given, as the app expects.
 */
public class StoreServer extends NanoHTTPD {
    private final File dataFile;
    private final String key;

    public StoreServer(int port, File dataFile, String key) {
        super("127.0.0.1", port);
        this.dataFile = dataFile;
        this.key = key;
    }

    /** host:port the app is pointed at. */
    public String hostAndPort() {
        return "127.0.0.1:" + getListeningPort();
    }

    private JSONArray apps() throws Exception {
        return new JSONObject(new String(read(dataFile), "UTF-8")).getJSONArray("apps");
    }

    private static byte[] read(File f) throws IOException {
        InputStream in = new FileInputStream(f);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }

    private static String md5(File f) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(read(f))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    static byte[] rc4(byte[] key, byte[] data) {
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        for (int k = 0, i = 0, j = 0; k < data.length; k++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[k] = (byte) (data[k] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    private Response encrypted(JSONObject body) throws Exception {
        byte[] bytes = rc4(key.getBytes("UTF-8"), body.toString().getBytes("UTF-8"));
        return newFixedLengthResponse(Response.Status.OK, "application/octet-stream",
                new ByteArrayInputStream(bytes), bytes.length);
    }

    @Override
    public Response serve(IHTTPSession session) {
        try {
            String uri = session.getUri();
            Map<String, String> params = session.getParms();
            Map<String, String> body = new HashMap<String, String>();
            if (Method.POST.equals(session.getMethod())) {
                // a JSON body comes as "postData"
                session.parseBody(body);
            }
            if (uri.startsWith("/apk/")) {
                return apk(uri.substring("/apk/".length()), session.getHeaders().get("range"));
            }
            if (params.containsKey("pid")) {
                return encrypted(recommendations(body.get("postData")));
            }
            if (params.containsKey("pname")) {
                return detail(params.get("pname"));
            }
            if (params.containsKey("from")) {
                return encrypted(cpe(body.get("postData")));
            }
            if (params.containsKey("pnames")) {
                return modules(params.get("pnames"));
            }
            JSONObject empty = new JSONObject();
            empty.put("errno", "0");
            empty.put("data", new JSONArray());
            return newFixedLengthResponse(Response.Status.OK, "application/json", empty.toString());
        } catch (Exception e) {
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain", String.valueOf(e));
        }
    }

    private Response apk(String name, String range) throws Exception {
        JSONArray apps = apps();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            File f = new File(dataFile.getParentFile(), app.optString("file"));
            if (name.equals(app.optString("file")) && f.isFile() && range != null) {
                // "bytes=n-": the rest of the file from n
                long from = Long.parseLong(range.substring("bytes=".length(), range.indexOf('-')));
                InputStream in = new FileInputStream(f);
                in.skip(from);
                Response part = newFixedLengthResponse(Response.Status.PARTIAL_CONTENT,
                        "application/vnd.android.package-archive", in, f.length() - from);
                part.addHeader("Content-Range", "bytes " + from + "-" + (f.length() - 1) + "/" + f.length());
                return part;
            }
            if (name.equals(app.optString("file")) && f.isFile()) {
                return newFixedLengthResponse(Response.Status.OK, "application/vnd.android.package-archive",
                        new FileInputStream(f), f.length());
            }
        }
        return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain", "no such file");
    }

    private String url(String file) {
        return "http://" + hostAndPort() + "/apk/" + file;
    }

    private JSONObject recommendations(String query) throws Exception {
        JSONArray filter = query == null ? null : new JSONObject(query).optJSONArray("filter_packages");
        Set<String> left = new HashSet<String>();
        for (int i = 0; filter != null && i < filter.length(); i++) {
            left.add(filter.getString(i));
        }
        JSONArray out = new JSONArray();
        JSONArray apps = apps();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = new JSONObject(apps.getJSONObject(i).toString());
            if (left.contains(app.optString("apkid"))) {
                continue;
            }
            File f = new File(dataFile.getParentFile(), app.optString("file"));
            app.put("download_url", url(app.optString("file")));
            app.put("size", f.isFile() ? f.length() : app.optLong("size", 0));
            app.put("apk_md5", f.isFile() ? md5(f) : app.optString("apk_md5", ""));
            if (!app.has("logo_url")) app.put("logo_url", "");
            if (!app.has("type")) app.put("type", "soft");
            if (!app.has("adv_source")) app.put("adv_source", "");
            out.put(app);
        }
        JSONObject body = new JSONObject();
        body.put("errno", "0");
        body.put("errmsg", "ok");
        body.put("app_dl_datas", out);
        return body;
    }

    private Response modules(String pnames) throws Exception {
        JSONObject data = new JSONObject();
        JSONArray apps = apps();
        for (String pname : pnames.split(",")) {
            JSONObject node = new JSONObject();
            for (int i = 0; i < apps.length(); i++) {
                JSONObject app = apps.getJSONObject(i);
                if (pname.equals(app.optString("apkid"))) {
                    node.put("ver_code", app.optString("version_code"));
                    node.put("cdn_url", url(app.optString("file")));
                }
            }
            data.put(pname, node);
        }
        JSONObject body = new JSONObject();
        body.put("errno", "0");
        body.put("data", data);
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private Response detail(String pname) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray apps = apps();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (pname.equals(app.optString("apkid"))) {
                JSONObject d = new JSONObject();
                d.put("brief", app.optString("brief"));
                d.put("single_word", app.optString("single_word"));
                d.put("thrumb_small", app.optString("thrumb_small"));
                d.put("trumb", app.optString("trumb"));
                out.put(d);
            }
        }
        JSONObject body = new JSONObject();
        body.put("errno", "0");
        body.put("data", out);
        return newFixedLengthResponse(Response.Status.OK, "application/json", body.toString());
    }

    private JSONObject cpe(String query) throws Exception {
        JSONArray asked = query == null ? null : new JSONObject(query).optJSONArray("packageList");
        Set<String> named = new HashSet<String>();
        for (int i = 0; asked != null && i < asked.length(); i++) {
            named.add(asked.getJSONObject(i).optString("packagename"));
        }
        JSONArray out = new JSONArray();
        JSONArray apps = apps();
        for (int i = 0; i < apps.length(); i++) {
            JSONObject app = apps.getJSONObject(i);
            if (!named.contains(app.optString("apkid"))) {
                continue;
            }
            File f = new File(dataFile.getParentFile(), app.optString("file"));
            JSONObject d = new JSONObject();
            d.put("filePackageName", app.getString("apkid"));
            d.put("source", app.optInt("source", 1));
            d.put("fileS3path", url(app.optString("file")));
            d.put("fileImageS3path", app.optString("logo_url", ""));
            d.put("fileSize", f.isFile() ? f.length() : 0);
            d.put("fileName", app.optString("name"));
            d.put("versionName", app.optString("version_name"));
            d.put("versionCode", app.optString("version_code"));
            d.put("md5", f.isFile() ? md5(f) : "");
            out.put(d);
        }
        JSONObject body = new JSONObject();
        body.put("rtncode", 0);
        body.put("rtnmsg", "ok");
        body.put("data", out);
        return body;
    }
}
