/*
 * Named entry of a CategoryList that keeps a back reference to its list and an Android resource
 * id, which stays 0 until setResourceId runs.
 */
package com.qihoo360.transfer.business.recycle.model;

public final class Category {
    final CategoryList owner;
    private String name;
    private int resourceId;

    public Category(CategoryList owner, String name) {
        this.owner = owner;
        this.name = name;
        this.resourceId = 0;
    }


    public final String getName() {
        return name;
    }

    public final void setResourceId(int resourceId) {
        this.resourceId = resourceId;
    }

    public final int getResourceId() {
        return resourceId;
    }
}
