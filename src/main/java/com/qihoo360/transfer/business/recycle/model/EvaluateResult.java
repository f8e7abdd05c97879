/*
 * Holds a parsed evaluation reply: the integer result code, the stat and tips strings, and a map
 * from option key to EvaluateOption that PriceEvaluator.parseResult fills.
 */
package com.qihoo360.transfer.business.recycle.model;

import java.util.Map;

public final class EvaluateResult {
    private int result;
    private String stat;
    private String tips;
    private Map optionMap;

    public final int getResult() {
        return result;
    }

    public final void setOptionMap(Map optionMap) {
        this.optionMap = optionMap;
    }

    public final void setTips(String tips) {
        this.tips = tips;
    }

    public final void setResult(int result) {
        this.result = result;
    }

    public final void setStat(String stat) {
        this.stat = stat;
    }
}
