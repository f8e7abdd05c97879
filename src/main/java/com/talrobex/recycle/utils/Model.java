/*
 * Plain mutable record of id, name, brand, model and pinyin fields, plus a list hlil whose size
 * SortComparator uses for ordering.
 */
package com.talrobex.recycle.utils;

import java.util.ArrayList;
import java.util.List;

public class Model {
    public int id;
    public String name;
    public String brand;
    public String model;
    public String pinyin;
    public String pinyin_header;
    public String index;
    public int idx = 0;
    public int len = 0;
    public List hlil = new ArrayList();

    public Model() {
    }

    /**
     * Copies every scalar field but leaves hlil as this object's own empty list, neither sharing
     * nor copying the source's entries.
     */
    public Model(Model model) {
        id = model.id;
        name = model.name;
        brand = model.brand;
        this.model = model.model;
        pinyin = model.pinyin;
        pinyin_header = model.pinyin_header;
        index = model.index;
        idx = model.idx;
        len = model.len;
        hlil.clear();
    }
}
