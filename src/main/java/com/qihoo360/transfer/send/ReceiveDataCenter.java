/*
 * Tracks an incoming transfer on the receiving side. A lazily created singleton parses the
 * category-list JSON file that arrives first, records the expected count per category and the
 * total byte size, and builds display rows from them. As each later file starts, advances and
 * finishes, onFileBegin, onFileProgress and onFileReceived classify it from its send and receive
 * paths, raise per-category saved counts and report percentage progress through the registered
 * TransferListener2. onPrepareMessage answers the sender's size announcement with one of two
 * message codes, chosen by free disk space. Copied contact exports are listed in a
 * SharedPreferences file, and removeHistory edits that list.
 */
package com.qihoo360.transfer.send;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.dalbemex.nio.dao.NioFileInfo;
import com.qihoo360.mobilesafe.businesscard.appinfo.AppInfo;
import com.qihoo360.transfer.data.vcard.model.GroupInfo;
import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.android.common.log.Log;
import com.qihoo360.transfer.config.DebugConfig;
import com.qihoo360.transfer.download.net.NeedDownManager;
import com.qihoo360.transfer.apps.AppManager;
import com.qihoo360.transfer.apps.AppServiceProvider;
import com.qihoo360.transfer.session.TransferController;
import com.qihoo360.transfer.session.TransferManager;
import com.qihoo360.transfer.session.TransferSpeedMonitor;
import com.qihoo360.transfer.listener.SimpleCallback;
import com.qihoo360.transfer.ui.activity.StorageInfo;
import com.qihoo360.transfer.util.AppIconLoader;
import com.qihoo360.transfer.util.DiskCapacity;
import com.qihoo360.transfer.util.FileCategory;
import com.qihoo360.transfer.util.FileUtils2;
import com.qihoo360.transfer.util.ProgressTicker;
import com.qihoo360.transfer.util.StorageUtils;
import com.qihoo360.transfer.util.TickListener;
import com.qihoo360.transfer.util.TransferFileUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待接收数据类
 */

public final class ReceiveDataCenter {

	/**
	 * Public, so code outside getInstance can also replace or clear the shared object.
	 */
	public static ReceiveDataCenter instance;

	/**
	 * Expected item count per FileCategory, taken from the category list or setCount; getCount
	 * returns 0 for a category that is absent.
	 */
	private ArrayMap counts = new ArrayMap();
	/**
	 * Running count of received items per category, raised by onFileReceived and by processApkData
	 * while downloading is set.
	 */
	private ArrayMap savedCounts = new ArrayMap();
	/**
	 * Written only through setDoneCount; reset clears it but clearCounts does not.
	 */
	private ArrayMap doneCounts = new ArrayMap();

	private ArrayList apkInfos = new ArrayList();
	private ArrayList extraFiles = new ArrayList();

	public ArrayList categoryList = new ArrayList();
	/**
	 * Categories seen in category lists. handleReceivedJson rebuilds it in a fixed display order,
	 * and reset does not clear it.
	 */
	private ArrayList categoryOrder = new ArrayList();

	private long lastTotalSize = 0L;
	private FileCategory category = null;
	public String rootPath;
	private ArrayList items;
	private int countAll = 0;

	private int receivedFiles = 0;
	long totalSize = 0L;

	private ArrayList groups = new ArrayList();

	/**
	 * When above zero, every progress report adds 15 points and uses 115 as the scale instead of
	 * 100.
	 */
	long prepareTime = 0L;
	private List pending = new ArrayList();

	private int itemCount = 0;
	private int tempCount = 0;
	/**
	 * Bytes of fully received files. onFileProgress adds the current file's partial bytes to it
	 * without storing them.
	 */
	private long bytesDone = 0L;
	private String currentPath = null;

	ProgressTicker helper = new ProgressTicker();
	private Handler handler = new TaskHandler(this, TransferApplication.getInstance().getMainLooper());
	TickListener progressListener = new ProgressReporter(this);
	TransferListener2 callback = null;

	 private ReceiveDataCenter() {
	 }
	 
	 /**
	  * Clears the temporary transfer directory before subscribing the callback, so older temp
	  * files are gone before any controller event reaches it.
	  */
	 public static void dispatch(TransferController controller, final SimpleCallback callback)
	    {
	        TransferFileUtils.clearTempDir();
	        controller.addObserver(callback);
	    }
	 
	 /**
	  * If json is empty, the method returns right after resetting the counters, so no rows are
	  * built and no request goes to the sender. A parse error is only logged, and the request and
	  * callback steps at the end still run.
	  */
	 private void handleReceivedJson(String json) {
			TransferApplication app = TransferApplication.getInstance();
			app.downloading = false;

			countAll = 0;
			itemCount = 0;
			receivedFiles = 0;
			totalSize = 0;

			boolean hasOther = false;
			apkInfos.clear();
			try {
				if (TextUtils.isEmpty(json)) {
					return;
				}
				JSONArray array = new JSONArray(json);

				if (DebugConfig.DEBUG) Log.i("Send", "Received:JSON->"+json);

				int total = array.length();
				for (int i = 0; i < total; i++) {
					// Each entry carries count, category, size and root. rootPath is overwritten
					// on every entry, so the last entry's root wins.
					JSONObject object = (JSONObject)array.get(i);
					int count = object.getInt("count");
					String catName = object.getString("category");
					long size = object.getLong("size");
					rootPath = object.getString("root");
					// 联系人、短信、通话记录各按一项计数
					if(!FileCategory.CONTACT.toString().equals(catName)
							&& !FileCategory.SMS.toString().equals(catName)
							&& !FileCategory.CALLLOG.toString().equals(catName)) {
						// Example: IMAGE 5, SMS 300 and UNKNOWN 2 give itemCount 5+1 = 6 and
						// countAll 5+1+2 = 8. Contacts, SMS and call logs count as one item each,
						// and UNKNOWN adds to countAll only.
						if (!FileCategory.UNKNOWN.toString().equals(catName))
							itemCount += count;
						countAll += count;
					} else {
						itemCount ++;
						countAll ++;
					}
					try {
						// groups is replaced by each entry that parses, so the last entry with a
						// valid groups array decides the result. An entry without one throws here,
						// which is logged and leaves groups as it was.
						String groupsJSON = object.getString("groups");
						if (null != groupsJSON) {
							JSONArray groupArray = new JSONArray(groupsJSON);
							List<GroupInfo> newGroups = new ArrayList<GroupInfo>();
							int gt = groupArray.length();
							for (int itt = 0; itt < gt; itt++) {
								GroupInfo group = new GroupInfo();
								JSONObject gobj = (JSONObject)groupArray.get(itt);
								group.setId(gobj.getLong("id"));
								group.setName(gobj.getString("name"));
								newGroups.add(group);
							}
							groups = (ArrayList) newGroups;
						}
					} catch (Exception e) {
						Log.e("ReceiveDataCenter", "JSON(Group)解析失败："+e.getMessage());
					}

					totalSize += size;
					FileCategory cat = null;
					if (FileCategory.APK.toString().equals(catName)) {
						cat = FileCategory.APK;
					} else if (FileCategory.CONTACT.toString().equals(catName)) {
						cat = FileCategory.CONTACT;
					} else if (FileCategory.SMS.toString().equals(catName)) {
						cat = FileCategory.SMS;
					} else if (FileCategory.CALLLOG.toString().equals(catName)) {
						cat = FileCategory.CALLLOG;
					} else if (FileCategory.IMAGE.toString().equals(catName)) {
						cat = FileCategory.IMAGE;
					} else if (FileCategory.VIDEO.toString().equals(catName)) {
						cat = FileCategory.VIDEO;
					} else if (FileCategory.DOCUMENT.toString().equals(catName)) {
						cat = FileCategory.DOCUMENT;
						TransferApplication.getInstance().notificationOn = true;
					} else if (FileCategory.AUDIO.toString().equals(catName)) {
						cat = FileCategory.AUDIO;
					} else if (FileCategory.OTHER.toString().equals(catName)) {
						cat = FileCategory.OTHER;
					}

					if (DebugConfig.DEBUG) Log.i("Send", "Recieve >>>>>>> save total "+catName+"("+count+")" );

					if (cat != null) {
						if (counts.containsKey(cat)) {
							counts.remove(cat);
						}
						// Removing and then re-adding keeps one copy of each category. The rebuild
						// below then puts them in the fixed order DOCUMENT, IMAGE, AUDIO, APK,
						// UNKNOWN, VIDEO, OTHER, CONTACT, SMS, CALLLOG, whatever order they
						// arrived in.
						categoryOrder.remove(cat);
						categoryOrder.add(cat);
						// 按固定顺序重排类别
						final ArrayList tmp = new ArrayList();
						if (categoryOrder.contains(FileCategory.DOCUMENT)) {
							tmp.add(FileCategory.DOCUMENT);
						}
						if (categoryOrder.contains(FileCategory.IMAGE)) {
							tmp.add(FileCategory.IMAGE);
						}
						if (categoryOrder.contains(FileCategory.AUDIO)) {
							tmp.add(FileCategory.AUDIO);
						}
						if (categoryOrder.contains(FileCategory.APK)) {
							tmp.add(FileCategory.APK);
						}
						if (categoryOrder.contains(FileCategory.UNKNOWN)) {
							tmp.add(FileCategory.UNKNOWN);
						}
						if (categoryOrder.contains(FileCategory.VIDEO)) {
							tmp.add(FileCategory.VIDEO);
						}
						if (categoryOrder.contains(FileCategory.OTHER)) {
							tmp.add(FileCategory.OTHER);
						}
						if (categoryOrder.contains(FileCategory.CONTACT)) {
							tmp.add(FileCategory.CONTACT);
						}
						if (categoryOrder.contains(FileCategory.SMS)) {
							tmp.add(FileCategory.SMS);
						}
						if (categoryOrder.contains(FileCategory.CALLLOG)) {
							tmp.add(FileCategory.CALLLOG);
						}
						categoryOrder = tmp;
						counts.put(cat, count);
					}

					if (FileCategory.APK.toString().equals(catName)) {
						// The flash flag is stored on the application before processApkData runs,
						// because that method reads it to choose between counting apps and adding
						// them to the app manager.
						app.downloading = false;
						try {
							if(object.has("flash")) {
								app.downloading = object.getBoolean("flash");
							}
						}
						catch(Exception ex) {
							Log.e("ReceiveDataCenter", "JSON(flash)解析失败："+ex.getMessage());
						}
						processApkData(object);
					} else if(FileCategory.OTHER.toString().equals(catName)) {
						processOtherData(object);
						hasOther = true;
					}

					if (DebugConfig.DEBUG) Log.i("Send", "Received:JSON->"+catName+"/"+count);

					if (DebugConfig.DEBUG) Log.i("Send", "Received:JSON-> mTotalSize="+totalSize+"("+catName.toString()+")");
				}
				// Stored apart from totalSize so that getSafeTotalSize and the speed monitor keep
				// this value even when onPrepareMessage later resets totalSize.
				lastTotalSize = totalSize;
				TransferSpeedMonitor.getInstance().start(lastTotalSize);
				// The extra-file category list is reset only when the list had no OTHER entry.
				// Otherwise processOtherData has already set it.
				if (!hasOther) {
					TransferFileUtils.resetCategoryList();
				}
				int len = categoryOrder.size();
				int index = 0;
				items = new ArrayList();
				// One StorageInfo row per ordered category that also has an expected count. type
				// holds the row's position among the added rows, and size holds the item count,
				// not bytes.
				for (int i = 0; i < len; i++) {
					StorageInfo info =  new StorageInfo();
					info.type = index;
					info.stats = (FileCategory) categoryOrder.get(i);
					if (counts.containsKey(info.stats)) {
						info.size = (Integer) counts.get(info.stats);
						if (len != 0)
						{
							info.doneSize = 0L;
							info.doneCount = 0;
							items.add(info);
							index ++;
						}
					}
				}
			} catch (Exception e) {
				Log.e("Send", "Received: JSON Exception->", e);
			}
			
			// what=1 with a 1000L payload goes to TaskHandler on the main looper. The request with
			// code 102 then asks the sender to start sending data.
			Message msg = new Message();
	        msg.what = 1;
	        msg.obj = 1000L;
	        handler.sendMessage(msg);
			TransferController controller = TransferManager
					.getInstance().getController(TransferApplication.getInstance());
			TaggedValue request = new TaggedValue(102,"requestSendData");
			if(DebugConfig.DEBUG) Log.e("Send", "******** send request Send Msg ********");

			controller.sendMessage(request, null);
			
			Log.e("ReceiveDataActivity", "******** onReceiveDataBegin Start ********"+(callback==null ?"null":" 不是null"));
            if(callback !=null){
            	Log.e("ReceiveDataActivity", "******** onReceiveDataBegin ********");
                callback.onCancel();
            }
		}
	 /**
	  * Copies oldPath byte by byte into the histroyListTemp folder under the temp directory,
	  * creating the folder if needed. It then appends fileName to the list in contact_history.xml:
	  * if File_number is 2, it writes File_index2 and sets File_number to 3. A missing source does
	  * nothing, and I/O errors are only logged.
	  */
	 private static void copyFile(String oldPath,String fileName,Context context) {
			try {
				File oldfile = new File(oldPath);
				File newList = new File(TransferFileUtils.getTempDir()+File.separator+"histroyListTemp");
				if(!newList.exists() ){
					newList.mkdirs();
				}
				if (oldfile.exists()) { //文件存在时
					BufferedInputStream inBuff = new BufferedInputStream(new FileInputStream(oldPath));
					BufferedOutputStream outBuff = new BufferedOutputStream(new FileOutputStream(new File(newList,fileName)));
					//Read file and write file
					int b;
					while ((b = inBuff.read())!=-1) {
						outBuff.write(b);
					}
					outBuff.flush();
					inBuff.close();
					outBuff.close();
					//save the fileName in SharedPreferences
					SharedPreferences sharedPreferenceshistroy = context.getSharedPreferences("contact_history.xml", Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = sharedPreferenceshistroy.edit();
					SharedPreferences mSharedPreferences = context
							.getSharedPreferences(
									"contact_history.xml",
									Context.MODE_PRIVATE);
					int fileNumber = mSharedPreferences.getInt("File_number", 0);
					editor.putInt("File_number", fileNumber+1);
					editor.remove("File_index"+fileNumber);
					editor.putString("File_index"+fileNumber,fileName);
					boolean isSuccess = editor.commit();
					Log.e("isSuccess", isSuccess+"");
				}

			}
			catch (Exception e) {
				Log.e("copyFile", "复制单个文件操作出错"+fileName+ "   error:" + e);
			}
		}

		/**
		 * Each info element becomes a TransferConfig with a tag, a filePath and an optional extra,
		 * and its tag is registered. extraFiles is not cleared here, so entries build up across
		 * lists until something else clears it. The list is handed to TransferFileUtils even if
		 * parsing stopped early.
		 */
		private void processOtherData(JSONObject jobj) {
			try {
				TransferApplication.getInstance();
				JSONArray array = jobj.getJSONArray("info");
				int total = array.length();
				for(int i = 0; i < total; i ++) {
					JSONObject object = (JSONObject)array.get(i);
					TransferConfig config = new TransferConfig();
					config.tag = object.getString("tag");
					config.filePath = object.getString("filePath");
					TransferFileUtils.registerHandler(config.tag);
					try {
						config.extra = object.getString("extra");
					} catch(JSONException exx) {
					}
					extraFiles.add(config);
				}
			} catch (JSONException e) {
				Log.e("Send", "JSONException", e);
			}
			TransferFileUtils.setCategoryList(extraFiles);
		}
		/**
		 * Finds the first entry equal to fileName and shifts later entries down by one. Example:
		 * [a,b,c] minus b becomes [a,c], with File_index2 removed and File_number set to 2. The
		 * original values are read from the preferences while the edits stay in the editor, so the
		 * shift never reads its own writes. It returns false when nothing matches, otherwise the
		 * commit result.
		 */
		public static boolean removeHistory(String fileName,Context context) {
			boolean isFixed = false;
			SharedPreferences.Editor editor = context.getSharedPreferences(
					"contact_history.xml",
					Context.MODE_PRIVATE).edit();
			SharedPreferences mSharedPreferences = context
					.getSharedPreferences(
							"contact_history.xml",
							Context.MODE_PRIVATE);
			int fileNumber = mSharedPreferences.getInt("File_number", 0);
			for(int i = 0; i < fileNumber; i++){
				if(fileName.equals(mSharedPreferences.getString("File_index"+i, null))){
					for (int j = i; j < fileNumber - 1; j++) {
						editor.putString("File_index"+j, mSharedPreferences.getString("File_index"+(j+1), null));
					}
					editor.remove("File_index"+(fileNumber-1));
					editor.putInt("File_number", fileNumber-1);
					isFixed = editor.commit();
					return isFixed;
				}
			}
			return isFixed;
		}

		/**
		 * Synchronized, so concurrent first calls create only one instance.
		 */
		public synchronized static ReceiveDataCenter getInstance() {
		        if (null == instance) {
		            instance = new ReceiveDataCenter();
		        }
		        return instance;
		    }

	/**
	 * Does nothing unless the app manager exists and is scanning. Every parsed app goes into
	 * NeedDownManager's map. In download mode the APK saved count rises and the map is saved;
	 * otherwise the app is added and the manager refreshed. A JSONException stops the loop and
	 * skips the refresh, the save and clearCache.
	 */
	private void processApkData(final JSONObject json) {
		AppManager appManager
				= (AppManager) AppServiceProvider.getInstance(TransferApplication.getInstance()).getService(AppManager.class);
		if (null == appManager || !appManager.isScanning()) {
			return;
		}
		try {
			JSONArray array = json.getJSONArray("info");
			int total = array.length();
			for (int i = 0; i < total; i ++) {
				JSONObject json2 = (JSONObject)array.get(i);
				AppInfo info = AppIconLoader.fromJson(json2);
				if (info != null) {
					NeedDownManager.needDownMap.put(info.packageName,info.appName);

					if( TransferApplication.getInstance().downloading){
						getInstance().saveCount(FileCategory.APK, getInstance().getSavedCount(FileCategory.APK)+1);
					} else {
						appManager.addApp(info);
						apkInfos.add(info);
					}
				}
				if (DebugConfig.DEBUG && info != null) Log.i("Send", "processAPKData -> "+info.appName+"/"+info.sourceDir);
			}
			if(TransferApplication.getInstance().downloading){
				NeedDownManager.saveNeedDownMap();
			}else{
				appManager.refresh();
			}
			appManager.clearCache();
			if (DebugConfig.DEBUG) Log.i("processAPKData", "processAPKData total-> "+array.length());
		} catch (JSONException e) {
			Log.e("processAPKData", "JSONException", e);
		}
	}

	/**
	 * Keeps the progress divisor at least 1 by writing 1 back into lastTotalSize when no positive
	 * size is known.
	 */
	private long getSafeTotalSize() {
		if (lastTotalSize <= 0)
			lastTotalSize = 1;
		return lastTotalSize;
	}

	/**
	 * @return 待接收数据数量
	 */
	public final int getCount(FileCategory cat) {
		Integer value = (Integer) counts.get(cat);
		return  value == null ? 0 : value;
	}

	public final ArrayList getGroups() {
		return groups;
	}

	// 刷新进度
	public final void onFileProgress(long acFileSize, long sumSize, String filName) {
		// The category-list JSON file is not counted as data, so no progress is reported for it.
		if (filName.endsWith("360Transfer.json")) {
			return;
		}
		boolean isDir = TransferFileUtils.isTransferFolderFile(filName);
		long total = this.getSafeTotalSize();
		if (this.currentPath == null || !this.currentPath.equals(filName)) {
			this.currentPath = filName;
		}
		int step = 100;
		// Example: bytesDone 30, acFileSize 20 and total 200 give 50/200*100 = 25. With
		// prepareTime set, that becomes 40 on a scale of 115.
		int progress = (int) ((float) (bytesDone + acFileSize) / total * 100);
		if (prepareTime > 0) {
			progress += 15;
			step = 115;
		}
		if (null != callback)
			callback.onProgress(progress, step, bytesDone+acFileSize, total, sumSize, isDir?"X.apk":filName);
	}

	//接受文件完成
	synchronized public final void onFileReceived(Context contetx, NioFileInfo file, long sumSize) {
		// The category-list file is read from its receive path and parsed. Every other file goes
		// through counting and classification.
		String orignPath = file.sendFileFullPath;
		if (orignPath.endsWith("360Transfer.json")) {
			final String path = file.receiveFileFullPath;
			final String json = FileUtils2.readFileText(new File(path));
			handleReceivedJson(json);
		} else {
			//统计文件个数
			receivedFiles  ++;

			boolean isDir = TransferFileUtils.isTransferFolderFile(orignPath);
			if (DebugConfig.DEBUG) Log.i("Send", "Received: fileOrignPath->"+orignPath+"/isTransferFolder="+isDir);
			FileCategory category = TransferFileUtils.getCategoryByPath(orignPath);
			//如果不是文档类别
			if (category != FileCategory.DOCUMENT) {
				String sendParent = FileUtils2.getParentDirName(file.sendFileFullPath);
				String parent = FileUtils2.getParentDirName(file.receiveFileFullPath);
				String parent2 = FileUtils2.getParentDirName(FileUtils2.getParentPath(file.receiveFileFullPath));
				// A file whose receive folder is Books, directly under the fixed transfer folder,
				// counts as a document even if its path suggests another category.
				if (("Books".equals(parent)) && "360Transfer".equals(parent2)) {
					category = FileCategory.DOCUMENT;
				}
			}
			if (DebugConfig.DEBUG) Log.i("Send", "File Category =>"+category);

			if (category == FileCategory.IMAGE) {
				String receivePath = file.receiveFileFullPath;
				Log.i("Send", "receivePath="+receivePath);
				// Images raise the saved count only when received into the Picture folder. Folder
				// files in other categories are not counted at all.
				if (receivePath.contains("360Transfer/Picture")) {
					int p = getInstance().getSavedCount(category);
					getInstance().saveCount(category, p+1);
				}
			} else if (!isDir){
				TransferConfig config = TransferFileUtils.findCategoryItem(orignPath);
				// Files received directly into the Settings folder become OTHER and go to the
				// send-package TransferManager by name. wifi.conf and wallpaper, with or without a
				// trailing underscore, have their own handlers, and any other name is treated as a
				// ringtone.
				if (file.receiveFileFullPath.endsWith("360Transfer"+File.separator+"Settings"+File.separator+FileUtils2.getFileName(file.receiveFileFullPath))) {
					category = FileCategory.OTHER;
					String fileName = FileUtils2.getFileName(file.receiveFileFullPath);
					Log.e("[receiveData]", "[fileName]"+fileName);
					if ("wifi.conf".equals(fileName) || "wifi.conf_".equals(fileName)) {
						com.qihoo360.transfer.send.TransferManager.getInstance().addWifi(orignPath);
					} else if ("wallpaper".equals(fileName) || "wallpaper_".equals(fileName)) {
						com.qihoo360.transfer.send.TransferManager.getInstance().addWallpaper(orignPath);
					} else {
						com.qihoo360.transfer.send.TransferManager.getInstance().addRingtone(orignPath);
					}
				} else if (config != null && category != FileCategory.AUDIO){
					category = FileCategory.OTHER;
					config.received = true;
					com.qihoo360.transfer.send.TransferManager.getInstance().addFile(orignPath);
				}
				int p = getInstance().getSavedCount(category);
				getInstance().saveCount(category, p+1);
			}
			if (category == FileCategory.CONTACT) {
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contetx).edit();
				// Setting the stored total for this category to -1 in the default preferences
				// marks that new contact or SMS data has arrived.
				editor.putInt(category.toString()+"total", -1);
				editor.commit();
			}
				if (category == FileCategory.SMS) {
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(contetx).edit();
					editor.putInt(category.toString()+"total", -1);
					editor.commit();
				}
			if (category == FileCategory.CONTACT) {
				Log.e("receiveData", "[CONTACT][copyContactFile]");
				File file1 = TransferFileUtils.getContactExportFile();
				if(file1 != null && file1.exists()) {
					Log.e("copyContactFile", "[CONTACT][copyContactFile][isExists]");
					// An empty push token is replaced on the application object itself, so later
					// calls see the placeholder too. The history name is the token followed by a
					// yyyy.MM.dd HH-mm-ss timestamp.
					if(TransferApplication.getInstance().pushToken==null || TransferApplication.getInstance().pushToken.length()==0){
						Log.e("Connect Who", "copy file :" + TransferApplication.getInstance().pushToken);
						TransferApplication.getInstance().pushToken = "UNKNOW Devices";
					}
					String contactName = TransferApplication.getInstance().pushToken + new SimpleDateFormat("yyyy.MM.dd HH-mm-ss").format(new Date(System.currentTimeMillis()));
					final String newFile = TransferFileUtils.getTempDir()+File.separator+"histroyListTemp" + File.separator + contactName;
					copyFile(file1.getAbsolutePath(), contactName, contetx);
				}
					}
			// The whole file size is added only on completion. Example: bytesDone 150 after this
			// file and total 200 give 75, or 90 of 115 with prepareTime set.
			bytesDone += file.fileSize;
			long total = getSafeTotalSize();
			int progress = (int) ((float) bytesDone / total * 100);
			int steps = 100;
			if (prepareTime > 0) {
				progress += 15;
				steps = 115;
			}
			if (callback != null) {
				callback.onProgress(progress, steps, bytesDone, total, sumSize, isDir? "x.apk":orignPath);
			}
		}
	}

	/**
	 * Without a callback nothing happens. If storage lacks room for the file, the callback is
	 * paused and no category is reported. Otherwise the category goes to onResult, with Books
	 * files changed to DOCUMENT and Settings audio changed to OTHER.
	 */
	synchronized public final void onFileBegin(NioFileInfo file) {
		if (null != file) {
			boolean notice = !StorageUtils.hasSpaceFor(file.fileSize);
			if (null != callback) {
				if (notice) {
					callback.onPause();
					return;
				}
			} else {
				return;
			}
			final String origPath = file.sendFileFullPath;
			if (!origPath.endsWith("360Transfer.json")) {
				FileCategory category = TransferFileUtils.getCategoryByPath(origPath);
				if (category != FileCategory.DOCUMENT) {
					String parent = FileUtils2.getParentDirName(file.receiveFileFullPath);
					String parent2 = FileUtils2.getParentDirName(FileUtils2.getParentPath(file.receiveFileFullPath));
					//设置分类
					if (("Books".equals(parent)) && "360Transfer".equals(parent2)) {
						category = FileCategory.DOCUMENT;
					} else if (category == FileCategory.AUDIO && "Settings".equals(parent) && "360Transfer".equals(parent2)) {
						category = FileCategory.OTHER;
					}
				}
				callback.onResult(category);
			}
		}
	}

	public final void setCallback(TransferListener2 callback) {
		if (this.callback != callback) {
			this.callback = callback;
		}
	}

	/**
	 * Example: totalSize 10000 with 15000 bytes free fails the test 15000 > 10000+5120, so code
	 * 105 is sent; with 20000 free, 106 is sent. Unreadable capacity counts as 0 bytes free. Null
	 * data does nothing, and non-string data is logged as a ClassCastException.
	 */
	public final void onPrepareMessage(TaggedValue taggedValue) {
		totalSize = 0;
		try {
			String msg = (String) taggedValue.data;
			if (!TextUtils.isEmpty(msg)) {
				JSONObject object = new JSONObject(msg);
				prepareTime = object.getLong("prepareTime");
				totalSize = object.getLong("totalSize");
				DiskCapacity capacity = StorageUtils.getDiskCapacity(StorageUtils.getExternalDirWithSlash());
				long v = capacity != null ? (capacity.total - capacity.used) : 0;
				if (!(v > totalSize + 5120L)) {
	                TransferController controller = TransferManager.getInstance()
	                        .getController(TransferApplication.getInstance());
					controller.sendMessage(new TaggedValue(105, null), new NoOpListener(this));
				} else {
	                TransferController controller = TransferManager.getInstance()
	                        .getController(TransferApplication.getInstance());
					controller.sendMessage(new TaggedValue(106, null), new FinishListener(this));
				}
			}
		} catch (JSONException e) {
			Log.e("Send", "PrepareMessage Received: JSON Exception->", e);
		} catch (ClassCastException e) {
			Log.e("Send", "PrepareMessage Received: ClassCastException->", e);
		}
	}
	/**
	 * 设置待接收数据总数
	 **/
	public final void setCount(FileCategory cat, int count) {
		if (counts.containsKey(cat)) {
			counts.remove(cat);
		}
		counts.put(cat, count);
	}
	/**
	 * @return 已经接受数据总数
	 */
	public final int getDoneCount(FileCategory cat) {
		Integer value = (Integer) doneCounts.get(cat);
		return  value == null ? 0 : value;
	}
	/*
	 * 设置已经接受数据总数
	 * */
	public final void setDoneCount(FileCategory cat, int count) {
		if (doneCounts.containsKey(cat)) {
			doneCounts.remove(cat);
		}
		doneCounts.put(cat, count);
	}

	/**
	 * Clears expected and saved counts only. The done counts and the other session fields remain.
	 */
	public final void clearCounts() {
		counts.clear();
		savedCounts.clear();
		lastTotalSize = 0L;
	}

	public final int getSavedCount(FileCategory cat) {
		Integer value = (Integer)savedCounts.get(cat);
		return  value == null ? 0 : value;
	}

	public final void saveCount(FileCategory cat, int count) {
		if (DebugConfig.DEBUG)
			Log.e("Send", "Recive -> SAVE succeed   >>>"+cat.toString()+"("+count+")\n" +
					" ====================================");
		if (savedCounts.containsKey(cat)) {
			savedCounts.remove(cat);
		}
		savedCounts.put(cat, count);
	}

	/**
	 * Notifies the listener's onStart before clearing the duplicate-file flags.
	 */
	public final void notifyDone() {
		if (null != callback) {
			callback.onStart();
		}
		TransferFileUtils.clearDuplicateFlags();
	}

	public final ArrayList getItems() {
		return items;
	}

	//重置
	public final void reset() {
		counts.clear();
		savedCounts.clear();
		doneCounts.clear();
		lastTotalSize = 0L;
		category = null;
		countAll = 0;
		receivedFiles = 0;
		totalSize = 0L;
		rootPath = null;
		apkInfos.clear();
		TransferSpeedMonitor.getInstance().resetStartTime();
		bytesDone = 0L;
		prepareTime = 0L;
		com.qihoo360.transfer.send.TransferManager.getInstance().clear();
	}
}
