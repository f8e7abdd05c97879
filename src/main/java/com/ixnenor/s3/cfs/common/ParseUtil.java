/*
 * Turns JSON response strings from the file service into response objects. parseCommonRsp reads
 * the shared succ, errorMessage and errorCode fields; the upload-info, S3-file, delete and
 * meta-info parsers call it first, copy those three values, then parse the same string again for
 * their own fields. The upload-success and meta-info-success parsers skip parseCommonRsp and read
 * error fields under the Consts keys instead. Every parser sets a field only when its key is
 * present and not JSON null, so absent keys keep whatever value the new response object starts
 * with.
 */
package com.ixnenor.s3.cfs.common;

import com.ixnenor.s3.cfs.common.rsp.CommonRsp;
import com.ixnenor.s3.cfs.common.rsp.FileUploadSuc;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForDelRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForS3FileRsp;
import com.ixnenor.s3.cfs.common.rsp.GetInfoForUploadRsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoForS3Rsp;
import com.ixnenor.s3.cfs.common.rsp.GetMetaInfoRsp;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析JSON报文
 *
 */
public class ParseUtil {
    /**
     * 获取通用的返回是否成功以及错误信息
     * @return CommonRsp
     */
    public static CommonRsp parseCommonRsp(String response) throws JSONException{
        // A null or empty response returns this object untouched, with no exception.
        CommonRsp commonRsp = new CommonRsp();

        if (null != response && !response.equals("")) {
            // Malformed JSON throws JSONException here and is left to the caller; the wrapping
            // parsers catch it.
            JSONObject jsonobject = new JSONObject(response);

            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // keeps the default; getBoolean throws JSONException for a value it cannot read as a
            // boolean.
            if (!jsonobject.isNull("succ")) {
                commonRsp.setSucc(jsonobject.getBoolean("succ"));
            }

            if (!jsonobject.isNull("errorMessage")) {
                commonRsp.setErrorMessage(jsonobject.getString("errorMessage"));
            }

            if (!jsonobject.isNull("errorCode")) {
                // getInt throws if errorCode is not numeric, and because the exception leaves this
                // method, the succ and errorMessage already set here never reach the caller.
                commonRsp.setErrorCode(jsonobject.getInt("errorCode"));
            }
        }

        return commonRsp;
    }

    /**
     * 解析获取上传文件用的信息
     * @return GetInfoForUploadRsp
     */
    public static GetInfoForUploadRsp parseGetInfoForUploadRsp(String response) {
        GetInfoForUploadRsp getInfoForUploadRsp = new GetInfoForUploadRsp();

        try {
            // If response is not valid JSON this throws before anything is copied, so the catch
            // below returns an object holding only its defaults.
            CommonRsp commonRsp = ParseUtil.parseCommonRsp(response);
            getInfoForUploadRsp.setErrorCode(commonRsp.getErrorCode());
            getInfoForUploadRsp.setErrorMessage(commonRsp.getErrorMessage());
            getInfoForUploadRsp.setSucc(commonRsp.isSucc());

            if (null != response && !response.equals("")) {
                // The string is parsed a second time because parseCommonRsp returns only its own
                // object, not the JSONObject.
                JSONObject jsonobject = new JSONObject(response);

                if (!jsonobject.isNull("uploadPostUrl")) {
                    getInfoForUploadRsp.setUploadPostUrl(jsonobject.getString("uploadPostUrl"));
                }

                if (!jsonobject.isNull("token")) {
                    getInfoForUploadRsp.setToken(jsonobject.getString("token"));
                }
            }
        } catch (JSONException e) {
            // Parse errors are only printed; the caller gets a partly filled object and must check
            // succ or the fields itself.
            e.printStackTrace();
        }


        return getInfoForUploadRsp;
    }

    /**
     * 解析s3文件用的信息
     * @return GetInfoForS3FileRsp
     */
    public static GetInfoForS3FileRsp parseGetInfoForS3FileRsp(String response) {
        GetInfoForS3FileRsp getInfoForS3FileRsp = new GetInfoForS3FileRsp();

        try {
            // Same pattern as the upload-info parser: common fields first, then requsetUrl and
            // accessToken from a second parse.
            CommonRsp commonRsp = ParseUtil.parseCommonRsp(response);
            getInfoForS3FileRsp.setErrorCode(commonRsp.getErrorCode());
            getInfoForS3FileRsp.setErrorMessage(commonRsp.getErrorMessage());
            getInfoForS3FileRsp.setSucc(commonRsp.isSucc());

            if (null != response && !response.equals("")) {
                JSONObject jsonobject = new JSONObject(response);

                // The key is read exactly as requsetUrl; a response using any other spelling
                // leaves this field unset.
                if (!jsonobject.isNull("requsetUrl")) {
                    getInfoForS3FileRsp.setRequsetUrl(jsonobject
                            .getString("requsetUrl"));
                }

                if (!jsonobject.isNull("accessToken")) {
                    getInfoForS3FileRsp.setAccessToken(jsonobject
                            .getString("accessToken"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return getInfoForS3FileRsp;
    }

    /**
     * 解析删除文件用的信息
     * @return GetInfoForDelRsp
     */
    public static GetInfoForDelRsp parseGetInfoForDelRsp(String response) {
        GetInfoForDelRsp getInfoForDelRsp = new GetInfoForDelRsp();

        try {
            // Reads the same keys as parseGetInfoForS3FileRsp, into the delete response object.
            CommonRsp commonRsp = ParseUtil.parseCommonRsp(response);
            getInfoForDelRsp.setErrorCode(commonRsp.getErrorCode());
            getInfoForDelRsp.setErrorMessage(commonRsp.getErrorMessage());
            getInfoForDelRsp.setSucc(commonRsp.isSucc());

            if (null != response && !response.equals("")) {
                JSONObject jsonobject = new JSONObject(response);

                if (!jsonobject.isNull("requsetUrl")) {
                    getInfoForDelRsp.setRequsetUrl(jsonobject
                            .getString("requsetUrl"));
                }

                if (!jsonobject.isNull("accessToken")) {
                    getInfoForDelRsp.setAccessToken(jsonobject
                            .getString("accessToken"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        return getInfoForDelRsp;
    }

    /**
     * 解析上传成功返回的json
     * @return FileUploadSuc
     */
    public static FileUploadSuc parseFileUploadSuc(String response) {
        FileUploadSuc fileUploadSuc = new FileUploadSuc();

        // Unlike the info parsers, an empty response returns early without calling parseCommonRsp,
        // and error details come from the Consts keys into errmsg and errcode.
        if (null == response || response.equals("")) {
            return fileUploadSuc;
        } else {
            try {
                JSONObject jsonobject = new JSONObject(response);

                if (!jsonobject.isNull("bucket")) {
                    fileUploadSuc.setBucket(jsonobject.getString("bucket"));
                }

                if (!jsonobject.isNull("object")) {
                    fileUploadSuc.setObject(jsonobject.getString("object"));
                }

                if (!jsonobject.isNull("fhash")) {
                    fileUploadSuc.setFhash(jsonobject.getString("fhash"));
                }

                if (!jsonobject.isNull("fsize")) {
                    // fsize is read as a long, so sizes above the int range are kept intact.
                    fileUploadSuc.setFsize(jsonobject.getLong("fsize"));
                }

                if (!jsonobject.isNull(Consts.ERRORMESSAGE_KEY)) {
                    fileUploadSuc.setErrmsg(jsonobject.getString(Consts.ERRORMESSAGE_KEY));
                }

                if (!jsonobject.isNull(Consts.ERRORCODE_KEY)) {
                    fileUploadSuc.setErrcode((jsonobject.getInt(Consts.ERRORCODE_KEY)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // The exception text is stored in errmsg, replacing any message read before the
                // failure; fields read earlier are kept.
                fileUploadSuc.setErrmsg(e.toString());
            }

            return fileUploadSuc;
        }
    }

    /**
     * 获取文件meta信息时需要的requestUrl和token
     * @return GetMetaInfoRsp
     */
    public static GetMetaInfoRsp parseGetMetaInfoRsp(String response) {
        GetMetaInfoRsp getMetaInfoRsp = new GetMetaInfoRsp();

        try {
            // Common fields first, then reqMetaInfoUrl and token, which the meta-info request
            // needs.
            CommonRsp commonRsp = ParseUtil.parseCommonRsp(response);
            getMetaInfoRsp.setErrorCode(commonRsp.getErrorCode());
            getMetaInfoRsp.setErrorMessage(commonRsp.getErrorMessage());
            getMetaInfoRsp.setSucc(commonRsp.isSucc());

            if (null != response && !response.equals("")) {
                JSONObject jsonobject = new JSONObject(response);

                if (!jsonobject.isNull("reqMetaInfoUrl")) {
                    getMetaInfoRsp.setReqMetaInfoUrl(jsonobject
                            .getString("reqMetaInfoUrl"));
                }

                if (!jsonobject.isNull("token")) {
                    getMetaInfoRsp.setToken(jsonobject.getString("token"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }



        return getMetaInfoRsp;
    }

    /**
     * 解析获取文件原信息成功返回的数据
     * @return GetMetaInfoForS3Rsp
     */
    public static GetMetaInfoForS3Rsp parseGetMetaInfoSuc(String response) {
        GetMetaInfoForS3Rsp getMetaInfoForS3Rsp = new GetMetaInfoForS3Rsp();

        // Mirrors parseFileUploadSuc: no parseCommonRsp call, error fields read under the Consts
        // keys, and the exception text stored as errorMessage on failure.
        if (null == response || response.equals("")) {
            return getMetaInfoForS3Rsp;
        } else {
            try {
                JSONObject jsonobject = new JSONObject(response);

                // putTime is kept as the raw string, not converted to a date.
                if (!jsonobject.isNull("putTime")) {
                    getMetaInfoForS3Rsp.setPutTime(jsonobject
                            .getString("putTime"));
                }

                if (!jsonobject.isNull("fname")) {
                    getMetaInfoForS3Rsp.setFname(jsonobject
                            .getString("fname"));
                }

                if (!jsonobject.isNull("fhash")) {
                    getMetaInfoForS3Rsp.setFhash(jsonobject
                            .getString("fhash"));
                }

                if (!jsonobject.isNull("fsize")) {
                    getMetaInfoForS3Rsp.setFsize(jsonobject
                            .getLong("fsize"));
                }

                if (!jsonobject.isNull(Consts.ERRORMESSAGE_KEY)) {
                    getMetaInfoForS3Rsp.setErrorMessage(jsonobject
                            .getString(Consts.ERRORMESSAGE_KEY));
                }

                if (!jsonobject.isNull(Consts.ERRORCODE_KEY)) {
                    getMetaInfoForS3Rsp.setErrorCode((jsonobject
                            .getInt(Consts.ERRORCODE_KEY)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                getMetaInfoForS3Rsp.setErrorMessage(e.toString());
            }

            return getMetaInfoForS3Rsp;
        }
    }
}
