/*
 * Plain mutable record for one app entry on install or update screens: versions, download address
 * and progress, icon, button state and store identifiers. The strings start empty, the numbers at
 * zero, the flags false and the icon null; code that fills the fields can still set them to null.
 */
package com.qihoo360.feichuan.update;

import android.graphics.drawable.Drawable;

public class SoftItem {
	// 当前版本号
	public String versionCode = "";
	// 获取最新中的版本
	public String updateVersionCode = "";
	// 是否选择,用来安装/更新的
	public boolean isChecked = false;
	// 用来安装/更新的,时候，是否可以选择
	public boolean canCheck = false;
	// 是否是闪电应用
	public boolean isFlashApp = false;
	// 是否可以更新
	public boolean canUpdate = false;

	/**
	 * Holds a loaded Drawable, while flashIconUrl and updateIcon hold strings.
	 */
	public Drawable iconDrawble = null;
	public String tag = "";
	public String title = "";
	public String size = "";
	public String speed = "";
	public String percent = "";
	public String flashTitle = "";
	public String flashIconUrl = "";
	public String pkgname = "";
	public String appdownurl = "";
	public String updateUrl = "";
	public String updateIcon = "";
	// 按钮名称或者状态
	public String buttonStr = "";
	// 已下载的长度
	public long downloadSize = 0;
	// 总长度
	public long fileSize = 0;
	// 下载状态
	public int downloadState = 0;
	public String filePath = "";
	// 按钮样式
	public int buttonStyle = 0;

	// FC商店的sId
	public String appstore_sId = "";
	public String appMd5 = "";
	public String versionName = "";

	// 最新版本中的,软件类型，是应用还是游戏类型
	public int appType = 0;

	public String businessCP = "";

}
