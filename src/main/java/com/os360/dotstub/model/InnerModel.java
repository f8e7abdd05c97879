package com.os360.dotstub.model;

/**
 * One app of a query result in the store's model: package and type, download address, size and
 * description, and its one-line description.
 */
public class InnerModel {

    public BasicInfo BasicInfo = new BasicInfo();
    public SoftInfo SoftInfo = new SoftInfo();
    public String SingleDescription;

    public static class BasicInfo {
        public String PackageName;
        public int Type;
    }

    public static class SoftInfo {
        public String DwURL;
        public String Size;
        public String Description;
    }
}
