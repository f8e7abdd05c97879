/*
 * Sends this device's description to the recycle server and turns the reply into an
 * EvaluateResult. evaluate copies fields from a DeviceInfo into a JSON object and runs the text
 * fields through Base64.encode. It then passes the whole JSON text through Base64.encodeByDES,
 * posts it with ApiClient and hands the reply to parseResult. The outcome is cached in the result
 * field, including a null from a failed parse, and getResult reads it until clearResult or the
 * next evaluate replaces it.
 */
package com.qihoo360.transfer.business.recycle;

import android.content.Context;
import android.text.TextUtils;

import com.talrobex.recycle.utils.Base64;
import com.qihoo360.transfer.business.recycle.model.DeviceInfo;
import com.qihoo360.transfer.business.recycle.model.EvaluateOption;
import com.qihoo360.transfer.business.recycle.model.EvaluateResult;
import com.qihoo360.transfer.business.recycle.model.RecycleBase;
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

public final class PriceEvaluator extends RecycleBase {
    private Context context;
    /**
     * Last outcome stored by evaluate; it stays as it was when evaluate fails while building the
     * request.
     */
    private EvaluateResult result;

    public PriceEvaluator(Context context) {
        this.context = context;
    }

    /**
     * Returns null for a null or empty reply and for text that is not a JSON object. Otherwise
     * result, tips and stat are read with opt getters, so missing keys give 0 or "". Each element
     * of the data array becomes an EvaluateOption stored under its key. A missing data array
     * leaves an empty map, and a repeated key keeps the last entry: keys a, b, a give two options,
     * with a taken from the third element.
     */
    private static EvaluateResult parseResult(String message) {
        EvaluateResult result = null;

        if (TextUtils.isEmpty(message)) {
            return result;
        }

        try {
            JSONObject jsonObject = new JSONObject(message);

            result = new EvaluateResult();
            result.setResult(jsonObject.optInt("result"));
            result.setTips(jsonObject.optString("tips"));
            result.setStat(jsonObject.optString("stat"));

            JSONArray details = jsonObject.optJSONArray("data");
            Map optionMap = new HashMap();
            for (int i = 0; details != null && i < details.length(); i++) {
                JSONObject detail = details.optJSONObject(i);
                String key = detail.optString("key");
                String name = detail.optString("name");
                int value = detail.optInt("value");
                EvaluateOption option =
                        new EvaluateOption(Objects.requireNonNull(result), key, name, value);
                optionMap.put(key, option);
            }
            result.setOptionMap(optionMap);
        } catch (JSONException e) {
            result = null;
        }

        return result;
    }

    /**
     * Builds and posts the request, then returns the parsed reply; it returns null when the reply
     * is empty or unparsable, or when filling the JSON throws a JSONException.
     */
    public final EvaluateResult evaluate(DeviceInfo deviceInfo) {
        EvaluateResult result = null;
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("imei", deviceInfo.getImei());
            jsonObject.put("app_version", deviceInfo.getAppVersion());
            jsonObject.put("mid", deviceInfo.getMid());
            String brand = deviceInfo.getBrand();
            // An empty brand or model is sent as "" instead of being encoded, so the key is still
            // present in the request.
            if (TextUtils.isEmpty(brand)) {
                brand = "";
            } else {
                brand = Base64.encode(brand.getBytes());
            }
            jsonObject.put("brand", brand);
            String model = deviceInfo.getModel();
            if (TextUtils.isEmpty(model)) {
                model = "";
            } else {
                model = Base64.encode(model.getBytes());
            }
            jsonObject.put("model", model);
            String firmware_info = "";
            String sw = deviceInfo.getFirmwareInfo();
            if (!TextUtils.isEmpty(sw)) {
                firmware_info = Base64.encode(sw.getBytes());
            }

            // 如果空，则应该发送分辨率+cpu型号等信息
            if (TextUtils.isEmpty(firmware_info)) {
                Context ctx = context;
                StringBuffer strBuffer = new StringBuffer();
                strBuffer.append(CpuInfoUtil.getCpuDescription());
                strBuffer.append('#');
                int screenHeight = ctx.getResources().getDisplayMetrics().heightPixels;
                int screenWidth = ctx.getResources().getDisplayMetrics().widthPixels;
                // The smaller dimension always comes first, so orientation does not change the
                // value: a screen 1080 wide and 2340 tall, and the same screen turned sideways,
                // both give 1080*2340.
                if (screenHeight > screenWidth) {
                    strBuffer.append(String.format("%d*%d", screenWidth,
                            screenHeight));
                } else {
                    strBuffer.append(String.format("%d*%d", screenHeight,
                            screenWidth));
                }
                // The fallback text is CPU description, then '#', then the size; it is encoded the
                // same way as the firmware string it stands in for.
                firmware_info = strBuffer.toString();
                firmware_info = Base64.encode(firmware_info.getBytes());
            }
            jsonObject.put("firmware_info", firmware_info);
            jsonObject.put("CameraFront", deviceInfo.getCameraFront());
            jsonObject.put("CameraBack", deviceInfo.getCameraBack());
            jsonObject.put("multitouch", deviceInfo.getMultitouch());

            jsonObject.put("gyroscope", deviceInfo.getGyroscope());
            jsonObject.put("light", deviceInfo.getLight());
            jsonObject.put("accelerometer", deviceInfo.getAccelerometer());
            jsonObject.put("magneticfield", deviceInfo.getMagneticField());
            jsonObject.put("pressure", deviceInfo.getPressure());
            jsonObject.put("proximity", deviceInfo.getProximity());
            jsonObject.put("temperature", deviceInfo.getTemperature());
            jsonObject.put("gravity", deviceInfo.getGravity());
            jsonObject.put("linearacceleration", deviceInfo.getLinearAcceleration());
            jsonObject.put("rotationvector", deviceInfo.getRotationVector());

            jsonObject.put("relativehumidity", deviceInfo.getRelativeHumidity());

            // Unlike gpu_info, cpu_info has no empty check, so getCpuInfo must return a non-null
            // string here; a null or empty gpu string is sent as the encoding of empty text.
            jsonObject.put("cpu_info", Base64.encode(deviceInfo.getCpuInfo().getBytes()));
            String gpu = deviceInfo.getGpuInfo();
            if (TextUtils.isEmpty(gpu)) {
                gpu = "";
            }
            jsonObject.put("gpu_info", Base64.encode(gpu.getBytes()));

            String jsonString = jsonObject.toString();
            // The JSON is logged before encoding, and the raw reply is logged after the post.
            FileLogger.writeLog("[VERIFY] postData:" + jsonString);
            byte[] securityString = jsonString.getBytes();
            // The encoded bytes are used twice: RecycleUrls.getVerifyPhoneUrl builds the target
            // URL from them, and they are also sent as the request body.
            securityString = Base64.encodeByDES(securityString);

            jsonString = ApiClient.postBody(this.context,
                    RecycleUrls.getVerifyPhoneUrl(securityString), securityString);
            FileLogger.writeLog("[VERIFY] jsonResult:" + jsonString);
            result = parseResult(jsonString);
            // A null from parseResult also clears the cached result.
            this.result = result;

        } catch (JSONException e) {
            // On this path the cached field keeps its earlier value.
            result = null;
        }

        return result;
    }

    /**
     * Returns the outcome cached by the latest evaluate that got past building the request, or
     * null before any such call and after clearResult.
     */
    public final EvaluateResult getResult() {
        return this.result;
    }

    public final void clearResult() {
        this.result = null;
    }
}
