/*
 * Turns a manufacturer and model pair into a display name, mostly with Chinese brand names.
 * resolveModel picks the path. On an own-brand device it delegates to
 * AppUtils.getPhoneDisplayName. Otherwise it builds one string, prefixing the manufacturer when
 * the model lacks it, and hands that to translateModel. translateModel first strips any "unknown"
 * text, then walks one if/else chain in which the first matching key wins and either replaces the
 * whole string or rewrites the matched brand text in place, and finally trims. No state is kept
 * between calls.
 */
package com.qihoo360.transfer.business.recycle.util;

import com.qihoo360.transfer.TransferApplication;
import com.qihoo360.transfer.util.AppUtils;

public final class DeviceNames
{
    /**
     * model must be non-null, since toLowerCase is called on it at once. Branches come in two
     * kinds. An equalsIgnoreCase branch needs the whole trimmed input to equal its key and
     * replaces the whole string, e.g. "Huawei H30-T10" gives "华为 荣耀3C". An indexOf branch needs
     * the key anywhere and uses replaceAll to rewrite every case-insensitive occurrence while
     * keeping the rest, e.g. "ZTE U880" gives "中兴 U880".
     */
    private static String translateModel( String model )
    {
        // lowerm is computed once from the original input and never updated, so every later test
        // still sees any "unknown" text that the next step removes from model. Because lowerm is
        // already lowercase and trimmed, the equalsIgnoreCase tests act as exact lowercase
        // comparisons.
        String lowerm = model.toLowerCase().trim();

        // This if/else stands apart from the chain below, so removing "unknown" still allows one
        // brand rewrite afterwards. The "unknow " test, with its trailing space, runs only when
        // "unknown" is absent. Its replacement drops "unknow" but leaves the space for the final
        // trim or the surrounding text.
        if ( lowerm.indexOf( "unknown" ) >= 0 )
        {
            model = model.replaceAll( "(?i)unknown", "" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "unknow " ) >= 0 )
        {
            model = model.replaceAll( "(?i)unknow", "" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        // From here a single if/else chain runs and only the first matching branch fires, so a
        // specific key must sit above any broader key it contains. Example: "Xiaomi MI-ONE Plus"
        // hits "xiaomi mi-one plus" and becomes "小米 M1"; if "xiaomi mi-one" came first, it would
        // give "小米青春版 Plus".
        if ( lowerm.equalsIgnoreCase( "huawei h30-t10" ) )
        {
            model = "华为 荣耀3C"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "huawei b199" ) )
        {
            model = "华为 麦芒B199"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "huawei g750-t00" ) )
        {
            model = "华为 荣耀3X"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "coolpad 9976a" ) )
        {
            model = "酷派大神"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "rockchip" ) >= 0 )
        {
            model = model.replaceAll( "(?i)rockchip", "瑞芯微" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "sony ericsson" ) >= 0 )
        {
            model = model.replaceAll( "(?i)sony ericsson", "索爱" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "sony" ) >= 0 )
        {
            model = model.replaceAll( "(?i)sony", "索尼" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "lge" ) >= 0 )
        {
            model = model.replaceAll( "(?i)lge", "LG" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "yulong" ) >= 0 )
        {
            model = model.replaceAll( "(?i)yulong", "宇龙酷派" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "xiaomi mi-one plus" ) >= 0 )
        {
            model = model.replaceAll( "(?i)xiaomi mi-one plus", "小米 M1" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "xiaomi mi-one c1" ) >= 0 )
        {
            model = model.replaceAll( "(?i)xiaomi mi-one c1", "小米 M1电信版" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "xiaomi mi-one" ) >= 0 )
        {
            model = model.replaceAll( "(?i)xiaomi mi-one", "小米青春版" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.equalsIgnoreCase( "xiaomi 2013022" ) )
        {
            model = "红米"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "xiaomi 2013023" ) )
        {
            model = "红米联通版"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "xiaomi hm 1sc" ) )
        {
            model = "红米电信版"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "xiaomi mi 3" ) )
        {
            model = "小米3"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "xiaomi" ) >= 0 )
        {
            model = model.replaceAll( "(?i)xiaomi", "小米" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.equalsIgnoreCase( "samsung gt-i9300" ) )
        {
            model = "三星 Galaxy S3"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "samsung sch-i959" ) >= 0 )
        {
            model = model.replaceAll( "(?i)samsung sch-i959", "三星 Galaxy S4 电信版" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "samsung gt-i9508" ) >= 0 )
        {
            model = model.replaceAll( "(?i)samsung gt-i9508", "三星 Galaxy S4 移动版" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "samsung gt-i9500" ) >= 0 )
        {
            model = model.replaceAll( "(?i)samsung gt-i9500", "三星 Galaxy S4" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "samsung" ) >= 0 )
        {
            model = model.replaceAll( "(?i)samsung", "三星" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "zte" ) >= 0 )
        {
            model = model.replaceAll( "(?i)zte", "中兴" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "motorola" ) >= 0 )
        {
            model = model.replaceAll( "(?i)motorola", "摩托罗拉" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.equalsIgnoreCase( "lenovo s960" ) )
        {
            model = "联想 VIBE X"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "lenovo " ) >= 0 )
        {
            model = model.replaceAll( "(?i)lenovo ", "联想" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "meizu m032" ) >= 0 )
        {
            model = model.replaceAll( "(?i)meizu m032", "魅族 MX" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "meizu m040" ) >= 0 )
        {
            model = model.replaceAll( "(?i)meizu m040", "魅族 MX2" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "meizu m351" ) >= 0 )
        {
            model = model.replaceAll( "(?i)meizu m351", "魅族 MX3" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "meizu m353" ) >= 0 )
        {
            model = model.replaceAll( "(?i)meizu m353", "魅族 MX3" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "meizu" ) >= 0 )
        {
            model = model.replaceAll( "(?i)meizu", "魅族" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "alps" ) >= 0 )
        {
            model = model.replaceAll( "(?i)alps", "ALPS" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bbk" ) >= 0 )
        {
            model = model.replaceAll( "(?i)bbk", "步步高" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "pantech" ) >= 0 )
        {
            model = model.replaceAll( "(?i)pantech", "泛泰" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "huawei" ) >= 0 )
        {
            model = model.replaceAll( "(?i)huawei", "华为" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "koobee" ) >= 0 )
        {
            model = model.replaceAll( "(?i)koobee", "酷比" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "tianyu" ) >= 0 )
        {
            model = model.replaceAll( "(?i)tianyu", "天语" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "smartdevices" ) >= 0 )
        {
            model = model.replaceAll( "(?i)smartdevices", "智器" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hisense" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hisense", "海信" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "haier" ) >= 0 )
        {
            model = model.replaceAll( "(?i)haier", "海尔" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "dell inc." ) >= 0 )
        {
            model = model.replaceAll( "(?i)dell inc.", "戴尔" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "dell" ) >= 0 )
        {
            model = model.replaceAll( "(?i)dell", "戴尔" ); //$NON-NLS-1$ //$NON-NLS-2$
        }

        else if ( lowerm.indexOf( "apanda" ) >= 0 )
        {
            model = model.replaceAll( "(?i)apanda", "首派" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "tct" ) >= 0 )
        {
            model = model.replaceAll( "(?i)tct", "TCL" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bird" ) >= 0 )
        {
            model = model.replaceAll( "(?i)bird", "波导" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "telechips" ) >= 0 )
        {
            model = model.replaceAll( "(?i)telechips", "Telechips" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "k-touch" ) >= 0 )
        {
            model = model.replaceAll( "(?i)k-touch", "天语" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "amoi" ) >= 0 )
        {
            model = model.replaceAll( "(?i)amoi", "夏新" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "gionee" ) >= 0 )
        {
            model = model.replaceAll( "(?i)gionee", "金立" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "styleflying_inc" ) >= 0 )
        {
            model = model.replaceAll( "(?i)styleflying_inc", "时代飞腾" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "asus" ) >= 0 )
        {
            model = model.replaceAll( "(?i)asus", "华硕" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "sict" ) >= 0 )
        {
            model = model.replaceAll( "(?i)sict", "国信通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "acer" ) >= 0 )
        {
            model = model.replaceAll( "(?i)acer", "宏碁" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "fih" ) >= 0 )
        {
            model = model.replaceAll( "(?i)fih", "富士康" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "onda" ) >= 0 )
        {
            model = model.replaceAll( "(?i)onda", "昂达" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "coolpad" ) >= 0 )
        {
            model = model.replaceAll( "(?i)coolpad", "酷派" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "ainol" ) >= 0 )
        {
            model = model.replaceAll( "(?i)ainol", "艾诺" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "sharp" ) >= 0 )
        {
            model = model.replaceAll( "(?i)sharp", "夏普" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "htc adr6425lvw" ) >= 0 )
        {
            model = model.replaceAll( "(?i)htc adr6425lvw", "HTC Rezound" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "mastone" ) >= 0 )
        {
            model = model.replaceAll( "(?i)mastone", "万事通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "cube" ) >= 0 )
        {
            model = model.replaceAll( "(?i)cube", "酷比魔方" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "3gnet" ) >= 0 )
        {
            model = model.replaceAll( "(?i)3gnet", "三巨网" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "afti" ) >= 0 )
        {
            model = model.replaceAll( "(?i)afti", "阿凡提" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "alcatel" ) >= 0 )
        {
            model = model.replaceAll( "(?i)alcatel", "阿尔卡特" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "atl " ) >= 0 )
        {
            model = model.replaceAll( "(?i)atl ", "新能源 " ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "allview " ) >= 0 )
        {
            model = model.replaceAll( "(?i)allview ", "J-COM" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "allwinner " ) >= 0 )
        {
            model = model.replaceAll( "(?i)allwinner ", "全志" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "amazon " ) >= 0 )
        {
            model = model.replaceAll( "(?i)amazon ", "亚马逊" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "amlogic " ) >= 0 )
        {
            model = model.replaceAll( "(?i)amlogic ", "晶晨" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "anmer " ) >= 0 )
        {
            model = model.replaceAll( "(?i)anmer ", "宇达电通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "arimacomm " ) >= 0 )
        {
            model = model.replaceAll( "(?i)arimacomm ", "华冠" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bestsonny " ) >= 0 )
        {
            model = model.replaceAll( "(?i)bestsonny ", "至尊宝" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bfb " ) >= 0 )
        {
            model = model.replaceAll( "(?i)bfb ", "百分百" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "blephone " ) >= 0 )
        {
            model = model.replaceAll( "(?i)blephone ", "乐丰" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "boway " ) >= 0 )
        {
            model = model.replaceAll( "(?i)boway ", "邦华" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bror " ) >= 0 )
        {
            model = model.replaceAll( "(?i)bror ", "铂锐" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "basewin " ) >= 0 )
        {
            model = model.replaceAll( "(?i)basewin ", "盛本" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "benwee" ) >= 0 )
        {
            model = model.replaceAll( "(?i)benwee", "本为" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "besta" ) >= 0 )
        {
            model = model.replaceAll( "(?i)besta", "无敌" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "broncho" ) >= 0 )
        {
            model = model.replaceAll( "(?i)broncho", "博望" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "ciyo" ) >= 0 )
        {
            model = model.replaceAll( "(?i)ciyo", "星宇" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "comio" ) >= 0 )
        {
            model = model.replaceAll( "(?i)comio", "卡美欧" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "conor" ) >= 0 )
        {
            model = model.replaceAll( "(?i)conor", "酷诺" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "changhong" ) >= 0 )
        {
            model = model.replaceAll( "(?i)changhong", "长虹" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "changjiang" ) >= 0 )
        {
            model = model.replaceAll( "(?i)changjiang", "长江" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "commtiva" ) >= 0 )
        {
            model = model.replaceAll( "(?i)commtiva", "远传" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "doov" ) >= 0 )
        {
            model = model.replaceAll( "(?i)doov", "朵唯" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "digittalk" ) >= 0 )
        {
            model = model.replaceAll( "(?i)digittalk", "星火" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "dorado" ) >= 0 )
        {
            model = model.replaceAll( "(?i)dorado", "多拉多" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "ebest" ) >= 0 )
        {
            model = model.replaceAll( "(?i)ebest", "E派" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "emdoor" ) >= 0 )
        {
            model = model.replaceAll( "(?i)emdoor", "亿道" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "ephone" ) >= 0 )
        {
            model = model.replaceAll( "(?i)ephone", "易丰" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "eton" ) >= 0 )
        {
            model = model.replaceAll( "(?i)eton", "亿通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "eavoo" ) >= 0 )
        {
            model = model.replaceAll( "(?i)eavoo", "奕虎" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "fujitsu" ) >= 0 )
        {
            model = model.replaceAll( "(?i)fujitsu", "富士通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "fujitsu toshiba mobile communications limited" ) >= 0 )
        {
            model = model.replaceAll( "(?i)fujitsu toshiba mobile communications limited", "富士通" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "fason" ) >= 0 )
        {
            model = model.replaceAll( "(?i)fason", "梵尚" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "feixun" ) >= 0 )
        {
            model = model.replaceAll( "(?i)feixun", "斐讯" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "foxconn oem" ) >= 0 )
        {
            model = model.replaceAll( "(?i)foxconn oem", "富士康" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "foxconn" ) >= 0 )
        {
            model = model.replaceAll( "(?i)foxconn", "富士康" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "gfive" ) >= 0 )
        {
            model = model.replaceAll( "(?i)gfive", "基伍" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "goophone" ) >= 0 )
        {
            model = model.replaceAll( "(?i)goophone", "谷蜂" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "gadmei" ) >= 0 )
        {
            model = model.replaceAll( "(?i)gadmei", "佳的美" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "haipad" ) >= 0 )
        {
            model = model.replaceAll( "(?i)haipad", "海尔" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "heg-n700" ) >= 0 )
        {
            model = model.replaceAll( "(?i)heg-n700", "和信" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hesens" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hesens", "和信" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hlmobile" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hlmobile", "衡虑" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hp " ) >= 0 )
        {
            model = model.replaceAll( "(?i)hp ", "惠普" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "huaqin" ) >= 0 )
        {
            model = model.replaceAll( "(?i)huaqin", "华勤" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hyundai" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hyundai", "现代" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hosin" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hosin", "欧新" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "hualu" ) >= 0 )
        {
            model = model.replaceAll( "(?i)hualu", "华录" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "infotmic" ) >= 0 )
        {
            model = model.replaceAll( "(?i)infotmic", "盈方微" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "ingenic" ) >= 0 )
        {
            model = model.replaceAll( "(?i)ingenic", "君正" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "intki" ) >= 0 )
        {
            model = model.replaceAll( "(?i)intki", "英特奇" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "zwc" ) >= 0 )
        {
            model = model.replaceAll( "(?i)zwc", "卓普" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.equalsIgnoreCase( "nvidia taishan" ) )
        {
            model = "Deovo Neptune V5"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "uniscope_u1203" ) )
        {
            model = "优思 小C"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "haier w718" ) )
        {
            model = "海尔 超级战舰"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "go m3" ) )
        {
            model = "青橙 绽放"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "go n1" ) )
        {
            model = "青橙 GO N1"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "uala03" ) )
        {
            model = "果冻G1"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "yusun la3-w" ) )
        {
            model = "小辣椒3"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "dakele mc002" ) )
        {
            model = "大可乐2S"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "dakele" ) >= 0 )
        {
            model = model.replaceAll( "(?i)dakele", "大可乐" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "bovo" ) >= 0 )
        {
            model = model.replaceAll( "(?i)bovo", "博沃" ); //$NON-NLS-1$ //$NON-NLS-2$
        }
        else if ( lowerm.indexOf( "unknown v812 core4" ) >= 0 )
        {
            model = "昂达 V812 四核"; //$NON-NLS-1$
        }
        else if ( lowerm.indexOf( "oppo x909t" ) >= 0 )
        {
            model = "Oppo Find5"; //$NON-NLS-1$
        }
        else if ( lowerm.equalsIgnoreCase( "yusun la2-t" ) )
        {
            // When no branch matches, the input comes back with only the "unknown" removal and the
            // trim applied.
            model = "红辣椒移动版"; //$NON-NLS-1$
        }

        // The trim removes spaces left where "unknown" was cut, e.g. "Unknown MT6589" becomes "
        // MT6589" and is returned as "MT6589". Double spaces inside the string stay.
        return model.trim();
    }

    /**
     * Outside the own-brand path both arguments must be non-null, since each is lowercased. The
     * contains test ignores case, and an empty manufacturer is contained in every model, so the
     * model is then translated alone. Example: "Xiaomi" with "MI 3" builds "Xiaomi MI 3", which
     * the exact branch turns into "小米3". "samsung" with "Samsung GT-I9300" is passed on unchanged
     * and gives "三星 Galaxy S3".
     */
    public static String resolveModel( String manufacturer, String model )
    {
        // When AppUtils.isOwnBrandDevice returns true, translateModel is skipped and manufacturer
        // is not used.
        if ( AppUtils.isOwnBrandDevice() )
        {
            TransferApplication.getInstance().getApplicationContext();
            return AppUtils.getPhoneDisplayName( model );
        }
        else
        {
            if ( model.toLowerCase().contains( manufacturer.toLowerCase() ) )
            {
                return DeviceNames.translateModel( model );
            }
            else
            {
                return DeviceNames.translateModel( manufacturer + " " + model ); //$NON-NLS-1$
            }
        }
    }
}
