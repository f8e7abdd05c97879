// Stand-in for the Reaper ad SDK's app-details record (an ad SDK internal): what the app-details
// page shows of an advertised app, passed in the intent as a Parcelable.
package com.norrinix.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class AppDetails implements Parcelable {
    private String uuid;
    private String packageName;
    private String appName;
    private String iconUrl;
    private long pkgSize;
    private int versionCode;
    private String downloadTimes;
    private String corpName;
    private String introduction;
    private String introductionImg;
    private String singleWord;
    private boolean autoDownload;
    private String fileMd5;

    public AppDetails() {
    }

    protected AppDetails(Parcel in) {
        uuid = in.readString();
        packageName = in.readString();
        appName = in.readString();
        iconUrl = in.readString();
        pkgSize = in.readLong();
        versionCode = in.readInt();
        downloadTimes = in.readString();
        corpName = in.readString();
        introduction = in.readString();
        introductionImg = in.readString();
        singleWord = in.readString();
        autoDownload = in.readInt() != 0;
        fileMd5 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uuid);
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(iconUrl);
        dest.writeLong(pkgSize);
        dest.writeInt(versionCode);
        dest.writeString(downloadTimes);
        dest.writeString(corpName);
        dest.writeString(introduction);
        dest.writeString(introductionImg);
        dest.writeString(singleWord);
        dest.writeInt(autoDownload ? 1 : 0);
        dest.writeString(fileMd5);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AppDetails> CREATOR = new Creator<AppDetails>() {
        @Override
        public AppDetails createFromParcel(Parcel in) {
            return new AppDetails(in);
        }

        @Override
        public AppDetails[] newArray(int size) {
            return new AppDetails[size];
        }
    };

    public String getUuid() { return uuid; }
    public void setUuid(String uuid) { this.uuid = uuid; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public String getAppName() { return appName; }
    public void setAppName(String appName) { this.appName = appName; }
    public String getIconUrl() { return iconUrl; }
    public void setIconUrl(String iconUrl) { this.iconUrl = iconUrl; }
    public long getPkgSize() { return pkgSize; }
    public void setPkgSize(long pkgSize) { this.pkgSize = pkgSize; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public String getDownloadTimes() { return downloadTimes; }
    public void setDownloadTimes(String downloadTimes) { this.downloadTimes = downloadTimes; }
    public String getCorpName() { return corpName; }
    public void setCorpName(String corpName) { this.corpName = corpName; }
    public String getIntroduction() { return introduction; }
    public void setIntroduction(String introduction) { this.introduction = introduction; }
    public String getIntroductionImg() { return introductionImg; }
    public void setIntroductionImg(String introductionImg) { this.introductionImg = introductionImg; }
    public String getSingleWord() { return singleWord; }
    public void setSingleWord(String singleWord) { this.singleWord = singleWord; }
    public boolean isAutoDownload() { return autoDownload; }
    public void setAutoDownload(boolean autoDownload) { this.autoDownload = autoDownload; }
    public String getFileMd5() { return fileMd5; }
    public void setFileMd5(String fileMd5) { this.fileMd5 = fileMd5; }
}
