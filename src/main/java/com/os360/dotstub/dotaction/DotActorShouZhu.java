/*
 * Parses a JSON object of tracking URL arrays, one array per event key, into a map when the object
 * is constructed. On each lifecycle callback it sends every URL listed under that event through
 * HttpHelper.request with an asynchronous callback. Click and impression events also record
 * numeric event codes through DotActor360OS, once before sending and again for each failed URL.
 * Cancel, downLoadRetry and installFail are not overridden, and query is overridden with an empty
 * body, so none of them sends anything. downLoadStartExtend reaches downLoadStart through the
 * adapter and sends the tkdlb list.
 */
package com.os360.dotstub.dotaction;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.httputils.HttpHelper;
import com.qihoo360.qikulog.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DotActorShouZhu extends DotActionAdapter {
	
	private final static String TAG = "DotActionAdapter";
    /**
     * These keys are used both in the incoming JSON and in requestMap; each key ties one callback
     * to its URL list.
     */
    private final String KEY_TK_IMP = "tkimp";
    private final String KEY_TK_CLK = "tkclk";
    private final String KEY_TK_INS_BEGIN = "tkinsbegin";
    private final String KEY_TK_INS = "tkins";
    private final String KEY_TK_ACT = "tkact";
    private final String KEY_TK_DLB = "tkdlb";
    private final String KEY_TK_DLE = "tkdle";
    private final String KEY_TK_DLF = "tkdlf";
    private final String KEY_TK_CINF = "tkcinf";
	private String packageName;
	/**
	 * Maps each event key to its URL list. A key missing from the JSON maps to null, and a null
	 * json leaves the map empty, so every request returns early.
	 */
	private Map<String, List<String>> requestMap;
	

	/**
	 * 获取所有对外请求URL
	 * */
	public DotActorShouZhu(String packageName,String json) {
		super();
		this.packageName = packageName;
		requestMap = new HashMap<String, List<String>>();
		try {
			if (json != null) {
				// A parse error here, or a non-array value under a key, throws JSONException and
				// skips the remaining put calls; keys already stored stay in the map.
				JSONObject jObj = new JSONObject(json);
				requestMap.put(KEY_TK_IMP, getArrayFromJasonArray(
						jObj, KEY_TK_IMP));
				requestMap.put(KEY_TK_CLK, getArrayFromJasonArray(
						jObj, KEY_TK_CLK));
				requestMap.put(KEY_TK_INS, getArrayFromJasonArray(
						jObj, KEY_TK_INS));
				requestMap.put(KEY_TK_ACT, getArrayFromJasonArray(
						jObj, KEY_TK_ACT));
				requestMap.put(KEY_TK_DLB, getArrayFromJasonArray(
						jObj, KEY_TK_DLB));
				requestMap.put(KEY_TK_DLE, getArrayFromJasonArray(
						jObj, KEY_TK_DLE));
				requestMap.put(KEY_TK_DLF, getArrayFromJasonArray(
						jObj, KEY_TK_DLF));
				requestMap.put(KEY_TK_INS_BEGIN, getArrayFromJasonArray(
						jObj, KEY_TK_INS_BEGIN));
				requestMap.put(KEY_TK_CINF, getArrayFromJasonArray(
						jObj, KEY_TK_CINF));

				// Logs the list sizes and prints null for a missing or empty list, e.g. " tk_imp
				// size:2".
				Log.i(TAG,
						new StringBuilder()
								.append(" DotActorShouZhu init... ")
								.append(" tk_imp size:")
								.append(
										requestMap.get(KEY_TK_IMP) == null ? null
												: requestMap.get(KEY_TK_IMP)
														.size())
								.append(" tk_clk size:")
								.append(
										requestMap.get(KEY_TK_CLK) == null ? null
												: requestMap.get(KEY_TK_CLK)
														.size())
								.append(" tk_cinf size:")
								.append(
										requestMap.get(KEY_TK_CINF) == null ? null
												: requestMap.get(KEY_TK_CINF)
														.size())
								.append(" tk_ins size:")
								.append(
										requestMap.get(KEY_TK_INS) == null ? null
												: requestMap.get(KEY_TK_INS)
														.size())
								.append(" tk_act size:")
								.append(
										requestMap.get(KEY_TK_ACT) == null ? null
												: requestMap.get(KEY_TK_ACT)
														.size())
								.append(" tkinsbegin size:")
								.append(requestMap.get(KEY_TK_INS_BEGIN) == null ? null
										: requestMap.get(KEY_TK_INS_BEGIN)
												.size())
								.append(" tk_dlb size:")
								.append(
										requestMap.get(KEY_TK_DLB) == null ? null
												: requestMap.get(KEY_TK_DLB)
														.size())
								.append(" tk_dlf size:").append(
								requestMap.get(KEY_TK_DLF) == null ? null
								: requestMap.get(KEY_TK_DLF)
								.size()).toString());
			}
		} catch (JSONException e) {
			Log.e(TAG, "[DotActorShouZhu][JSONException]" + e);
		}
	}
	
	public ArrayList<String> getArrayFromJasonArray(
			JSONObject jObj, String tag) throws JSONException{
		ArrayList<String> arrayList = null;
		// Returns null rather than an empty list when the key is missing or the array is empty, so
		// readers of the map must check for null.
		if (!jObj.has(tag)) {
			return arrayList;
		}
		JSONArray array = jObj.getJSONArray(tag);
		if (array == null || array.length() == 0) {
			return arrayList;
		}
		arrayList = new ArrayList<String>(array.length());
		int length = array.length();
		for (int i = 0; i < length; i++) {
			// toString turns entries that are not strings, such as numbers, into text.
			arrayList.add(array.get(i).toString());
		}
		return arrayList;
	}
	
	/**
	 * 异步发起请求
	 * */
	public void request(final String keyWords, final String pkgName) {
		try {
			List<String> targetList = requestMap.get(keyWords);
			
			if (targetList == null || targetList.size() <= 0) {
				return;
			}	
			
			// Click and impression codes are recorded once per call, before any URL is sent,
			// whatever the outcome of the sends.
			if(KEY_TK_CLK.equals(keyWords)){
				
	            List<String>tmpList = requestMap.get(KEY_TK_IMP);
	            // A click with no impression URLs configured records 905 before the usual 2004.
	            if(tmpList == null || tmpList.size() ==0){
	                dotTo360OS(pkgName, 905);
	            }
	            dotTo360OS(pkgName, 2004);    
	        }else if(KEY_TK_IMP.equals(keyWords)){
	            
	            dotTo360OS(pkgName, 2003);    
	        } 

			final DotActorShouZhu dao = this;
			int count = 0;
			for (String url : targetList) {
				Log.i(TAG, "[dotrequest][" + keyWords + "][pkgName]"
						+ pkgName + "[url]" + url);

				count++;
				// Captures the 1-based position of this URL for the callback, because count keeps
				// changing as the loop runs.
				final int failCountTemp = count;
				HttpHelper.request(url, new  Callback(){
					@Override
					public void onFailure(Call call, IOException e) {

	                    if(KEY_TK_CLK.equals(keyWords)){
	                        
	                        // Failure codes depend on position: the first URL records 906, the
	                        // second 907, and the third or any later one 908; e.g. with four click
	                        // URLs, a failure on the fourth records 908.
	                        switch(failCountTemp){
	                        case 1:
	                            dao.dotTo360OS(pkgName, 906);
	                            break;
	                        case 2:
	                            dao.dotTo360OS(pkgName, 907);
	                            break;
	                        default:
	                            dao.dotTo360OS(pkgName, 908);
	                            break;
	                        }
	                    }else if(KEY_TK_IMP.equals(keyWords)){
	                        
	                        switch(failCountTemp){
	                        case 1:
	                            dao.dotTo360OS(pkgName, 909);
	                            break;
	                        case 2:
	                            dao.dotTo360OS(pkgName, 910);
	                            break;
	                        default:
	                            dao.dotTo360OS(pkgName, 911);
	                            break;
	                        }
	                    }
	                
					}

					@Override
					public void onResponse(Call call, Response response) {
						Log.i(TAG, "[keyWords]" + keyWords
								+ " return code " + response.code());
						// Closing the body releases the connection; the status code is only
						// logged, so a non-2xx response records no failure code.
						response.body().close();
						
					}

					});
			}

		}catch(Throwable e) {
			// Any error, including one thrown by HttpHelper.request, ends the loop and is only
			// logged, so the later URLs in the list are not sent.
			Log.e(TAG, "[DotActorShouZhu][request]" + e.getMessage());
		}
	}
	
	/**
	 * Builds a new DotActor360OS from DotStub.subAppContext on every call and passes it only the
	 * code; any Throwable is logged and not rethrown, so tracking errors do not reach the caller.
	 */
	final void dotTo360OS(final String pkgName, final int dot_code_cstat_event) {
        try{
            DotActor360OS dotActor = new DotActor360OS(DotStub.subAppContext);
            dotActor.dot(dot_code_cstat_event);
        }catch(Throwable e){
            Log.e(TAG, "[dotToQdasByResult][Throwable]"+e);
        }

    }
	
	/**
     * call qdas to dot event
     * @param pkgName        package name
     * @param result        process result
     * @param errorCode     dot error code
     */
    private void dotToQdasByResult(final String pkgName, final String result, final int errorCode){
        try{
            DotActorQDAS dotActor = new DotActorQDAS(DotStub.subAppContext,null);
            //dot this event to zs
            dotActor.dotToZS(pkgName, result, errorCode);
            
        }catch(Throwable e){
            Log.e(TAG,"[dotToQdasByResult][Throwable]"+e);
        }            
        
    }
	
	@Override
	public void query(String packname) {
		
	}

	@Override
	public void show(String packname) {
		request(KEY_TK_IMP, packname);
	}

	@Override
	public void downClick(String packname) {
		request(KEY_TK_CLK, packname);
	}

	@Override
	public void downLoadStart(String packname) {
		request(KEY_TK_DLB, packname);
	}

	@Override
	public void downLoadComplete(String packname) {
		request(KEY_TK_DLE, packname);
	}

	@Override
	public void downLoadFail(String packname, String errorCode) {
		request(KEY_TK_DLF, packname);
	}

	@Override
	public void installed(String packname) {
		request(KEY_TK_INS, packname);
	}

	@Override
	public void appActive(String packname) {
		request(KEY_TK_ACT, packname);
	}
	
	
	public void installStart(String packname) {
		request(KEY_TK_INS_BEGIN, packname);
	}
	
	/**
     * request details url
     */
    public void showDetails(String packname) {
        request(KEY_TK_CINF, packname);
    }

	/**
	 * Sends each given URL and records nothing on failure; a null array throws
	 * NullPointerException to the caller, because nothing here catches it.
	 */
	public void dotByURL(String[] urls, final String type) {
		for (int i = 0; i < urls.length; i++) {
			HttpHelper.request(urls[i], new  Callback(){
				@Override
				public void onFailure(Call call, IOException e) {
					
				}
				@Override
				public void onResponse(Call call, Response response) {
					Log.i(TAG, "[dotByURL][keyWords]" + type
							+ " return code " + response.code());
					// Closes the body after logging, which releases the connection whatever the
					// status code.
					response.body().close();
					
				}
				});
		}
	}
}
