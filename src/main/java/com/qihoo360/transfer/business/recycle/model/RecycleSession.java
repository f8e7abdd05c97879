/*
 * Holds the state of one recycling flow in a single process-wide instance: the chosen brand and
 * model, price data copied from server replies, the evaluation answers and the order form.
 * getInstance creates the instance on first use. RecycleApi writes into it while parsing replies,
 * for example the price fields and the model question group. Every String field starts non-null,
 * most as "" and status as "0", so getters return "" until a setter stores something else.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class RecycleSession extends Failable {
    /**
     * modelGroup starts as an empty ItemGroup and the list and map start empty, so their getters
     * return non-null values until a setter passes null.
     */
    public RecycleSession() {
        title = "";
        price = "";
        subPostage = "";
        modelLabel = "";
        categoryName = "";
        brandCode = "";
        description = "";
        hint = "";
        subtitle = "";
        serviceTime = "";
        assessKey = "";
        warranty = "";
        accessory = "";
        carrier = "";
        color = "";
        modelCode = "";
        storage = "";
        imageUrl = "";
        modelType = "";
        status = "0";
        loggedIn = false;
        imei = "";
        serialNumber = "";
        priceSection = "";
        modelKey = "";
        timestamp = 0;
        finished = false;
        modelName = "";
        modelAlias = "";
        productCode = "";
        brand = "";
        modelGroup = new ItemGroup();
        selectedName = "";
        index = 0;
        modelList = new ArrayList();
        itemMap = new HashMap();
    }

    /**
     * Creates the instance on the first call; the static field is assigned nowhere else, so the
     * same object is returned from then on.
     */
    public static RecycleSession getInstance() {
        if (instance == null) {
            instance = new RecycleSession();
        }

        return instance;
    }

    public final String getPrice() {
        return price;
    }

    /**
     * RecycleApi.parsePriceInfo writes data.price here as text, and only when the reply has that
     * key.
     */
    public final void setPrice(String price) {
        this.price = price;
    }

    public final void setSubPostage(String vipPrice) {
        this.subPostage = vipPrice;
    }

    public final String getModelLabel() {
        return modelLabel;
    }

    public final void setModelLabel(String s) {
        modelLabel = s;
    }

    public final String getCategoryName() {
        return categoryName;
    }

    public final void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public final void setHint(String hint) {
        this.hint = hint;
    }

    public final String getHint() {
        return hint;
    }


    public final void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final String getDescription() {
        return description;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getAssessKey() {
        return assessKey;
    }

    /**
     * Set from the assess_key of a price-info reply whose errno is "0".
     */
    public final void setAssessKey(String assessKey) {
        this.assessKey = assessKey;
    }

    public final String getModelCode() {
        return modelCode;
    }

    public final String getModelType() {
        return modelType;
    }

    public final void setModelType(String modelType) {
        this.modelType = modelType;
    }

    public final void setModelCode(String modelCode) {
        this.modelCode = modelCode;
    }

    public final String getImageUrl() {
        return imageUrl;
    }

    public final void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public final void markFinished() {
        this.finished = true;
    }

    public final void setPriceSection(String priceSection) {
        this.priceSection = priceSection;
    }

    public final void setModelKey(String modelKey) {
        this.modelKey = modelKey;
    }

    public final String getModelName() {
        return modelName;
    }

    public final void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public final String getModelAlias() {
        return modelAlias;
    }

    public final void setModelAlias(String modelAlias) {
        this.modelAlias = modelAlias;
    }

    public final String getBrand() {
        return brand;
    }

    public final void setBrand(String brand) {
        this.brand = brand;
    }

    public final ItemGroup getModelGroup() {
        return modelGroup;
    }

    /**
     * RecycleApi.parseModels stores here the group whose max_id is 10, replacing the empty
     * default.
     */
    public final void setModelGroup(ItemGroup modelGroup) {
        this.modelGroup = modelGroup;
    }

    public final String getSelectedName() {
        return selectedName;
    }

    public final void setSelectedName(String selectedName) {
        this.selectedName = selectedName;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final List getModelList() {
        return modelList;
    }

    public final void setModelList(List modelList) {
        this.modelList = modelList;
    }

    /**
     * Returns the live map, which has no setter; callers change its contents directly, and init
     * empties it.
     */
    public final Map getItemMap() {
        return itemMap;
    }

    public final int getSortOrder() {
        return sortOrder;
    }

    public final void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    /**
     * The array is stored as given, not copied; init sets the field back to null.
     */
    public final void setOptions(String[] options) {
        this.options = options;
    }

    /**
     * Clears the answers of an earlier assessment; the device and model fields stay.
     */
    public final void init() {
        itemMap.clear();
        options = null;
    }

    /**
     * Parses the stored text, so setStatus(3) followed by getStatus() gives 3, and the initial "0"
     * gives 0.
     */
    public final int getStatus() {
        return Integer.parseInt(status);
    }

    public final void setStatus(int status) {
        this.status = String.valueOf(status);
    }

    /**
     * 1 for yes, 2 for no on the basic-info question; 0 before it was answered.
     */
    public final int getBasicChoice() {
        return basicChoice;
    }

    public final void setBasicChoice(int basicChoice) {
        this.basicChoice = basicChoice;
    }

    public final String getBasicOptions() {
        return basicOptions;
    }

    public final void setBasicOptions(String basicOptions) {
        this.basicOptions = basicOptions;
    }

    /**
     * Turns order-form fields that are still null into "", so the order screen can compare them
     * right after it resumes.
     */
    public final void reload() {
        if (tel == null) tel = "";
        if (salerName == null) salerName = "";
        if (payType == null) payType = "";
        if (accountHolder == null) accountHolder = "";
        if (payAccount == null) payAccount = "";
        if (modelName == null) modelName = "";
        if (modelAlias == null) modelAlias = "";
    }

    public final String getTel() {
        return tel;
    }

    public final void setTel(String tel) {
        this.tel = tel;
    }

    public final String getSalerName() {
        return salerName;
    }

    public final void setSalerName(String salerName) {
        this.salerName = salerName;
    }

    public final String getPayType() {
        return payType;
    }

    public final void setPayType(String payType) {
        this.payType = payType;
    }

    public final String getAccountHolder() {
        return accountHolder;
    }

    public final void setAccountHolder(String accountHolder) {
        this.accountHolder = accountHolder;
    }

    public final String getPayAccount() {
        return payAccount;
    }

    public final void setPayAccount(String payAccount) {
        this.payAccount = payAccount;
    }

    /**
     * Shared instance handed out by getInstance.
     */
    private static RecycleSession instance = null;
    private String price;
    private String subPostage;
    private String modelLabel;
    private String categoryName;
    private String brandCode;
    private String description;
    private String hint;
    private String subtitle;
    private String serviceTime;
    private String assessKey;
    private String warranty;
    private String accessory;
    private String carrier;
    private String color;
    private String modelCode;
    private String storage;
    private String imageUrl;
    private String modelType;
    /**
     * Kept as a decimal string; it must hold an int for getStatus to parse it.
     */
    private String status;
    private String title;
    private boolean loggedIn;
    private String imei;
    private String serialNumber;
    private String priceSection;
    private String modelKey;
    private long timestamp;
    private boolean finished;
    private String modelName;
    private String modelAlias;
    private String productCode;
    private String brand;
    private ItemGroup modelGroup;
    private String selectedName;
    private int index;
    private List modelList;
    /**
     * Answer map handed out by getItemMap and emptied by init.
     */
    private Map itemMap;
    private int sortOrder;
    /**
     * Null until setOptions runs, and null again after init.
     */
    private String[] options;
    private int basicChoice;
    private String basicOptions = "";
    /**
     * Order-form fields; the setters store whatever they are given, null included.
     */
    private String tel = "";
    private String salerName = "";
    private String payType = "";
    private String accountHolder = "";
    private String payAccount = "";
}
