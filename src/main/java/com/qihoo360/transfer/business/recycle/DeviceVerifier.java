/*
 * Sends a device's identifiers, sensor and camera values and hardware descriptions to the recycle
 * verification endpoint, and turns the JSON reply into an EvaluateResult. submitDeviceInfo builds
 * a JSON body and Base64-encodes its free-text fields. It passes the serialized body through
 * Base64.encodeByDES, posts it with ApiClient and parses the reply with parseResponse. The parsed
 * result of each completed submission is kept in lastResponse, which getLastResponse reads and
 * clearLastResponse resets.
 */
package com.qihoo360.transfer.business.recycle;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.recycle.utils.Base64;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.business.recycle.model.BaseModel;
import com.qihoo360.transfer.business.recycle.model.DeviceInfo;
import com.qihoo360.transfer.business.recycle.model.EvaluateOption;
import com.qihoo360.transfer.business.recycle.model.EvaluateResult;
import com.qihoo360.transfer.business.recycle.util.ApiClient;
import com.qihoo360.transfer.business.recycle.util.CpuInfoUtil;
import com.qihoo360.transfer.business.recycle.util.RecycleUrls;
import com.qihoo360.transfer.util.FileLogger;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class DeviceVerifier extends BaseModel {
    /**
     * Context handed to ApiClient.postBody on every submission; it is held for the life of this
     * verifier.
     */
    private Context context;
    /**
     * Result of the latest submission that reached the server; null at first, after
     * clearLastResponse, or when the reply was empty or not valid JSON.
     */
    private EvaluateResult lastResponse;

    public DeviceVerifier(Context context) {
        this.context = context;
    }

    /**
     * Parse response of device verification request.
     *
     * @param jsonData JSON data of response.
     * @return A newly created EvaluateResult object if parse successfully, otherwise null.
     */
    private static EvaluateResult parseResponse(String jsonData) {
        // TextUtils.isEmpty covers both null and "", so either yields null before any parsing is
        // tried.
        if (TextUtils.isEmpty(jsonData)) {
            return null;
        }

        EvaluateResult rb = null;

        // The opt* getters return defaults instead of throwing, so only the JSONObject constructor
        // can raise JSONException here; at that point rb is still null, and null is what gets
        // returned.
        try {
            JSONObject root = new JSONObject(jsonData);
            rb = new EvaluateResult();
            rb.setResult(root.optInt("result"));
            rb.setTips(root.optString("tips"));
            rb.setStat(root.optString("stat"));
            // When "data" is missing or is not an array the loop never runs, so the result gets an
            // empty option map rather than none.
            JSONArray data = root.optJSONArray("data");
            Map<String, EvaluateOption> responseItemMap = new HashMap<String, EvaluateOption>();
            for (int i = 0; data != null && i < data.length(); ++i) {
                JSONObject itemData = data.optJSONObject(i);
                String key = itemData.optString("key");
                String name = itemData.optString("name");
                int value = itemData.optInt("value");
                // Options are keyed by their "key" field, so when two entries share a key the
                // later one replaces the earlier; each option also receives the result object it
                // belongs to.
                responseItemMap.put(key, new EvaluateOption(Objects.requireNonNull(rb), key, name, value));
            }
            rb.setOptionMap(responseItemMap);
        } catch (JSONException e) {
            // malformed response, return what has been parsed so far
        }

        return rb;
    }

    /**
     * Returns the response of the last verification request.
     *
     * @return Last response object.
     */
    public final EvaluateResult getLastResponse() {
        // A JSONException while building the request returns null from submitDeviceInfo but leaves
        // the previous value here, so this can be older than the last call.
        return lastResponse;
    }

    /**
     * Submit collected device info {@link DeviceInfo} to server for device-abilities verification.
     *
     * @param deviceInfo An object contains device info data.
     * @return response object EvaluateResult
     */
    public final EvaluateResult submitDeviceInfo(DeviceInfo deviceInfo) {
        JSONObject postBody = new JSONObject();
        try {
            postBody.put("imei", deviceInfo.getImei());
            postBody.put("app_version", deviceInfo.getAppVersion());
            postBody.put("mid", deviceInfo.getMid());
            String brand = deviceInfo.getBrand();
            // brand and model are sent as Base64 of their bytes in the platform default charset; a
            // null or empty value goes out as an empty string and is not encoded.
            if (TextUtils.isEmpty(brand)) {
                postBody.put("brand", "");
            } else {
                postBody.put("brand", Base64.encode(brand.getBytes()));
            }
            String model = deviceInfo.getModel();
            if (TextUtils.isEmpty(model)) {
                postBody.put("model", "");
            } else {
                postBody.put("model", Base64.encode(model.getBytes()));
            }
            // Firmware info follows the same rule, but an empty value is then replaced by the
            // fallback built below.
            String firmwareInfo = deviceInfo.getFirmwareInfo();
            if (TextUtils.isEmpty(firmwareInfo)) {
                firmwareInfo = "";
            } else {
                firmwareInfo = Base64.encode(firmwareInfo.getBytes());
            }
            if (TextUtils.isEmpty(firmwareInfo)) {
                // The fallback text is the CPU description, a '#', and the screen size, and it is
                // Base64-encoded like the other text fields.
                StringBuffer sb = new StringBuffer();
                sb.append(CpuInfoUtil.getCpuDescription());
                sb.append('#');
                int height = TransferApplication.getInstance().getScreenHeight();
                int width = TransferApplication.getInstance().getScreenWidth();
                // The smaller dimension is always written first, so the text does not depend on
                // orientation: height 1920 and width 1080 give "1080*1920", and so do height 1080
                // and width 1920.
                if (height > width) {
                    sb.append(String.format("%d*%d", width, height));
                } else {
                    sb.append(String.format("%d*%d", height, width));
                }
                firmwareInfo = Base64.encode(sb.toString().getBytes());
            }
            postBody.put("firmware_info", firmwareInfo);
            postBody.put("CameraFront", deviceInfo.getCameraFront());
            postBody.put("CameraBack", deviceInfo.getCameraBack());
            postBody.put("multitouch", deviceInfo.getMultitouch());
            postBody.put("gyroscope", deviceInfo.getGyroscope());
            postBody.put("light", deviceInfo.getLight());
            postBody.put("accelerometer", deviceInfo.getAccelerometer());
            postBody.put("magneticfield", deviceInfo.getMagneticField());
            postBody.put("pressure", deviceInfo.getPressure());
            postBody.put("proximity", deviceInfo.getProximity());
            postBody.put("temperature", deviceInfo.getTemperature());
            postBody.put("gravity", deviceInfo.getGravity());
            postBody.put("linearacceleration", deviceInfo.getLinearAcceleration());
            postBody.put("rotationvector", deviceInfo.getRotationVector());
            postBody.put("relativehumidity", deviceInfo.getRelativeHumidity());
            postBody.put("cpu_info", Base64.encode(deviceInfo.getCpuInfo().getBytes()));
            String gpuInfo = deviceInfo.getGpuInfo();
            // A null GPU string becomes "" so getBytes cannot throw, and unlike brand and model
            // the empty value is still passed through Base64.encode.
            if (TextUtils.isEmpty(gpuInfo)) {
                gpuInfo = "";
            }
            postBody.put("gpu_info", Base64.encode(gpuInfo.getBytes()));

            String postData = postBody.toString();
            //submit to server
            FileLogger.writeLog("[VERIFY] postData:" + postData);
            // The same transformed bytes feed both the URL builder and the request body, so they
            // have to exist before the URL is built.
            byte[] postBytes = Base64.encodeByDES(postData.getBytes());
            String url = RecycleUrls.getVerifyPhoneUrl(postBytes);
            String jsonResult = ApiClient.postBody(context, url, postBytes);

            FileLogger.writeLog("[VERIFY] jsonResult:" + jsonResult);

            // lastResponse is overwritten even when parsing yields null, so an empty or malformed
            // reply erases the earlier result.
            EvaluateResult responseBean = parseResponse(jsonResult);
            lastResponse = responseBean;
            return responseBean;
        } catch (JSONException e) {
            // A failure from postBody.put ends here before any request is sent, and lastResponse
            // keeps what it held before.
            return null;
        }

    }

    /**
     * Sets lastResponse to null so getLastResponse reports no result until the next submission
     * stores one.
     */
    public final void clearLastResponse() {
        lastResponse = null;
    }

}
