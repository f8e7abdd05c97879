/*
 * Builds signed request parameters. getReqParam adds the public parameters, then a sign computed
 * by getSignValue, which hashes the request data together with the app key through getSignature. A
 * failed signature makes getReqParam return null instead of an unsigned list.
 */
package com.ixnenor.s3.cfs.common;

import android.annotation.SuppressLint;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.apache.http.message.BasicNameValuePair;

public class Signature {
    private static final String appid = "YOUR_APP_ID";
    private static final String appkey = "YOUR_APP_KEY";

    /**
     * 获取请求的公共参数
     * @param devmodel
     * @param nettype
     * @param clientype
     * @param devid
     * @return void
     */
    private static void getPublicParam(String devmodel, String nettype, String clientype,
    		String devid,ArrayList publicParam) {
        // Parameter names and order are fixed here: devmodel, clientype, devid, netype, then
        // constant gz and prov values of 1.
        publicParam.add(new BasicNameValuePair("devmodel", devmodel));
        publicParam.add(new BasicNameValuePair("clientype", clientype));		
        publicParam.add(new BasicNameValuePair("devid", devid));
        publicParam.add(new BasicNameValuePair("netype", nettype));
        publicParam.add(new BasicNameValuePair("gz", "1"));
        publicParam.add(new BasicNameValuePair("prov", "1"));
    }


    /**
     * With a null reqPublicParam the list holds only the sign. The data itself is not added to the
     * list, only its signature; null is returned when signing fails.
     */
    public static ArrayList getReqParam(ReqPublicParam reqPublicParam, String data) {
        ArrayList postData = new ArrayList();

        if (reqPublicParam != null) {
        	getPublicParam(reqPublicParam.getDevmodel(),
        			reqPublicParam.getNettype(),reqPublicParam.getClientype(),
                    reqPublicParam.getDevid(),postData);
        }

        String sign = getSignValue(data);
        if (sign.length() == 0) {
            return null;
        } else {
            postData.add(new BasicNameValuePair("sign", sign));
        }

        return postData;
    }

    /**
     * 拿请求的data计算sign的值
     * 
     * 签名算法: SIGN = md5("data=XXXXXXXXX" + appkey)
     *
     * @param data 每个接口发送的json报文
     * @return 签名值，计算失败时为空串
     */
    public static String getSignValue(String data) {
        // Only the single data entry is signed, so the hashed string is data=<value> followed by
        // the key; a null data appends the text null.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("data", data);
        String sign = "";

        try {
            sign = getSignature(map, appkey);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return sign;
    }

    @SuppressLint("NewApi")
    private static String getSignature(HashMap<String, String> params, String key)
            throws IOException {
        // TreeMap sorts entries by key so the signed string does not depend on HashMap iteration
        // order; pairs are joined with no separator between them.
        Iterator it = (new TreeMap<String, String>(params)).entrySet()
                .iterator();

        StringBuilder sb = new StringBuilder();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = (Map.Entry<String, String>) it.next();
            sb.append(entry.getKey()).append("=").append(entry.getValue());
        }
        sb.append(key);
        byte[] input = null;
        try {
            // getBytes can throw UnsupportedEncodingException, an IOException; algorithm lookup
            // failures are wrapped into IOException too, so getSignValue handles both with one
            // catch and returns an empty string.
            input = MessageDigest.getInstance("MD5").digest(sb.toString()
                    .getBytes("UTF-8"));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        sb = new StringBuilder();
        for (int i = 0; i < input.length; ++i) {
            // Masking with 0xFF turns a negative byte such as -1 into 255, giving ff; single
            // digits are padded, so 0x0a gives 0a and the result is always 32 lowercase hex
            // characters.
            String hex = Integer.toHexString(input[i] & 0xFF);
            if (hex.length() == 1) {
                sb.append('0');
            }
            sb.append(hex);
        }
        return sb.toString();
    }
}
