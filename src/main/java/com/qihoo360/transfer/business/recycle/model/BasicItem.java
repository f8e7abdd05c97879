package com.qihoo360.transfer.business.recycle.model;

/**
 * A text row of UITableView: title text, no subtitle, the layout's own text colour, clickable.
 */
public final class BasicItem implements Checkable {
    private String text;
    private String subtitle = null;
    private int textColor = -1;
    private boolean checked = true;

    public BasicItem(String text) {
        this.text = text;
    }

    /** Nothing is derived from other data, so there is nothing to recompute. */
    public final void refresh() {
    }

    public final String getText() {
        return text;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final int getTextColor() {
        return textColor;
    }

    @Override
    public final boolean isChecked() {
        return checked;
    }
}
