/*
 * One evaluation question group parsed from a pinggu_item entry, holding its name, its max_id and
 * its SubItem answers.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.List;

public final class ItemGroup extends Failable {
    private String label = "";
    private String pinyin = "";
    private String name = "";
    /**
     * Copied from max_id; a value of 10 makes RecycleApi send the group to RecycleSession instead
     * of the returned list.
     */
    private int maxId;
    private List items;

    public final String getLabel() {
        return label;
    }

    public final String getPinyin() {
        return pinyin;
    }

    public final void setItems(List items) {
        this.items = items;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final void setMaxId(int maxId) {
        this.maxId = maxId;
    }

    public final int getMaxId() {
        return maxId;
    }

    public final List getItems() {
        return items;
    }

    public final String getName() {
        return name;
    }
}
