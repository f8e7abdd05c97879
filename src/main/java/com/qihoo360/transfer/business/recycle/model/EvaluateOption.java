/*
 * One option parsed from an evaluation reply: a key, a display name and an integer value, tied to
 * the EvaluateResult that holds it.
 */
package com.qihoo360.transfer.business.recycle.model;

public final class EvaluateOption {
    final EvaluateResult parent;
    private String key;
    private String name;
    private int value;

    public EvaluateOption(EvaluateResult parent, String key, String name,
                          int value) {
        this.parent = parent;
        this.key = key;
        this.name = name;
        this.value = value;
    }
}
