/*
 * Turns an AppDetails object into the one-line size-and-downloads text shown on the details
 * screen. The package size goes through SizeUtils.bytesToMb and is formatted to at most two
 * decimals. A download count that parses as a long is scaled for Chinese locales or digit-grouped
 * for other locales. A count that does not parse is shown as given. The result is "" when
 * appDetails is null, or when there is no count and the size formats to "0".
 */
package com.norrinix.activities.details.appinfo;

import android.content.Context;
import android.text.TextUtils;

import com.norrinix.activities.details.info.SizeUtils;
import com.norrinix.aidl.AppDetails;
import com.norrinix.loader.R;

import java.text.DecimalFormat;

/**
 * 下载数*
 */
public class DownloadTextFormatter {
    /**
     * These thresholds choose between the plain, ten-thousand and hundred-million string
     * resources.
     */
    private static final double TEN_THOUSAND = 10000.0;
    private static final double HUNDRED_MILLION = 100000000.0;
    private static final String ZERO = "0";

    public static String formatDownloadTimes(Context context, AppDetails appDetails) {
        String downloadText = "";
        if (appDetails != null) {
            // "#.##" drops trailing zeros: 12.50 becomes "12.5", and 0.004 becomes "0", which
            // hides the size in the no-count branch.
            final DecimalFormat decimalFormat = new DecimalFormat("#.##");
            String formattedPkgSize = decimalFormat.format(SizeUtils.bytesToMb(appDetails.getPkgSize()));
            final String downloadTimesStr = appDetails.getDownloadTimes();
            if (!TextUtils.isEmpty(downloadTimesStr)) {

                long downloadTimes = 0;
                boolean ok = true;
                try {
                    downloadTimes = Long.parseLong(downloadTimesStr);
                } catch (Exception e) {
                    ok = false;
                }

                if (ok) {
                    final boolean isChinaUser = LocaleUtils.isChinese();
                    if (isChinaUser) {
                        // For example, 9999 shows as "9999". 25000 becomes 2.5, which Math.round
                        // turns into "3" ten-thousands. 250000000 becomes "2.5" hundred-millions.
                        if (downloadTimes < TEN_THOUSAND) {
                            downloadText = String.format(context.getString(R.string.app_active), formattedPkgSize,
                                    String.valueOf(downloadTimes));
                        } else if (downloadTimes < HUNDRED_MILLION) {
                            long tenThousands = Math.round(downloadTimes / TEN_THOUSAND);
                            downloadText = String.format(context.getString(R.string.app_active_million), formattedPkgSize,
                                    String.valueOf(tenThousands));
                        } else {
                            String billionString = decimalFormat.format(downloadTimes / HUNDRED_MILLION);
                            downloadText = String.format(context.getString(R.string.app_active_billion), formattedPkgSize,
                                    billionString);
                        }

                    } else {
                        // The grouping separator comes from the default locale, so 1234567 formats
                        // as "1,234,567" in an English locale.
                        DecimalFormat numFormat = new DecimalFormat("#,###");
                        String num = numFormat.format(downloadTimes);
                        downloadText = String.format(context.getString(R.string.app_active), formattedPkgSize, num);
                    }
                }else{
                    // Text that does not parse as a long, such as "10k+", is inserted unchanged
                    // next to the size.
                    downloadText = String.format(context.getString(R.string.app_active_original_download_times), formattedPkgSize, downloadTimesStr);
                }
            }else if(!ZERO.equals(formattedPkgSize)){
                downloadText = String.format(context.getString(R.string.app_active_pkg_size), formattedPkgSize);
            }
        }
        return downloadText;
    }
}
