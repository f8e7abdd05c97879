/*
 * Mutable record of one recycle assessment: quoted prices, the user's name, payment and contact
 * details, device identity, order and tracking ids, selected options and a raw JSON object. Every
 * String field starts non-null, with share_price at "0" and the rest empty, while subOptions and
 * job start null. Getters hand back the stored array, Map and JSONObject themselves, so changes
 * made through them alter this record. Setters use the put and set prefixes interchangeably and
 * store values without checks.
 */
package com.talrobex.recycle.entity;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AssessInfo {
	// 回收结果信息
	private String Businessman = ""; // 经销商
	private String[] subOptions;// 用户所选选项
	private String price = "";
	private String market_price = "";
	/**
	 * Written by putFareprice and read by getFarePrice.
	 */
	private String price_fare = "";
	private String name = ""; // 用户姓名
	private String phoneNum = "";
	private String area = ""; // 地区
	private String bank = "";
	/**
	 * Written by putAccount and read by getAccountName.
	 */
	private String account_name = "";
	/**
	 * Written by putAccountCard and read by getAccountCard.
	 */
	private String account_bank_card = "";
	private String order_id = "";
	private String track_id = "";
	private String contact = "";
	private String contact_addr = "";
	private String contact_phone = "";
	private String postCode = "";
	private String brand = "";
	private String device_name = "";
	private String model = "";
	private String pro_id = "";// 商品id
	/**
	 * Kept as a String, not a number, and read through getShare_price.
	 */
	private String share_price = "0"; // 分享给好友后增加的金额
	private boolean shared = false;
	/**
	 * Exposed as getChannel and setChannel.
	 */
	private String channe = "";// 渠道
	/**
	 * Raw Map; setOptionsMap replaces it as a whole rather than merging, and can leave it null.
	 */
	private Map optionsMap = new HashMap();// 用户选项与实际回收选项对应关系
	/**
	 * Null until setJob is called.
	 */
	private JSONObject job;

	public AssessInfo() {

	}

	public String getAccountCard() {
		return account_bank_card;
	}

	public String getAccountName() {
		return account_name;
	}

	public String getArea() {
		return area;
	}

	public String getBank() {
		return bank;
	}

	public String getBrand() {
		return brand;
	}

	public String getBusinessman() {
		return Businessman;
	}

	public String getChannel() {
		return channe;
	}

	public String getContact() {
		return contact;
	}

	public String getContact_addr() {
		return contact_addr;
	}

	public String getContact_phone() {
		return contact_phone;
	}

	public String getDeviceName() {
		return device_name;
	}

	public String getFarePrice() {
		return price_fare;
	}

	public JSONObject getJob() {
		return job;
	}

	public String getMarketPrice() {
		return market_price;
	}

	public String getModel() {
		return model;
	}

	public String getName() {
		return name;
	}

	public Map getOptionsMap() {
		return optionsMap;
	}

	public String getOrderID() {
		return order_id;
	}

	public String getPhoneNum() {
		return phoneNum;
	}

	public String getPostCode() {
		return postCode;
	}

	public String getPrice() {
		return price;
	}

	public String getPro_id() {
		return pro_id;
	}

	public String getShare_price() {
		return share_price;
	}

	/**
	 * Null until setSubOptions; the array is returned as stored, not copied.
	 */
	public String[] getSubOptions() {
		return subOptions;
	}

	public String getTrackId() {
		return track_id;
	}

	/**
	 * False until setShared(true).
	 */
	public boolean isShared() {
		return shared;
	}

	public void putAccount(String account) {
		this.account_name = account;
	}

	public void putAccountCard(String accountCard) {
		this.account_bank_card = accountCard;
	}

	public void putArea(String area) {
		this.area = area;
	}

	public void putBank(String bank) {
		this.bank = bank;
	}

	public void putBrand(String brand) {
		this.brand = brand;
	}

	public void putBusinessman(String businessman) {
		this.Businessman = businessman;
	}

	public void putContact(String contact) {
		this.contact = contact;
	}

	public void putContact_addr(String contact_addr) {
		this.contact_addr = contact_addr;
	}

	public void putContact_phone(String contact_phone) {
		this.contact_phone = contact_phone;
	}

	public void putDeviceName(String deviceName) {
		this.device_name = deviceName;
	}

	public void putFareprice(String price_fare) {
		this.price_fare = price_fare;
	}

	public void putModel(String model) {
		this.model = model;
	}

	public void putName(String name) {
		this.name = name;
	}

	public void putOrderID(String order_id) {
		this.order_id = order_id;
	}

	public void putPhoneNum(String phoneNum) {
		this.phoneNum = phoneNum;
	}

	public void putPrice(String price) {
		this.price = price;
	}

	public void putTrackId(String track_id) {
		this.track_id = track_id;
	}

	public void setChannel(String chan) {
		this.channe = chan;
	}

	/**
	 * Stores the reference, so later edits to the JSONObject show through getJob.
	 */
	public void setJob(JSONObject job) {
		this.job = job;
	}

	public void setMarketPrice(String market_price) {
		this.market_price = market_price;
	}

	public void setOptionsMap(Map optionsMap) {
		this.optionsMap = optionsMap;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public void setPro_id(String pid) {
		this.pro_id = pid;
	}

	public void setShare_price(String shareprice) {
		this.share_price = shareprice;
	}

	public void setShared(boolean isshare) {
		this.shared = isshare;
	}

	/**
	 * Keeps the caller's array, so later edits to it show through getSubOptions.
	 */
	public void setSubOptions(String[] subOptions) {
		this.subOptions = subOptions;
	}
}
