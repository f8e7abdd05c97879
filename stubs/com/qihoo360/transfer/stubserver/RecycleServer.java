// Stand-in for the phone valuation (recycle) server: answers the valuation API from a data file, on loopback.
package com.qihoo360.transfer.stubserver;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The data file holds "brands" (id, name, ishot, data: [{model_id, model_alis}]), "questions" (the
 * assessment groups, max_id 10 being the basic question), "prices" (model_id to base price) and
 * "deductions" (answer id to amount taken off). Answers:
 * <ul>
 * <li>GET /recycle/index.php?method=brand_list: {"errno":0,"data":[brands]}</li>
 * <li>GET /recycle/index.php?method=model_id&amp;brand=..&amp;model=..: the id of the model of that
 * brand whose alias equals the model text (ignoring case), or "0"</li>
 * <li>GET /recycle/pinggu.php?method=pinggu_item&amp;model_id=..: the questions of a known model</li>
 * <li>POST /recycle/pinggu_result.php: the DES-encoded {model_id, sub_options}; the price is the
 * base price less the deductions of the listed answers (not below 0), with an assess_key</li>
 * <li>POST /recycle/submit_order.php: the DES-encoded order with its assess_key; the price of
 * that assessment (the decoded orders are kept in {@link #orders()})</li>
 * <li>POST /recycle/verify_phone.php and /recycle/stat.php: accepted</li>
 * </ul>
 * A POST whose token (query "token") does not sign its body gets errno 2. Point the app at it with
 * the system property "recycle.host" = {@link #getBaseUrl()}.
 */
public class RecycleServer extends LoopbackHttpServer {

    private final JSONObject data;
    private final Map<String, Integer> assessedPrices = new HashMap<String, Integer>();
    private final List<JSONObject> orders = Collections.synchronizedList(new ArrayList<JSONObject>());

    public RecycleServer(File dataFile) throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
    }

    public List<JSONObject> orders() {
        return orders;
    }

    private static Map<String, String> parseQuery(String query) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    private static String md5(byte[] bytes) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static JSONObject decodeBody(byte[] body) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(System.getProperty("talrobex.des.key", "talrobex").getBytes("UTF-8"))));
        byte[] plain = cipher.doFinal(java.util.Base64.getDecoder().decode(new String(body, "UTF-8").trim()));
        return new JSONObject(new String(plain, "UTF-8"));
    }

    private static Response json(JSONObject object) {
        return new Response(200, "application/json; charset=utf-8", object.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject error(int errno) throws Exception {
        return new JSONObject().put("errno", errno);
    }

    private int findModelId(String brandName, String modelText) {
        JSONArray brands = data.optJSONArray("brands");
        for (int i = 0; i < brands.length(); i++) {
            JSONObject brand = brands.optJSONObject(i);
            if (!brand.optString("name").equalsIgnoreCase(brandName)) {
                continue;
            }
            JSONArray models = brand.optJSONArray("data");
            for (int j = 0; j < models.length(); j++) {
                if (models.optJSONObject(j).optString("model_alis").equalsIgnoreCase(modelText)) {
                    return models.optJSONObject(j).optInt("model_id");
                }
            }
        }
        return 0;
    }

    private JSONObject assess(JSONObject request) throws Exception {
        String modelId = request.optString("model_id");
        if (!data.getJSONObject("prices").has(modelId)) {
            return error(1);
        }
        int price = data.getJSONObject("prices").getInt(modelId);
        JSONObject deductions = data.getJSONObject("deductions");
        for (String answer : request.optString("sub_options").split(",")) {
            if (answer.length() > 0) {
                price -= deductions.optInt(answer.trim(), 0);
            }
        }
        price = Math.max(price, 0);
        String key = md5((modelId + "|" + request.optString("sub_options")).getBytes(StandardCharsets.UTF_8));
        synchronized (assessedPrices) {
            assessedPrices.put(key, price);
        }
        return new JSONObject().put("errno", 0).put("assess_key", key)
                .put("price_section", Math.max(price - 100, 0) + "-" + (price + 100))
                .put("data", new JSONObject().put("price", String.valueOf(price)).put("sub_postage", "0"));
    }

    @Override
    protected Response handle(Request request) throws IOException {
        try {
            Map<String, String> params = parseQuery(request.query());
            String path = request.path();
            if ("GET".equals(request.method) && "/recycle/index.php".equals(path)) {
                if ("brand_list".equals(params.get("method"))) {
                    return json(new JSONObject().put("errno", 0).put("data", data.getJSONArray("brands")));
                }
                if ("model_id".equals(params.get("method"))) {
                    int id = findModelId(String.valueOf(params.get("brand")), String.valueOf(params.get("model")));
                    return json(new JSONObject().put("errno", 0).put("data", new JSONObject().put("model_id", String.valueOf(id))));
                }
                return json(error(1));
            }
            if ("GET".equals(request.method) && "/recycle/pinggu.php".equals(path)) {
                if (!data.getJSONObject("prices").has(String.valueOf(params.get("model_id")))) {
                    return json(error(1));
                }
                return json(new JSONObject().put("errno", 0).put("data", new JSONObject()
                        .put("modelInfo", new JSONObject().put("pinggu_item", data.getJSONArray("questions")))));
            }
            if (!"POST".equals(request.method)) {
                return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
            String token = params.get("token");
            if (token != null && !token.equals(md5(("TOKEN_PREFIX_" + md5(request.body) + "_TOKEN_SUFFIX").getBytes(StandardCharsets.UTF_8)))) {
                return json(error(2));
            }
            if ("/recycle/pinggu_result.php".equals(path)) {
                return json(assess(decodeBody(request.body)));
            }
            if ("/recycle/submit_order.php".equals(path)) {
                JSONObject order = decodeBody(request.body);
                orders.add(order);
                Integer price;
                synchronized (assessedPrices) {
                    price = assessedPrices.get(order.optString("assess_key"));
                }
                return json(price == null ? error(3) : new JSONObject().put("errno", 0).put("price", price.intValue()));
            }
            if ("/recycle/verify_phone.php".equals(path)) {
                return json(new JSONObject().put("result", 0).put("tips", "").put("stat", "").put("data", new JSONArray()));
            }
            if ("/recycle/stat.php".equals(path)) {
                return json(error(0));
            }
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }
}
