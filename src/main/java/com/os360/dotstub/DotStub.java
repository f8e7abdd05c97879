package com.os360.dotstub;

import android.content.Context;

import com.os360.dotstub.dao.DownloadDataHelper;
import com.os360.dotstub.dotaction.DotManager;
import com.os360.dotstub.download.DownloadMultiTaskBuilder;
import com.os360.dotstub.install.InstallHelper;
import com.os360.dotstub.querry.QueryHelper;
import com.os360.dotstub.callback.QueryCallbackListener;
import com.os360.dotstub.callback.QueryCallbackListenerAdapter;
import com.os360.dotstub.model.InnerModel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The older name of the SDK facade, still used by the app and by most of the SDK's own classes:
 * it is the same shared instance as FXDotStub, with the data, query, download and install
 * builders under their older names.
 */
public class DotStub extends FXDotStub {

	/** The first package of the last CPE query, which the bull query asks about when given none. */
	public static String CACHE_BULL_PKG_BY_CPE_QUERY = "";

	private DataBuilder dataBuilder;
	private DownloadMultiTaskBuiler downloadMultiTaskBuiler;
	private InstallBuiler installBuiler;

	DotStub() {
	}

	/**
	 * Returns the shared instance. Before init has run, the given context becomes the SDK's
	 * context.
	 */
	public static DotStub getInstance(Context context) {
		if (subAppContext == null && context != null) {
			Context app = context.getApplicationContext();
			subAppContext = app != null ? app : context;
		}
		return (DotStub) FXDotStub.getInstance();
	}

	public synchronized DataBuilder getDataBuilder() {
		if (dataBuilder == null) {
			dataBuilder = new DataBuilder(subAppContext);
		}
		return dataBuilder;
	}

	@Override
	public synchronized DownloadMultiTaskBuiler getDownloadMTBuilder() {
		if (downloadMultiTaskBuiler == null) {
			downloadMultiTaskBuiler = new DownloadMultiTaskBuiler(subAppContext);
		}
		return downloadMultiTaskBuiler;
	}

	@Override
	public synchronized InstallBuiler getInstallBuilder() {
		return getInstallBuiler();
	}

	public synchronized InstallBuiler getInstallBuiler() {
		if (installBuiler == null) {
			installBuiler = new InstallBuiler(subAppContext);
		}
		return installBuiler;
	}

	/**
	 * Reports that the user was shown an app of the list, under the given channel.
	 */
	public void doImpByUser(DataBuilder.DataInfo info, int channel) {
		info.channel = channel;
		new DotManager(subAppContext).doImpByUser(info);
	}

	public void addDownTaskList(String packageName) {
		getDownloadMTBuilder().addDownTaskList(packageName);
	}

	public List<String> getDownTaskList() {
		return getDownloadMTBuilder().getDownTaskList();
	}

	public void removeDownTaskList(String packageName) {
		getDownloadMTBuilder().removeDownTaskList(packageName);
	}

	/** Listener for cached query data of the download list view. */
	public interface CacheQueryListener {
	}

	/** The download builder under its older name. */
	public static class DownloadMultiTaskBuiler extends DownloadMultiTaskBuilder {
		public DownloadMultiTaskBuiler(Context context) {
			super(context);
		}
	}

	/** The install builder under its older name. */
	public static class InstallBuiler extends InstallHelper.InstallBuilder {
		public InstallBuiler(Context context) {
			super(context);
		}
	}

	/**
	 * Queries the recommendation server for apps by package name; results go to the listener.
	 */
	public static class QueryBuilder {
		private final QueryHelper queryHelper;

		public QueryBuilder(Context context) {
			queryHelper = new QueryHelper(context);
		}

		public QueryBuilder buildInstalledApp(String installedApp) {
			queryHelper.setQerryInstalledApp(installedApp);
			return this;
		}

		public QueryBuilder buildCallbackListener(final QueryCallbackListener listener) {
			if (listener instanceof QueryCallbackListenerAdapter) {
				// The adapter also takes each app of the answer as an InnerModel.
				final QueryCallbackListenerAdapter adapter = (QueryCallbackListenerAdapter) listener;
				queryHelper.setQueryListener(new QueryCallbackListener() {
					@Override
					public void noNet() {
						adapter.noNet();
					}

					@Override
					public void response(int code, String message) {
						adapter.response(code, message);
					}

					@Override
					public void responseAppInfo(List<DataBuilder.DataInfo> appInfo) {
						adapter.responseAppInfo(appInfo);
						if (appInfo != null) {
							for (DataBuilder.DataInfo info : appInfo) {
								adapter.buildCallBack(toInnerModel(info));
							}
						}
					}

					@Override
					public void responseJson(String json) {
						adapter.responseJson(json);
					}
				});
			} else {
				queryHelper.setQueryListener(listener);
			}
			return this;
		}

		static InnerModel toInnerModel(DataBuilder.DataInfo info) {
			InnerModel model = new InnerModel();
			model.BasicInfo.PackageName = info.packageName;
			model.BasicInfo.Type = info.source;
			model.SoftInfo.DwURL = info.downUrl;
			model.SoftInfo.Size = String.valueOf(info.fileSize);
			model.SoftInfo.Description = info.description;
			model.SingleDescription = info.singleWord;
			return model;
		}

		public QueryBuilder buildByPakgeName(String[] packageNames) {
			queryHelper.setQerryPackageList(packageNames);
			return this;
		}

		public List<DataBuilder.DataInfo> execute() {
			return queryHelper.executeQerryByPkgNames();
		}
	}

	/**
	 * Reads the download tasks the SDK keeps in its database.
	 */
	public static class DataBuilder {
		private final Context context;

		public DataBuilder(Context context) {
			this.context = context;
		}

		/** Every download task, by package name. */
		public Map<String, DataInfo> executeAllDownTask() {
			DownloadDataHelper helper = new DownloadDataHelper(context);
			return helper.queryByPackage(helper.queryAllPackageReturnPackageNameList());
		}

		/** Every download task, as a list. */
		public List<DataInfo> executeAllTastList() {
			return new DownloadDataHelper(context).queryAllPackage();
		}

		/** The download task of one package, or null. */
		public DataInfo executeTaskByPkgName(String packageName) {
			return new DownloadDataHelper(context).querryDowntaskByPackageName(packageName);
		}

		/**
		 * One app of the recommendation list and its download/install state.
		 */
		public static class DataInfo implements Serializable {
			public long downTaskId = -1;
			public String packageName;
			public String showName;
			public String iconUrl;
			public String flashIconUrl;
			public String downUrl;
			public String downPath;
			public String fileName;
			public String appMd5;
			public String versionName;
			public String versionCode;
			public String dataJson;
			public String sourcePath;
			public String description;
			public String adv = "-2";
			public String reqTrackId;
			public String PredownPath;
			public String rating;
			public String serverParam;
			public String downloadTimes;
			public String singleWord;
			public String appType;
			public String appConfig;
			public String installedApp;
			public String fromQuery;
			public boolean isPredown;
			public boolean isDotKey;
			public boolean isDone;
			public boolean isBussiness;
			public boolean hadImpl;
			public int cc;
			public long fileSize;
			public long progressSize;
			public long speed;
			public int channel;
			public int source;
			public boolean isStart;
			public Status status = Status.NONE;

			public enum Status {
				NONE, DOWN_WAIT, DOWN_START, DOWN_PROGRESS, DOWN_SUSPEND, DOWN_COMPLETE, DOWN_FAIL,
				INSTALL_START, INSTALL_ING, INSTALL_COMPLETE, INSTALL_FAIL, INSTALL_OPENED, INSTALL_NOT_OPENED,
				OTHER_SPACE_NOT_ENOUGH
			}

			public DataInfo() {
			}
		}
	}
}
