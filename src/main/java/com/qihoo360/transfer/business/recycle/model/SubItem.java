/*
 * One answer in an ItemGroup: sub_id and name come from the reply, tip starts empty, and selected
 * stays false until setSelected changes it.
 */
package com.qihoo360.transfer.business.recycle.model;

public final class SubItem extends Failable {
    private int id;
    private String name = "";
    private String tip = "";
    private boolean selected = false;

    public final void setId(int id) {
        this.id = id;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final boolean isSelected() {
        return selected;
    }

    public final void setSelected(boolean b) {
        selected = b;
    }

    public final String getTip() {
        return tip;
    }

    public final int getId() {
        return id;
    }

    public final String getName() {
        return name;
    }
}
