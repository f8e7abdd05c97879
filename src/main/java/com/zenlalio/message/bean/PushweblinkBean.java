/*
 * Describes a notification that opens a web link: url, title, description, icon picture details
 * and an icon download flag, all behind getters and setters with no checks. Unlike the app and
 * activity variants, it carries a url and no dynamic parameter. Iconpicmd5 and Iconpicurl again
 * wrap the fields bgmd5 and bgpicurl.
 */
package com.zenlalio.message.bean;

public class PushweblinkBean {

	private String bgpicurl; // 非默认图标的图片地址
	private String bgmd5; // 服务器约定字串 用来定义图片表标识 实现刷新

	private String url;	// url地址
	private String title; //通知栏消息标题
	private String iconpicfilename; // 图片文件名称 包含文件后缀
	/**
	 * Text "false" by default, not a boolean, so callers compare it as a string.
	 */
	private String icondefault = "false";     //图片默认显示否 取值true 或者 false
	private boolean iconpicdownloadsucceed = false; // 图片下载成功标志 默认false
	private String description; // 描述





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

	public String getTitle() {
		return title;
	}

	/**
	 * Returns the link exactly as set, with no format or null check.
	 */
	public String getUrl() {
		return url;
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

	public void setTitle( String title ) {
		this.title = title;
	}

	public void setUrl( String url ) {
		this.url = url;
	}


}
