/*
 * Talks to the recycle server and turns its JSON replies into models: brand and model catalogues,
 * evaluation item groups, a model id, a price and price details. The parsers that read errno act
 * only when it is "0". Parsed data is either returned or written into the RecycleSession singleton
 * and into the static categories and models lists, which all callers share. ensureCategoriesLoaded
 * fills those lists once and then answers from them while categories is non-empty. queryPrice and
 * queryPriceInfo pass the request text through Base64.encodeByDES and give the same bytes both to
 * the URL builder and to the post body.
 */
package com.qihoo360.transfer.business.recycle;

import android.content.Context;

import com.talrobex.recycle.utils.Base64;
import com.qihoo360.transfer.R;
import com.qihoo360.transfer.business.recycle.model.Brand;
import com.qihoo360.transfer.business.recycle.model.ItemGroup;
import com.qihoo360.transfer.business.recycle.model.ModelDetail;
import com.qihoo360.transfer.business.recycle.model.ModelResult;
import com.qihoo360.transfer.business.recycle.model.RecycleBase;
import com.qihoo360.transfer.business.recycle.model.RecycleSession;
import com.qihoo360.transfer.business.recycle.model.SubItem;
import com.qihoo360.transfer.business.recycle.util.ApiClient;
import com.qihoo360.transfer.business.recycle.util.HttpPoster;
import com.qihoo360.transfer.business.recycle.util.PinyinUtil;
import com.qihoo360.transfer.business.recycle.util.RecycleUrls;

import java.util.ArrayList;
import java.util.List;


import org.apache.http.client.ResponseHandler;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RecycleApi extends RecycleBase {
    public static boolean loaded = false;
    /**
     * Brand entries filled by loadCategories, with hot brands appearing twice; shared by every
     * caller and cleared at the start of each load.
     */
    public static List categories = new ArrayList();
    /**
     * Every model of every loaded brand, as ModelDetail objects in reply order.
     */
    public static List models = new ArrayList();
    private static String token = "";

    public RecycleApi() {
    }

    /**
     * Returns the price of a reply whose errno is "0". A null or empty reply, any other errno, or
     * malformed JSON gives 0, and a JSON error is printed. For example, {"errno":0,"price":1500}
     * gives 1500.
     */
    private static int parsePrice(String result) {
        int price = 0;

        try {
            if (result != null && !"".equals(result)) {
                JSONObject jsonObject = new JSONObject(result);
                // getString coerces a numeric errno, so both 0 and "0" match; a missing errno
                // throws and ends in the catch.
                String errno = jsonObject.getString("errno");
                if ("0".equals(errno)) {
                    price = jsonObject.getInt("price");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return price;
    }

    /**
     * securityString must not be null. Its bytes go through encodeByDES and are posted to the
     * submit-order URL built from the same bytes.
     */
    public static int queryPrice(Context context, String securityString) {
        byte[] postData = Base64.encodeByDES(securityString.getBytes());
        String jsonString = ApiClient.postBody(context,
                RecycleUrls.getSubmitOrderUrl(postData), postData);

        return parsePrice(jsonString);
    }

    /**
     * Returns null when errno is not "0". Returns a ModelResult marked failed when anything
     * throws, such as a missing data object or a model_id that is not a number. Otherwise success
     * depends on the id: "57" sets modelId to "57" and success to true, while "0" or "-1" leaves
     * success false and modelId "".
     */
    private static ModelResult parseModelId(String result) {
        ModelResult modelResult = null;

        try {
            JSONObject jsonObject = new JSONObject(result);
            String errno = jsonObject.getString("errno");

            if ("0".equals(errno)) {
                modelResult = new ModelResult();
                JSONObject data = jsonObject.optJSONObject("data");
                String modelId = data.optString("model_id");

                int id = Integer.valueOf(modelId).intValue();

                if (id > 0) {
                    modelResult.setModelId(data.optString("model_id"));
                    modelResult.setSuccess(true);
                } else {
                    modelResult.setSuccess(false);
                }
            }
        } catch (Exception e) {
            modelResult = new ModelResult();
            modelResult.markFailed();
        }

        return modelResult;
    }

    /**
     * Looks up the model id with a GET to the base URL, using query parameters built from the
     * brand name and the model alias.
     */
    public static ModelResult queryModelId(Context context, String brandName,
                                           String modelAlias) {
        String jsonString = ApiClient.getWithParams(context,
                RecycleUrls.getBaseUrl(),
                RecycleUrls.getModelIdParams(brandName, modelAlias));

        return parseModelId(jsonString);
    }

    /**
     * Copies fields from a reply with errno "0" into the RecycleSession singleton: assess_key and
     * price_section from the top level, price and sub_postage from the data object. Only keys that
     * are present are written, so values from earlier replies stay when a key is missing. Values
     * written before an exception are kept, because the catch swallows it.
     */
    private static boolean parsePriceInfo(String result) {

        try {
            JSONObject jsonObject = new JSONObject(result);
            String errno = jsonObject.getString("errno");

            if ("0".equals(errno)) {
                if (jsonObject.has("assess_key")) {
                    RecycleSession.getInstance().setAssessKey(jsonObject.getString("assess_key"));
                }
                if (jsonObject.has("price_section")) {
                    RecycleSession.getInstance().setPriceSection(jsonObject.getString("price_section"));
                }

                JSONObject data = jsonObject.optJSONObject("data");
                if (data.has("price")) {
                    RecycleSession.getInstance().setPrice(data.optString("price"));
                }
                if (data.has("sub_postage")) {
                    RecycleSession.getInstance().setSubPostage(data.optString("sub_postage"));
                }
            }
        } catch (Exception e) {

        }

        return true;
    }

    /**
     * Uses the same encode-and-post pattern as queryPrice, aimed at the URL from
     * getPingguResultUrl; the parsed fields land in RecycleSession.
     */
    public static boolean queryPriceInfo(Context context,
                                         String securityString) {
        byte[] postData = Base64.encodeByDES(securityString.getBytes());
        String jsonString = ApiClient.postBody(context,
                RecycleUrls.getPingguResultUrl(postData),
                postData);

        return parsePriceInfo(jsonString);
    }

    /**
     * Posts the brand and model as a form-encoded body. The JSON from getBrandModelParams goes
     * through encodeByDES, and a token generated from those encoded bytes is appended to the stat
     * URL.
     */
    public static boolean postAssessment(String brandName, String modelName) {
        JSONObject jsonString = new JSONObject(RecycleUrls.getBrandModelParams(brandName, modelName));
        byte[] postdata = Base64.encodeByDES(jsonString.toString());
        String url = RecycleUrls.getBrandModelStatUrl() + "&token=" + ApiClient.generateToken(postdata);
        ResponseHandler responseHandler = HttpPoster.createResponseHandler();
        HttpPoster poster = new HttpPoster(responseHandler);
        String resp = (String) (poster.postData("application/x-www-form-urlencoded; charset=UTF-8", url, postdata));

        if (resp != null && resp.length() > 0) {
        }
        return false;
    }

    public static String getToken() {
        return token;
    }

    /**
     * Answers from the cached categories without a request while any are held. Otherwise it
     * fetches the brand list and parses it, passing on the exceptions of loadCategories.
     */
    public static boolean ensureCategoriesLoaded(Context context) throws Exception {
        if (categories.size() > 0) {
            return true;
        }

        String jsonString = ApiClient.getWithParams(context,
                RecycleUrls.getBaseUrl(), RecycleUrls.getBrandListParams());

        return loadCategories(context, jsonString);
    }

    /**
     * Returns null for a null or empty reply, an errno other than "0", or malformed JSON.
     * Otherwise it returns one ItemGroup per element of data.modelInfo.pinggu_item, with a SubItem
     * for each entry of that group's items array. The group whose max_id is 10 goes to the session
     * instead of the list, so groups with max_id 3, 10 and 12 yield a list of the 3 and 12 groups.
     * The reply must contain data, modelInfo and pinggu_item, and every group must contain an
     * items array.
     */
    private static List parseModels(String result) {
        List models = null;

        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                String errno = jsonObject.getString("errno");
                if ("0".equals(errno)) {
                    models = new ArrayList();
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONObject modelInfo = data.optJSONObject("modelInfo");
                    JSONArray items = modelInfo.optJSONArray("pinggu_item");
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.optJSONObject(i);
                        ItemGroup itemGroup = new ItemGroup();
                        int maxId = item.optInt("max_id");
                        String name = item.optString("name");

                        itemGroup.setMaxId(maxId);
                        itemGroup.setName(name);

                        JSONArray subItems = item.optJSONArray("items");

                        List itemList = new ArrayList();
                        for (int j = 0; j < subItems.length(); j++) {
                            JSONObject subItem = subItems.optJSONObject(j);
                            String subName = subItem.optString("name");
                            int subId = subItem.optInt("sub_id");
                            SubItem it = new SubItem();
                            it.setName(subName);
                            it.setId(subId);
                            itemList.add(it);
                        }
                        itemGroup.setItems(itemList);
                        // the group with id 10 describes the model itself
                        if (itemGroup.getMaxId() == 10) {
                            RecycleSession.getInstance().setModelGroup(itemGroup);
                        } else {
                            models.add(itemGroup);
                        }
                    }
                }
            } catch (JSONException e) {
                models = null;
            }
        }

        return models;
    }

    /**
     * Fetches the evaluation items for a brand with a GET to the API URL and parses them.
     */
    public static List queryModels(Context context, String brandName) {
          String jsonString = ApiClient.getWithParams(context,
                RecycleUrls.getApiUrl(), RecycleUrls.getPingguParams(brandName));
        return parseModels(jsonString);
    }

    /**
     * The checked Exception "1000001" escapes to the caller, so only a catch of Exception sees it. Returns false for a null or empty reply, or when both lists end
     * up empty.
     */
    private static boolean loadCategories(Context context, String result) throws Exception {
        // Each brand in the reply carries id, name, ishot and a data array of models; its models
        // go to the static models list and the brand itself to categories. Both lists are cleared
        // once the reply parses as JSON, so an exception partway through leaves only the brands
        // read until then.
        boolean success = false;

        if (result != null && !"".equals(result)) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                JSONArray dataArray = jsonObject.optJSONArray("data");
                categories.clear();
                models.clear();

                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject modelJsonObject = dataArray.optJSONObject(i);
                    Brand brand = new Brand();
                    brand.id = modelJsonObject.optInt("id");
                    brand.name = modelJsonObject.optString("name");
                    // The brand initial is the first character of the pinyin of its name, so the
                    // name must yield non-empty pinyin; the full initials string is given to every
                    // model of the brand.
                    brand.initial = String.valueOf(PinyinUtil.toPinyin(brand.name).charAt(0));
                    String pinyinInitial = PinyinUtil.toPinyinInitials(brand.name);
                    Boolean isHot = modelJsonObject.optBoolean("ishot", false);
                    JSONArray dataJsonArray = modelJsonObject.optJSONArray("data");
                    brand.modelsJson = dataJsonArray.toString();

                    // An empty array still becomes "[]", so this block runs anyway and simply adds
                    // no models.
                    if (brand.modelsJson.length() > 0) {
                        // The array text is wrapped in an object and parsed again; a failure here
                        // raises the same exception as the outer parse.
                        String modelsJsonString = "{\"data\":" + brand.modelsJson + "}";

                        JSONArray modelsJsonArray = null;
                        try {
                            JSONObject modelsJsonObj = new JSONObject(modelsJsonString);
                            modelsJsonArray =
                                    modelsJsonObj.optJSONArray("data");

                            for (int j = 0; j < modelsJsonArray.length(); j++) {
                                JSONObject jsonObject1 = modelsJsonArray.
                                        optJSONObject(j);
                                ModelDetail model = new ModelDetail();

                                model.modelId = jsonObject1.optInt("model_id");
                                model.brandName = brand.name;
                                model.brandInitials = pinyinInitial;
                                // Both alias and name come from the model_alis key, so the pinyin
                                // and initials computed next describe the alias text.
                                model.alias = jsonObject1.optString("model_alis");
                                model.name = jsonObject1.optString("model_alis");
                                model.pinyin = PinyinUtil.toPinyin(model.name);
                                model.initials = PinyinUtil.toPinyinInitials(model.name);
                                models.add(model);
                            }
                        } catch (JSONException ex) {
                            throw new Exception("1000001");
                        }
                    }
                    categories.add(brand);
                    // hot brands are listed a second time under the "hot" label
                    if (isHot) {
                        // The hot copy carries only id, name and models text. Its initial is the
                        // localized hot label instead of a pinyin letter, and sortOrder and
                        // hotFlag stay 0. A hot brand with two models therefore adds two
                        // categories and two models.
                        Brand c = new Brand();
                        c.name = brand.name;
                        c.id = brand.id;
                        c.modelsJson = brand.modelsJson;
                        c.initial = context.getResources().getString(R.string.hot);
                        categories.add(c);
                    }
                }

                if (models.size() > 0 || categories.size() > 0) {
                    success = true;
                }
            } catch (JSONException e) {
                throw new Exception("1000001");
            }
        }

        return success;
    }
}
