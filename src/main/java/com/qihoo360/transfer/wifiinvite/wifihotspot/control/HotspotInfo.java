/*
 * Value type describing a hotspot by SSID, BSSID, password, security type and a priority; equality
 * and hashing use the four strings but not priority, and ordering is by SSID alone.
 */
package com.qihoo360.transfer.wifiinvite.wifihotspot.control;

public final class HotspotInfo implements Comparable
{

    private int priority;
    private String ssid;
    private String bssid;
    private String password;
    private String securityType;

    public HotspotInfo()
    {
        // Strings start empty rather than null; equals calls equals on this object's own fields
        // without a null check, so they must stay non-null.
        priority = -1;
        ssid = "";
        bssid = "";
        securityType = "";
        password = "";
    }

    public final int hashCode()
    {
        // Folds the four strings in order with multiplier 31, treating a null field as 0, matching
        // the fields equals compares.
        int result = ssid == null ? 0 : ssid.hashCode();
        result = 31 * result + (bssid == null ? 0 : bssid.hashCode());
        result = 31 * result + (password == null ? 0 : password.hashCode());
        result = 31 * result + (securityType == null ? 0 : securityType.hashCode());
        return result;
    }

    public final boolean equals(Object obj)
    {
        boolean ret;
        if(this == obj)
        {
            ret = true;
        } else
        if(obj == null)
        {
            ret = false;
        } else
        if(getClass() != obj.getClass())
        {
            ret = false;
        } else
        {
            HotspotInfo other = (HotspotInfo)obj;
            if(!ssid.equals(other.ssid))
            {
                ret = false;
            } else
            if(!bssid.equals(other.bssid))
            {
                ret = false;
            } else
            if(!password.equals(other.password))
            {
                ret = false;
            } else
            if(!securityType.equals(other.securityType))
            {
                ret = false;
            } else
            {
                ret = true;
            }
        }
        return ret;
    }

    public final String getSsid()
    {
        return ssid;
    }

    /**
     * Returns true unconditionally; the callers shown ignore the value.
     */
    public final boolean setSsid(String ssid)
    {
        this.ssid = ssid;
        return true;
    }

    public final void setBssid(String bssid)
    {
        this.bssid = bssid;
    }

    public final int compareTo(Object another)
    {
        // Casts without checking, so comparing with anything but a HotspotInfo throws
        // ClassCastException, and a null ssid on this side throws too.
        return ssid.compareTo(((HotspotInfo)another).ssid);
    }
}
