/*
 * Process-wide singleton that fronts per-business AssessInfo records and adds sale display fields,
 * an image URI, a source marker and an order counter persisted through SharePref. Nearly every
 * accessor reads or writes assessInfos[business], so setBusiness decides which record later calls
 * reach; the array has one slot, so business must stay 0. The sale, image, source and counter
 * fields live on the manager itself and do not follow business. The counter keeps an in-memory
 * value and falls back to the stored count whenever that value is zero or below.
 */
package com.talrobex.recycle.entity;

import android.content.Context;

import com.talrobex.recycle.utils.SharePref;

import java.util.Map;

import org.json.JSONObject;

public class AssessInfoManager {
	/**
	 * Created on the first getInstance call and then shared by every caller.
	 */
	private static AssessInfoManager instance = null;

	public static AssessInfoManager getInstance() {
		if (instance == null)
			instance = new AssessInfoManager();
		return instance;
	}
	/**
	 * Index into assessInfos used by all delegating accessors; starts at 0.
	 */
	private int business = 0;
	private String img_uri = "";
	/**
	 * Zero or below means no count is held in memory, so getOrderNumber reads SharePref instead.
	 */
	private int order_number = 0;
	/**
	 * Sale brand, model and name are held here rather than in AssessInfo.
	 */
	private String saleBrand = "";

	private String saleModel = "";
	private String saleName = "";

	/**
	 * One slot only, so 0 is the sole valid business value.
	 */
	AssessInfo[] assessInfos = new AssessInfo[1];
	private int from = 0;

	private AssessInfoManager() {
		// Runs for i from 0 to business, which is 0 here, filling exactly the one slot.
		for (int i = 0; i <= business; ++i) {
			assessInfos[i] = new AssessInfo();
		}
	}

	/**
	 * Counts up from the current count (the stored one when nothing is counted in memory yet), and
	 * writes the new value to SharePref straight away.
	 */
	public void addOrderNumber(Context con) {
		// Example: with nothing counted in memory and 5 stored, order_number becomes 6, and 6 is
		// written back.
		order_number = getOrderNumber(con) + 1;
		SharePref.getInstance(con).putOrderCount(order_number);
	}

	public String getAccountCard() {
		return assessInfos[business].getAccountCard();
	}

	public String getAccountName() {
		return assessInfos[business].getAccountName();
	}

	public String getArea() {
		return assessInfos[business].getArea();
	}

	public String getBank() {
		return assessInfos[business].getBank();
	}

	public String getBrand() {
		return assessInfos[business].getBrand();
	}

	public int getBusiness() {
		return business;
	}

	public String getBusinessman() {
		return assessInfos[business].getBusinessman();
	}

	public String getChannel() {
		return assessInfos[business].getChannel();
	}

	public String getContact() {
		return assessInfos[business].getContact();
	}

	public String getContact_addr() {
		return assessInfos[business].getContact_addr();
	}

	public String getContact_phone() {
		return assessInfos[business].getContact_phone();
	}

	public String getDeviceName() {
		return assessInfos[business].getDeviceName();
	}

	public String getFarePrice() {
		return assessInfos[business].getFarePrice();
	}

	public int getFrom() {
		return from;
	}

	public String getImgUrl() {
		return img_uri;
	}

	public JSONObject getJob() {
		return assessInfos[business].getJob();
	}

	public String getMarketPrice() {
		return assessInfos[business].getMarketPrice();
	}

	public String getModel() {
		return assessInfos[business].getModel();
	}

	public String getName() {
		return assessInfos[business].getName();
	}

	public Map getOptionsMap() {
		return assessInfos[business].getOptionsMap();
	}

	public String getOrderID() {
		return assessInfos[business].getOrderID();
	}

	/**
	 * A positive in-memory count wins over the stored one, so repeated calls do not reach
	 * SharePref once a count is held.
	 */
	public int getOrderNumber(Context con) {
		if (order_number <= 0)
			return SharePref.getInstance(con).getOrderCount();
		return order_number;
	}

	public String getPhoneNum() {
		return assessInfos[business].getPhoneNum();
	}

	public String getPostCode() {
		return assessInfos[business].getPostCode();
	}

	public String getPrice() {
		return assessInfos[business].getPrice();
	}

	public String getPro_id() {
		return assessInfos[business].getPro_id();
	}

	public String getSaleBrand() {
		return saleBrand;
	}

	public String getSaleModel() {
		return saleModel;
	}

	public String getSaleName() {
		return saleName;
	}

	/**
	 * Delegates to getShare_price, which starts as "0".
	 */
	public String getSharePrice() {
		return assessInfos[business].getShare_price();
	}

	public String[] getSubOptions() {
		return assessInfos[business].getSubOptions();
	}

	public String getTrackId() {
		return assessInfos[business].getTrackId();
	}

	public boolean isShared() {
		return assessInfos[business].isShared();
	}

	/**
	 * Both copies become 0, so the next getOrderNumber reads the stored value written here.
	 */
	public void resetOrderNumber(Context con) {
		order_number = 0;
		SharePref.getInstance(con).putOrderCount(order_number);

	}

	/**
	 * Stores the account holder name, which getAccountName reads back.
	 */
	public void setAccount(String account) {
		assessInfos[business].putAccount(account);
	}

	public void setAccountCard(String accountCard) {
		assessInfos[business].putAccountCard(accountCard);
	}

	public void setArea(String area) {
		assessInfos[business].putArea(area);
	}

	public void setBank(String bank) {
		assessInfos[business].putBank(bank);
	}

	public void setBrand(String brand) {
		assessInfos[business].putBrand(brand);
	}

	/**
	 * Not checked against assessInfos; later delegating calls index the array with this value,
	 * which must be 0 for the one-slot array.
	 */
	public void setBusiness(int business) {
		this.business = business;
	}

	public void setBusinessman(String businessman) {
		assessInfos[business].putBusinessman(businessman);
	}

	public void setChannel(String chan) {
		assessInfos[business].setChannel(chan);
	}

	public void setContact(String contact) {
		assessInfos[business].putContact(contact);
	}

	public void setContact_addr(String contactAddr) {
		assessInfos[business].putContact_addr(contactAddr);
	}

	public void setContact_phone(String contactPhone) {
		assessInfos[business].putContact_phone(contactPhone);
	}

	public void setDeviceName(String deviceName) {
		assessInfos[business].putDeviceName(deviceName);
	}

	public void setFareprice(String farePrice) {
		assessInfos[business].putFareprice(farePrice);
	}

	public void setFrom(int from) {
		this.from = from;
	}

	public void setImgUrl(String uri) {
		this.img_uri = uri;
	}

	public void setJob(JSONObject job) {
		assessInfos[business].setJob(job);
	}

	public void setMarketPrice(String marketPrice) {
		assessInfos[business].setMarketPrice(marketPrice);
	}

	public void setModel(String model) {
		assessInfos[business].putModel(model);
	}

	public void setName(String name) {
		assessInfos[business].putName(name);
	}

	/**
	 * Replaces the current record's map outright.
	 */
	public void setOptionsMap(Map optionsMap) {
		assessInfos[business].setOptionsMap(optionsMap);
	}

	public void setOrderID(String orderId) {
		assessInfos[business].putOrderID(orderId);
	}

	public void setPhoneNum(String phoneNum) {
		assessInfos[business].putPhoneNum(phoneNum);
	}

	public void setPostCode(String postCode) {
		assessInfos[business].setPostCode(postCode);
	}

	public void setPrice(String price) {
		assessInfos[business].putPrice(price);
	}

	public void setPro_id(String proId) {
		assessInfos[business].setPro_id(proId);
	}

	public void setSaleBrand(String saleBrand) {
		this.saleBrand = saleBrand;
	}

	public void setSaleModel(String saleModel) {
		this.saleModel = saleModel;
	}

	public void setSaleName(String saleName) {
		this.saleName = saleName;
	}

	public void setSharePrice(String sharePrice) {
		assessInfos[business].setShare_price(sharePrice);
	}

	public void setShared(boolean shared) {
		assessInfos[business].setShared(shared);
	}

	/**
	 * Stores the caller's array on the current record without copying.
	 */
	public void setSubOptions(String[] subOptions) {
		assessInfos[business].setSubOptions(subOptions);
	}

	public void setTrackId(String trackId) {
		assessInfos[business].putTrackId(trackId);
	}
}
