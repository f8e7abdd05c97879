/*
 * Record for one model with its brand name and initials, alias, pinyin forms, rank and count;
 * loadCategories creates one per model in the brand list.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.ArrayList;
import java.util.List;

public final class ModelDetail {
    // Member variables
    public String brandInitials;
    public int rank;
    public int count;
    public List extras;
    public int modelId;
    public String brandName;
    public String alias;
    public String name;
    public String pinyin;
    public String initials;
    public String remark;

    // Construction / disposal

    public ModelDetail(ModelDetail other) {
        // Copies every scalar field of other, rank and count included, but gives the copy a new
        // empty extras list instead of sharing or copying the one in other.
        this.rank = 0;
        this.count = 0;
        this.extras = new ArrayList();
        this.modelId = other.modelId;
        this.brandName = other.brandName;
        this.brandInitials = other.brandInitials;
        this.alias = other.alias;
        this.name = other.name;
        this.pinyin = other.pinyin;
        this.initials = other.initials;
        this.remark = other.remark;
        this.rank = other.rank;
        this.count = other.count;
        this.extras.clear();
    }

    public ModelDetail() {
        this.rank = 0;
        this.count = 0;
        this.extras = new ArrayList();
    }
}
