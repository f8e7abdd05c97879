// Stand-in for the Reaper ad SDK's report record (an ad SDK internal).
package com.norrinix.report;

public class ReportEvent {
    public int type;
    public String query;
    public String hostPackage;
    public String result;
    public String reason;
}
