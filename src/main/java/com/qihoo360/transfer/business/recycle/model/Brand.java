/*
 * Plain holder for one brand from the brand list, with its models kept as raw JSON text.
 */
package com.qihoo360.transfer.business.recycle.model;

public final class Brand {
    // Member variables
    public String initial;
    public String name;
    public int id;
    public int sortOrder;
    public int hotFlag;
    public String modelsJson;

    // Construction / disposal
    public Brand() {
        sortOrder = 0;
        hotFlag = 0;
    }
}
