/*
 * Describes a notification that opens a named activity: title, description, icon file and picture
 * details, a dynamic parameter and an icon download flag. The fields are plain values behind
 * getters and setters with no checks. Three accessor pairs use names that differ from their
 * fields: Iconpicmd5 wraps bgmd5, Iconpicurl wraps bgpicurl and Parms_value wraps pparms_value.
 */
package com.zenlalio.message.bean;

public class PushstartActivityBean {
	private String	title; //通知栏消息标题
	private String	activity; //页面名Acitivity类名


	private String	bgpicurl; // 非默认图标的图片地址
	private String	bgmd5;  // 服务器约定字串 用来定义图片表标识 实现刷新
	
	
	private String	description; //描述
	private String	iconpicfilename;   //图片文件名称 包含文件后缀
	/**
	 * A String holding "true" or "false" rather than a boolean, so it starts as the text "false"
	 * and must be compared as text.
	 */
	private String	icondefault				= "false";                     // 图片默认显示否 取值true 或者false
	/**
	 * Starts false and changes only through setIconpicdownloadsucceed; nothing in this class sets
	 * it otherwise.
	 */
	private boolean	iconpicdownloadsucceed		= false;                  // 图片下载成功标志 默认false
	private String	pparms_value;			// 动态参数
	
	
	public String getActivity() {
		return activity;
	}
	public String getDescription() {
		return description;
	}
	public String getIcondefault() {
		return icondefault;
	}
	public boolean getIconpicdownloadsucceed() {
		return iconpicdownloadsucceed;
	}
	public String getIconpicfilename() {
		return iconpicfilename;
	}
	public String getIconpicmd5() {
		return bgmd5;
	}
	public String getIconpicurl() {
		return bgpicurl;
	}
	public String getParms_value() {
		return pparms_value;
	}
	public String getTitle() {
		return title;
	}
	public void setActivity( String activity ) {
		this.activity = activity;
	}
	public void setDescription( String description ) {
		this.description = description;
	}
	public void setIcondefault( String icondefault ) {
		this.icondefault = icondefault;
	}
	public void setIconpicdownloadsucceed( boolean iconpicdownloadsucceed ) {
		this.iconpicdownloadsucceed = iconpicdownloadsucceed;
	}
	public void setIconpicfilename( String iconpicfilename ) {
		this.iconpicfilename = iconpicfilename;
	}
	public void setIconpicmd5( String bgmd5 ) {
		this.bgmd5 = bgmd5;
	}
	public void setIconpicurl( String bgpicurl ) {
		this.bgpicurl = bgpicurl;
	}
	public void setParms_value( String pparms_value ) {
		this.pparms_value = pparms_value;
	}
	public void setTitle( String title ) {
		this.title = title;
	}

	

	
	
}
