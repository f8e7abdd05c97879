/*
 * Parcelable merchant record that prints its fields in brace form; with all defaults, toString
 * gives {id:0,monthTotal:,priceRate:,rankVal:,name:,tip:,index:0,isOffline:false};
 */
package com.qihoo360.transfer.business.recycle.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Merchant extends Failable implements Parcelable {
    private int index;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // The appends are chained on one StringBuffer, and the extra field is left out of the
        // text.
        StringBuffer result = new StringBuffer();
        result.append("{").append("id:" + id).
                append(",monthTotal:" + monthTotal).
                append(",priceRate:" + priceRate).
                append(",rankVal:" + rankVal).
                append(",name:" + name).append(",tip:" + tip).
                append(",index:" + index).append(",isOffline:" + offline).
                append("};");
        return result.toString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    private String monthTotal = "";
    private String priceRate = "";
    private String rankVal = "";
    private String name = "";
    private String extra = "";
    private long id = 0;
    private String tip = "";
    private boolean offline = false;
}
