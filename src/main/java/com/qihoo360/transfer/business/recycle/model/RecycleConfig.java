/*
 * Holds one shared, mutable record of a recycling assessment: model, brand, price and assessment
 * texts, evaluation items, extras and counters, plus the failed flag inherited from
 * BaseStatusModel. Callers reach it through getInstance and read or write fields through plain
 * getters and setters. Two static values, the detected flag and the channel, live outside the
 * instance. Some fields, such as subPostage, priceSection, subsidy, done and tags, have setters
 * but no getters in this class.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecycleConfig extends BaseStatusModel {
    /**
     * Created on the first getInstance call and never reset in this class, so every caller shares
     * one set of fields for as long as the class stays loaded.
     */
    private static RecycleConfig instance = null;

    /** Set once this device has been inspected; step 1 then shows it as detected. */
    public static boolean detected = false;

    /** Channel code of the screen that opened the assessment, sent as f_channel. */
    private static String channel = null;

    /**
     * Returns null until setChannel has been called.
     */
    public static String getChannel() {
        return channel;
    }

    /**
     * Static and shared by all callers, separate from the instance; nothing in this class clears
     * it.
     */
    public static void setChannel(String channel) {
        RecycleConfig.channel = channel;
    }
    /**
     * Text fields start as empty strings, so their getters return non-null values unless a caller
     * stores null.
     */
    private String deviceName = "";
    private String price = "";
    private String subPostage = "";
    private String modelName = "";
    private String brandName = "";
    private String series = "";
    private String assessTip = "";
    private String assessDetail = "";
    private String assessInfo = "";
    private String unit = "";
    private String assessKey = "";
    private String category = "";
    private String memo = "";
    private String extraInfo = "";
    private String description = "";
    private String pricePlan = "";
    private String quality = "";
    private String returnPolicy = "";
    private String priceRange = "";
    private String version = "0";
    private boolean checked = false;
    /**
     * No default: stays null until setTags is called.
     */
    private String[] tags;
    private String imageUrl = "";
    private String thumbUrl = "";
    private String priceSection = "";
    private String subsidy = "";
    private long timestamp = 0;
    private String modelAlias = "";
    private String modelTitle = "";
    private String sku = "";
    private String productBrand = "";
    /**
     * Starts as an empty ItemGroup; setPriceInfo replaces the whole object rather than its
     * contents.
     */
    private ItemGroup priceInfo = new ItemGroup();
    private String modelId = "";
    private int index = 0;
    /**
     * Starts false and only setDone changes it, to true; nothing in this class sets it back.
     */
    private boolean done;
    /**
     * Raw, untyped list; setEvaluationItems swaps in the caller's list itself.
     */
    private List evaluationItems = new ArrayList();
    /**
     * getExtras hands out this same map, so entries a caller adds are seen by every user of the
     * instance.
     */
    private Map extras = new HashMap();
    /**
     * Defaults to 0 until setTotal is called.
     */
    private int total;

    /**
     * Builds the shared instance on first use and returns that same object on later calls.
     */
    public static RecycleConfig getInstance() {
        if (instance == null) {
            instance = new RecycleConfig();
        }
        return instance;
    }

    public final String getPrice() {
        return price;
    }

    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setSubPostage(String subPostage) {
        this.subPostage = subPostage;
    }

    public final String getModelName() {
        return modelName;
    }

    public final void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public final String getBrandName() {
        return brandName;
    }

    public final void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public final String getAssessKey() {
        return assessKey;
    }

    public final void setAssessKey(String assessKey) {
        this.assessKey = assessKey;
    }

    public final String getAssessTip() {
        return assessTip;
    }

    public final void setAssessTip(String assessTip) {
        this.assessTip = assessTip;
    }

    public final String getAssessDetail() {
        return assessDetail;
    }

    public final void setAssessDetail(String assessDetail) {
        this.assessDetail = assessDetail;
    }

    public final String getAssessInfo() {
        return assessInfo;
    }

    public final void setAssessInfo(String assessInfo) {
        this.assessInfo = assessInfo;
    }

    public final void setPriceSection(String priceSection) {
        this.priceSection = priceSection;
    }

    /**
     * Returns the live map, not a copy.
     */
    public final Map getExtras() {
        return extras;
    }

    public final String getPricePlan() {
        return pricePlan;
    }

    public final void setPricePlan(String pricePlan) {
        this.pricePlan = pricePlan;
    }

    public final String getPriceRange() {
        return priceRange;
    }

    public final void setPriceRange(String priceRange) {
        this.priceRange = priceRange;
    }

    public final String getModelAlias() {
        return modelAlias;
    }

    public final void setModelAlias(String modelAlias) {
        this.modelAlias = modelAlias;
    }

    public final ItemGroup getPriceInfo() {
        return priceInfo;
    }

    public final void setPriceInfo(ItemGroup priceInfo) {
        this.priceInfo = priceInfo;
    }

    public final String getModelId() {
        return modelId;
    }

    public final void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public final List getEvaluationItems() {
        return evaluationItems;
    }

    /**
     * Stores the given list reference; passing null makes getEvaluationItems return null.
     */
    public final void setEvaluationItems(List evaluationItems) {
        this.evaluationItems = evaluationItems;
    }

    public final int getIndex() {
        return index;
    }

    /**
     * No bounds check: any int is stored as given.
     */
    public final void setIndex(int index) {
        this.index = index;
    }

    public final String getModelTitle() {
        return modelTitle;
    }

    public final void setModelTitle(String modelTitle) {
        this.modelTitle = modelTitle;
    }

    public final void setSubsidy(String subsidy) {
        this.subsidy = subsidy;
    }

    public final String getReturnPolicy() {
        return returnPolicy;
    }

    public final void setReturnPolicy(String returnPolicy) {
        this.returnPolicy = returnPolicy;
    }

    public final void setDone() {
        this.done = true;
    }

    public final String getProductBrand() {
        return productBrand;
    }

    public final void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public final void setTotal(int aTotal) {
        total = aTotal;
    }

    public final int getTotal() {
        return total;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array show through here.
     */
    public final void setTags(String[] tags) {
        this.tags = tags;
    }
}
