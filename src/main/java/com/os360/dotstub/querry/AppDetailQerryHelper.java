package com.os360.dotstub.querry;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.os360.dotstub.DotStub;
import com.os360.dotstub.FXDotStub.Config;
import com.os360.dotstub.DotStub.DataBuilder.DataInfo;
import com.os360.dotstub.Utils;
import com.os360.dotstub.cache.DataInfoCacheDatasHelper;
import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotActorShouZhu;
import com.os360.dotstub.httputils.HttpHelper;
import com.os360.dotstub.infos.LbsInfo;
import com.os360.dotstub.infos.MoblieInfo;
import com.qihoo360.qikulog.Log;
import com.os360.dotstub.utils.IRC4;
import com.os360.dotstub.utils.RC4Factory;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDetailQerryHelper {

	String pkgName;
	private String adv;
	Context context;
	AppDetailsQerryListener listener;
	
	private static final String TAG = "AppDetailQerryHelper";
	
	private static final String URL_PARAMS_SHOUZHU = "&from=test&ch=123&os=123&androidId=test&serialNo=test&imei=test";
	private static final String URL_SHOUZHU = "http://appdetail.example/Iservice/GetAppDetail";

	public static final String TAG_ADV_SOURCE = "adv_source";
	public static final String TAG_ADV_SOURCE_VALUE_YYBAO = "yybao";
	public static final String TAG_LAST_PACKAGES = "packages";
	public static final String TAG_LAST_INTERFACE_NAME = "last_interface_name";

	
    /**
     * 应用宝字段定义
     */
	public static final String TAG_DESCRIPTION = "description";
	public static final String TAG_NEW_FEATURE = "new_feature";
    public static final String TAG_SCREEN_SHOTS = "screenshots";
    public static final String TAG_TRACK = "track";
    
	private static final String URL_BX  ="http://"+Config.BULL_QUERY_HOST+"/aim/e/v1/ad?aid="+Config.AID+"&sv=1.0";
	
    /**
     * 寿竹字段定义
     */
    public static final String TAG_CONTENT_BRIEF = "brief";
    public static final String TAG_SINGLE_WORD = "single_word";
    public static final String TAG_DEVELOPER_CORP = "corp";
    public static final String TAG_DOWNLOAD_TIMES = "download_times";
    public static final String TAG_SOFT_CORP_NAME = "soft_corp_name";
    public static final String TAG_RATING = "rating";
    public static final String TAG_THRUMB = "trumb";
    public static final String TAG_THRUMB_SMALL = "thrumb_small";
    
    /**
     * 对外字段定义
     *
     */
	public static class DetailInfo {
		public String singleWord = "";
		public String contentBrief = "";
		public ArrayList<String> thrumb_small_list = new ArrayList<String>();
		public ArrayList<String> thrumb_list = new ArrayList<String>();
		public String track="";
	}
	
	public AppDetailQerryHelper(Context context){
		this.context=context;
	}
	
	public AppDetailQerryHelper buildPackageName(String adv,String packageName){
		
		this.adv = adv;
		this.pkgName = packageName;
		
		return this;
	}
	
	public AppDetailQerryHelper buildQerryListener(AppDetailsQerryListener listener){
		
		this.listener = listener;
		return this;
	}
	
	public interface AppDetailsQerryListener {
		
		void responseDetails(DetailInfo detailinfo);
	}
	
	public void post() {
		if (pkgName==null || pkgName.length()==0) {
			return;
		}

		// 检测缓存中是否存在 检测数据源是投壶还是应用宝 ,如果是应用宝，不请求寿祝直接从缓存获取并调用上报接口先上报一下
		DataInfo dataInfo = DataInfoCacheDatasHelper.getInstance().getCacheDataInfo(adv, pkgName);
		if (dataInfo!=null) {
			if (dataInfo.source==4003) {
				String json=dataInfo.dataJson;
				if (json!=null && json.length()>0) {
					try {
						JSONObject jo=new JSONObject(json);
						String lastInterfaceName=new Utils().getObjectFromJson(jo, TAG_LAST_INTERFACE_NAME);
						postBX(lastInterfaceName);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				//向寿祝请求
				postShouZhu();

			}
		} else {
			Log.d(TAG,"[POST][contentValues is null or size 0]");
		}
	}
	
	private void postShouZhu() {
		String url=System.getProperty("dotstub.detail.url", URL_SHOUZHU)+"?pname="+pkgName+URL_PARAMS_SHOUZHU;
		HttpHelper.request(url, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) throws IOException {
				String json = response.body().string();
				Log.d(TAG,"[POST]"+json);
				
				DetailInfo detailInfo=null;
				try {
					
					JSONObject jsonDatas = new JSONObject(json).getJSONArray("data").getJSONObject(0);
					Utils utils=new Utils();
					detailInfo=new DetailInfo();
					detailInfo.contentBrief=utils.getObjectFromJson(jsonDatas, TAG_CONTENT_BRIEF);; 
					detailInfo.singleWord=utils.getObjectFromJson(jsonDatas, TAG_SINGLE_WORD); ;
					
					if (jsonDatas.has(TAG_THRUMB_SMALL)) {
					  String thrumb_small = jsonDatas.getString(TAG_THRUMB_SMALL);
					  
					  if (!TextUtils.isEmpty(thrumb_small)) {
						  String[] thrumb_smalls = thrumb_small.split("\\|");
						  if (thrumb_smalls!=null  && thrumb_smalls.length > 0) {
							  ArrayList<String> thumb_small_list = new ArrayList<String>();
							  for (String string : thrumb_smalls) {
								  thumb_small_list.add(string);
							  }
							  detailInfo.thrumb_small_list = thumb_small_list;
						  }
					  }
					  
					}
					
				    if (jsonDatas.has(TAG_THRUMB)) {
				      String mThrumb = jsonDatas.getString(TAG_THRUMB);
				      
				      if (!TextUtils.isEmpty(mThrumb)) {
				    	  String[] mThrumbs = mThrumb.split("\\|");
						  if (mThrumbs!=null  && mThrumbs.length > 0) {
							  ArrayList<String> thumb_list = new ArrayList<String>();
							  for (String string : mThrumbs) {
								  thumb_list.add(string);
							  }
							  detailInfo.thrumb_list = thumb_list;
						  }
				      }
				    }
				    
				    listener.responseDetails(detailInfo);
				} catch (JSONException e) {
					Log.d(TAG,"[POST][analyse json err]"+e.getMessage());
					listener.responseDetails(detailInfo);
				}
				
			}
			
			@Override
			public void onFailure(Call call, IOException exception) {
				Log.d(TAG,"[POST][fail]"+exception.getMessage());
				listener.responseDetails(null);
				
			}
		});
		
	}
	
	
	private void postBX(final String lastInterfaceName) {
		JSONObject jsondata = null;
		try {
			jsondata = Utils.Map2Json(DotStub.getInstance(context).getInfoModel(context).getBullEyeMap());
			jsondata.put(TAG_LAST_INTERFACE_NAME, lastInterfaceName);
			JSONArray pkgNames = new JSONArray();
			pkgNames.put(pkgName);
			jsondata.put(TAG_LAST_PACKAGES, pkgNames);
			jsondata.put(TAG_ADV_SOURCE, TAG_ADV_SOURCE_VALUE_YYBAO);

			//缓存mac地址 检测是否存在MAC地址
			String getMac="";
			SharedPreferences mPrefs = context.getSharedPreferences("PEREFRENCE_MOBILE_INFO",Context.MODE_PRIVATE);
			//如果没有mac地址则获取后放进去
			if (jsondata.has("macAddress")) {
				getMac= jsondata.getString("macAddress");
				if (TextUtils.isEmpty(getMac)) {
					getMac=new MoblieInfo().getMacAdress();
					jsondata.put("macAddress", getMac);
				}
			} else {
				jsondata.put("macAddress", new MoblieInfo().getMacAdress());
			}

			//将mac地址写入到sharedpreferences
			try {
				if (!TextUtils.isEmpty(getMac)) {
					SharedPreferences.Editor editor = mPrefs.edit();
					editor.putString("macAddress", getMac);
					editor.commit();
				}
				Log.e(TAG, "[executeQerryByPkgNames][getMac]"+getMac);
			} catch (Throwable e) {
				Log.e(TAG, "[writeKeyToPrefernences][Throwable]"+e);
			}
		} catch (JSONException e) {
			Log.e(TAG, "[executeQerryByPkgNames][JSONException]"+e);
		}

		HttpHelper.postBXDetails(URL_BX, jsondata, new Callback() {
			
			@Override
			public void onResponse(Call call, Response response) {
				try {
					byte[] datas=response.body().bytes();

					String key=Config.BULL_KEY;
					if (TextUtils.isEmpty(key)) {
						key=Config.BULL_KEY;
					} else {
						key=Config.BULL_KEY;
					}

					IRC4 rc4=RC4Factory.create(key);
					datas=rc4.decrypt(datas);

					String json=new String(datas);

					Log.e(TAG, "[onResponse]"+json);


					DetailInfo detailInfo=null;
					try {
						JSONObject jsonDatas = new JSONObject(json).getJSONObject("data").getJSONObject(pkgName);

						Utils utils=new Utils();
						detailInfo=new DetailInfo();
						//应用介绍
						detailInfo.contentBrief=utils.getObjectFromJson(jsonDatas, TAG_DESCRIPTION);;
						//最新功能
						detailInfo.singleWord=utils.getObjectFromJson(jsonDatas, TAG_NEW_FEATURE); ;
						if (jsonDatas.has(TAG_SCREEN_SHOTS)) {
							JSONArray screen_shot = jsonDatas.getJSONArray(TAG_SCREEN_SHOTS);

							for (int i = 0; i < screen_shot.length(); i++) {
								JSONObject item = screen_shot.getJSONObject(i);
								if (item != null) {
									detailInfo.thrumb_small_list.add(utils.getObjectFromJson(item, "originalUrl"));
									detailInfo.thrumb_list.add(utils.getObjectFromJson(item, "size550Url"));
								}
							}
						}

						//解决tk_imp等一些上报
						if (jsonDatas.has(TAG_TRACK)) {

							JSONArray track_json = jsonDatas.getJSONArray(TAG_TRACK);

							String json_data= new DownloadDataHelper(context).querryByPackageNameReturnJsonData(pkgName);

							JSONObject data_json = new JSONObject(json_data);

							JSONArray newJsonArray = new JSONArray();//赋值空值

							if(track_json!=null && track_json.length()>0){
								JSONObject new_track_json=track_json.getJSONObject(0);
								JSONArray tk_imp=null;

								if(new_track_json.has("tk_imp")){
									tk_imp = new_track_json.getJSONArray("tk_imp");
									data_json.put("tkimp",new_track_json.get("tk_imp"));
								}else{
									data_json.put("tkimp",newJsonArray);
								}

								if(new_track_json.has("tk_clk")){
									data_json.put("tkclk",new_track_json.get("tk_clk"));
								}else{
									data_json.put("tkclk",newJsonArray);
								}

								if(new_track_json.has("tk_ins")){
									data_json.put("tkins",new_track_json.get("tk_ins"));
								}else{
									data_json.put("tkins",newJsonArray);
								}

								if(new_track_json.has("tk_act")){
									data_json.put("tkact",new_track_json.get("tk_act"));
								}else{
									data_json.put("tkact",newJsonArray);
								}

								if(new_track_json.has("tk_dlb")){
									data_json.put("tkdlb",new_track_json.get("tk_dlb"));
								}else{
									data_json.put("tkdlb",newJsonArray);
								}

								if(new_track_json.has("tk_dle")){
									data_json.put("tkdle",new_track_json.get("tk_dle"));
								}else{
									data_json.put("tkdle",newJsonArray);
								}

								if(new_track_json.has("tk_dlf")){
									data_json.put("tkdlf",new_track_json.get("tk_dlf"));
								}else{
									data_json.put("tkdlf",newJsonArray);
								}

								if(new_track_json.has("tk_cinf")){
									data_json.put("tkcinf",new_track_json.get("tk_cinf"));
								}else{
									data_json.put("tkcinf",newJsonArray);
								}

								detailInfo.track=data_json.toString();

								if (tk_imp != null &&  tk_imp.length() > 0) {

									//上报曝光url
									final String[] tk_imp_url = new String[tk_imp.length()];
									for (int i = 0; i < tk_imp.length(); i++)
										tk_imp_url[i] = tk_imp.getString(i);

									new Thread(new Runnable(){
										public void run() {
											new DotActorShouZhu(null, null).dotByURL(tk_imp_url,"tk_imp");
										}
									}).start();

								}
							}

						}

						listener.responseDetails(detailInfo);
					} catch (JSONException e) {
						Log.e(TAG,"[POST][analyse json err]"+e.getMessage());
						listener.responseDetails(detailInfo);
					}
					
				} catch (Throwable e) {
					Log.e(TAG, "[onResponse][Throwable]"+e);
				}
			}
			
			@Override
			public void onFailure(Call call, IOException exception) {
				Log.d(TAG,"[POST][fail]"+exception.getMessage());
				listener.responseDetails(null);
				
			}
		});
		
	}
	
	public JSONObject buildJsonWithBullEye() {

		JSONObject jsondata = null;
		try {
			jsondata = Utils.Map2Json(DotStub.getInstance(context).getInfoModel(context).getBullEyeMap());
		} catch (JSONException e) {
			Log.e(TAG, "[executeQerryByPkgNames][JSONException]"+e);
		}
		
		if (jsondata!=null) {
			try {
				jsondata.put("adapppkg", pkgName);//表示广告包
				String appkg=Config.BULL_QUERY_APPPKG;
				String appname=Config.BULL_QUERY_APPNAME;
				if (TextUtils.isEmpty(appkg) || TextUtils.isEmpty(appname)) {
					appkg=context.getPackageName();
					appname=DotStub.getInstance(context).getInfoModel(context).getAppInfo("appName").toString();
				}
				jsondata.put("apppkg", appkg);//表示媒体包
				jsondata.put("appname", appname);//表示媒体名称


				//获取LBS相关内容
				JSONObject lbsInfo=new JSONObject();
				{
					try {
							LbsInfo info= LbsInfo.getInstance(context);
							{
								info.buildAll();//仅仅刷新一次
								lbsInfo.put("gps_s", info.gps_s);
								lbsInfo.put("gps_r", info.gps_r);
								lbsInfo.put("gps_t", info.gps_t);
								
								lbsInfo.put("lat", info.lat);
								lbsInfo.put("lon", info.lon);
								
								lbsInfo.put("wm", info.wm);
								lbsInfo.put("wf", info.wf);
								lbsInfo.put("wf_t", info.wf_t);
								
								lbsInfo.put("bt", info.bt);
								lbsInfo.put("bt_t", info.bt_t);
							}
					} catch (Throwable e) {
						Log.e(TAG, "[executeQerryByPkgNames][LbsInfo]"+e);
					}
				}
				

				jsondata.put("lbs", lbsInfo);
				
			} catch (Throwable e) {
				Log.e(TAG, "[executeQerryByPkgNames]"+e);
			}
		}
		
		return jsondata;
		
	}

}
