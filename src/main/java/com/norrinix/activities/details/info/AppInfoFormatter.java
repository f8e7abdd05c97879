/*
 * Builds a one-line summary of an app's package size and install count from AppDetails. It picks a
 * string resource by whether the count parses as a number, whether the locale is Chinese and how
 * large the count is. It returns an empty string for null details, or when there is neither a
 * count nor a nonzero size.
 */
package com.norrinix.activities.details.info;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.aidl.AppDetails;
import com.norrinix.loader.R;

import java.text.DecimalFormat;

public class AppInfoFormatter {
    private static final double TEN_THOUSAND = 10000;
    private static final double HUNDRED_MILLION = 100000000;

    private static final String ZERO_SIZE = "0";

    public static String formatSummary(Context context, AppDetails appDetails) {
        String result = "";
        if (appDetails != null) {
            DecimalFormat DECIMAL_FORMAT = new DecimalFormat("#.##");
            // The size is bytes in megabytes with up to two decimals and no trailing zeros:
            // 5,242,880 bytes gives "5", and 0 gives "0".
            String size = DECIMAL_FORMAT
                    .format(SizeUtils.bytesToMb(appDetails.getPkgSize()));

            String downloadTimes = appDetails.getDownloadTimes();
            if (!TextUtils.isEmpty(downloadTimes)) {
                long installTimes = 0L;
                boolean isNumeric = false;
                try {
                    installTimes = Long.parseLong(downloadTimes);
                    isNumeric = true;
                } catch (Exception e) {
                    // not numeric; the raw text is shown below
                }
                if (isNumeric) {
                    if (LocaleUtils.isChinese()) {
                        if (installTimes < TEN_THOUSAND) {
                            result = String.format(context.getString(R.string.app_active),
                                    size, String.valueOf(installTimes));
                        } else if (installTimes < HUNDRED_MILLION) {
                            // Counts from 10,000 up are shown in ten-thousands, rounded: 123,456
                            // gives 12.
                            result = String.format(context.getString(R.string.app_active_million),
                                    size, String.valueOf(Math.round(installTimes / TEN_THOUSAND)));
                        } else {
                            // From a hundred million up, the count is shown in hundred-millions
                            // with up to two decimals: 250,000,000 gives "2.5".
                            result = String.format(context.getString(R.string.app_active_billion),
                                    size, DECIMAL_FORMAT.format(installTimes / HUNDRED_MILLION));
                        }
                    } else {
                        DecimalFormat INT_FORMAT = new DecimalFormat("#,###");
                        // Digits are grouped with the default locale's separator, for example
                        // 1234567 becomes "1,234,567" in English locales.
                        result = String.format(context.getString(R.string.app_active),
                                size, INT_FORMAT.format(installTimes));
                    }
                } else {
                    result = String.format(context
                            .getString(R.string.app_active_original_download_times), size,
                            downloadTimes);
                }
            } else {
                // With no count, only the size is shown, and nothing at all if the size formatted
                // to "0".
                if (!ZERO_SIZE.equals(size)) {
                    result = String
                            .format(context.getString(R.string.app_active_pkg_size), size);
                }
            }
        }
        return result;
    }
}
