/*
 * Holds a fixed set of app package names and answers membership queries on it. The set is filled
 * once by a static initializer when the class loads, and afterwards it is only read through
 * isContain.
 */
package com.qihoo360.transfer.erase;

import java.util.HashSet;
import java.util.Set;

public class EraseAppBlackList {
    /**
     * Because this is a HashSet, adding a name twice stores it once; com.google.android.gm is
     * added twice but appears once.
     */
    private static final Set<String> sEraseBlackList = new HashSet<String>();
    static {
        sEraseBlackList.add("com.caozh.iReaderFree"); // 爱阅读
        sEraseBlackList.add("com.sina.weibo"); // 新浪微博
        sEraseBlackList.add("com.infinit.wostore.ui");
        sEraseBlackList.add("com.tencent.mtt"); // QQ浏览器
        sEraseBlackList.add("com.renren.mobile.android"); // 人人网
        sEraseBlackList.add("vivame.reader"); // VIVA阅读
        sEraseBlackList.add("com.baidu.searchbox"); // 百度
        sEraseBlackList.add("com.neusoft.td.android.wo116114");
        sEraseBlackList.add("com.tencent.qqpimsecure"); // 手机管家
        sEraseBlackList.add("com.sinovatech.unicom.ui");
        sEraseBlackList.add("com.hexin.plat.android"); // 同花顺炒股
        sEraseBlackList.add("com.google.android.talk");
        sEraseBlackList.add("com.aspire.mm");
        sEraseBlackList.add("com.tencent.mobileqq");// qq
        sEraseBlackList.add("com.kaixin001.activity");// 开心网
        sEraseBlackList.add("com.taobao.taobao");
        sEraseBlackList.add("com.lenovo.leos.appstore");
        sEraseBlackList.add("com.google.android.gm");
        sEraseBlackList.add("com.UCMobile");// UC浏览器
        sEraseBlackList.add("com.dianping.v1");// 大众点评
        sEraseBlackList.add("com.eg.android.AlipayGphone");// 支付宝
        sEraseBlackList.add("cn.com.fetion");// 飞信
        sEraseBlackList.add("com.eshore.ezone");
        sEraseBlackList.add("com.egame");
        sEraseBlackList.add("com.sohu.sohuvideo"); // 搜狐视频
        sEraseBlackList.add("com.autonavi.minimap");// 高德地图
        sEraseBlackList.add("com.lectek.android.sfreader");
        sEraseBlackList.add("com.qzone");// QQ空间
        sEraseBlackList.add("com.besttone.hall");
        sEraseBlackList.add("com.erdo.android.FJDXCartoon");
        sEraseBlackList.add("com.oupeng.mini.android");
        sEraseBlackList.add("com.baidu.netdisk");
        sEraseBlackList.add("com.lectek.android.ecp");
        sEraseBlackList.add("com.snda.youni");
        sEraseBlackList.add("com.google.android.gm");
        sEraseBlackList.add("com.tadu.android");// 塔读阅读
        sEraseBlackList.add("com.ct.client");
        sEraseBlackList.add("com.tencent.Wblog");// 腾讯微博
        sEraseBlackList.add("com.ss.android.article.news");
        sEraseBlackList.add("com.chinatelecom.bestpayclient");
        sEraseBlackList.add("com.facebook.katana");
        sEraseBlackList.add("com.corp21cn.mail189");
        sEraseBlackList.add("lthj.exchangestock");
        sEraseBlackList.add("com.wuba");// 58同城
    }

    /**
     * Exact, case-sensitive match on the whole package name. A prefix or a differently cased name
     * returns false, and so does null, since HashSet accepts null lookups.
     */
    public static boolean isContain(String pkgName) {
        return sEraseBlackList.contains(pkgName);
    }

}
