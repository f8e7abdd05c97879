/*
 * Keeps recommendation-ad settings for the process: a query count limit, whether ads are closed,
 * and how many days a close lasts. A single instance, created on the first getConfigOperator call,
 * owns a RecommendationConfig. That config reads the values once from a private SharedPreferences
 * file, caches them in memory, and writes each change back with commit. A separate in-memory flag,
 * closeAdvOnlyCurrent, covers closing ads for the current run only and is never persisted.
 */
package com.os360.dotstub.config.operator;

import android.content.Context;
import android.content.SharedPreferences;

import com.qihoo360.qikulog.Log;

/**
 * Dotstub各业务配置文件管理底层文件
 */

public class BussinessConfigOperator {
    private static final String TAG = "BussinessConfigOperator";

    /**
     * 业务相关：查询次数限制等，使用本地SharedPreferences做缓存
     * 增加实例变量将需要做缓存的推荐相关配置存于此以降低读xml文件频率
     */
    public class RecommendationConfig {
        /**
         *  查询次数限制
         *  -1代表无限制
         */
        private Integer advQueryCount;

        /**
         * 广告关闭后的保留天数
         * -1代表无限制
         */
        private int advCloseDayCount = -1;

        /**
         * 广告关闭之后的毫秒数时间戳
         * -1代表无限制
         */
        private long advCloseMillisecondStamp = -1;

        /**
         * 广告是否被关闭
         */
        private Boolean isAdvClosed = null;

        SharedPreferences preferences;


        public RecommendationConfig(Context context) {
            preferences = context.getSharedPreferences(BUSSINESS_CONFIG, Context.MODE_PRIVATE);
            readConfig(context);
        }

        private void readConfig(Context context) {
            // -2 marks a count never stored. getAdvQueryCount reports it as -1, and
            // setAdvQueryCount refuses -2 or less so the marker stays distinct.
            advQueryCount = preferences.getInt(BULL_QUERY_LIMIT_COUNT, -2);
            advCloseDayCount = preferences.getInt(ADV_CLOSE_DAY_COUNT, -1);
            advCloseMillisecondStamp = preferences.getLong(ADV_CLOSE_MILLISECOND_STAMP, -1);
            isAdvClosed = preferences.getBoolean(IS_ADV_CLOSED, false);
        }

        /**
         * 获取查询次数限制
         *
         * @return -1为无限制
         */
        public int getAdvQueryCount() {

            return advQueryCount == -2 ? -1 : advQueryCount;
        }

        /**
         * 推荐是否被关闭
         */
        public boolean isAdvClosed() {
            // A close with a day count expires once the current time passes stamp plus days in
            // milliseconds; for example, closed at stamp T for 3 days, it reopens after T +
            // 259,200,000. Expiry clears the flag and stamp in memory and on disk but keeps the
            // day count. With -1 days a close lasts until recoverAdv.
            if (isAdvClosed && advCloseDayCount != -1) {
                if (System.currentTimeMillis() > advCloseMillisecondStamp + advCloseDayCount *
                        1000L * 60 * 60 * 24) {
                    isAdvClosed = false;
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt(ADV_CLOSE_DAY_COUNT, advCloseDayCount);
                    editor.putBoolean(IS_ADV_CLOSED, false);
                    editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, -1);
                    editor.commit();
                }
            }

            return isAdvClosed;
        }

        /**
         * 恢复广告
         */
        public void recoverAdv() {
            // Unlike expiry, this leaves the stored day count as it is, so the next close uses it
            // again.
            isAdvClosed = false;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean(IS_ADV_CLOSED, false);
            editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, -1);
            editor.commit();
        }

        /***
         * 设置关闭推荐广告的天数
         * @param dayCount
         * <br>
         * -1为无限制
         */
        public void setAdvCloseDayCount(int dayCount) {

            // Writes only when the value changes and accepts any int. Because expiry is computed
            // from the stamp at each isAdvClosed check, a new count also applies to a close
            // already in force.
            if (advCloseDayCount != dayCount) {
                advCloseDayCount = dayCount;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(ADV_CLOSE_DAY_COUNT, advCloseDayCount);
                editor.commit();
                Log.i(TAG,
                        "[SharedPreferences][ADV_CLOSE_DAY_COUNT][save]" + advCloseDayCount);
            }
        }

        /***
         * 设置查询次数限制，小于-1的值被忽略
         * @param countInDay
         * <br>
         * -1为无限制
         */
        public void setAdvQueryCount(int countInDay) {
            if (countInDay <= -2) {
                return;
            }

            // advQueryCount is an Integer, so this comparison unboxes it; a value equal to the
            // cached one skips both the write and the log line.
            if (advQueryCount != countInDay) {
                advQueryCount = countInDay;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt(BULL_QUERY_LIMIT_COUNT, advQueryCount);
                editor.commit();
                Log.i(TAG, "[SharedPreferences][BULL_QUERY_LIMIT_COUNT][save]"+advQueryCount);
            }
        }


        /**
         * 关闭推荐
         */
        public void setAvdClosed() {
            // The stamp is taken now, so closing again restarts the expiry window; the day count
            // is written only when it is not -1.
            advCloseMillisecondStamp = System.currentTimeMillis();
            isAdvClosed = true;
            SharedPreferences.Editor editor = preferences.edit();
            if (advCloseDayCount != -1) {
                editor.putInt(ADV_CLOSE_DAY_COUNT, advCloseDayCount);
            }
            editor.putBoolean(IS_ADV_CLOSED, true);
            editor.putLong(ADV_CLOSE_MILLISECOND_STAMP, advCloseMillisecondStamp);
            editor.commit();
        }
    }

    private static final String BUSSINESS_CONFIG = "BUSSINESS_CONFIG";
    public static final String BULL_QUERY_LIMIT_COUNT = "BULL_QUERY_LIMIT_COUNT";
    public static final String ADV_CLOSE_DAY_COUNT = "ADV_CLOSE_DAY_COUNT";
    public static final String ADV_CLOSE_MILLISECOND_STAMP = "ADV_CLOSE_MILLISECOND_STAMP";
    public static final String IS_ADV_CLOSED = "IS_ADV_CLOSED";

    private static BussinessConfigOperator configOperator;
    /**
     * In memory only: false in each new process, and isAdvClosed does not consult it.
     */
    private boolean closeAdvOnlyCurrent;

    private BussinessConfigOperator(Context context) {
        recommendationConfig = new RecommendationConfig(context);
    }

    /**
     * Synchronized so concurrent first calls create one instance. Only the first caller's context
     * opens the preferences; contexts passed later are ignored.
     */
    public static synchronized BussinessConfigOperator getConfigOperator(Context context) {
        if (configOperator == null) {
            configOperator = new BussinessConfigOperator(context);
        }
        return configOperator;
    }

    private RecommendationConfig recommendationConfig;


    /**
     * 本次不显示广告
     *
     * @param closeOnlyCurrent true: close adv only current
     *                         <p> false: active adv
     */
    public void setAdvClosedOnlyCurrent(boolean closeOnlyCurrent) {
        closeAdvOnlyCurrent = closeOnlyCurrent;
    }

    public boolean isAdvClosedOnlyCurrent() {
        return closeAdvOnlyCurrent;
    }

    public void setAdvClosed() {
        recommendationConfig.setAvdClosed();
    }

    public int getAdvQueryCount() {
        return recommendationConfig.getAdvQueryCount();
    }

    public void setAdvQueryCount(int count) {
        recommendationConfig.setAdvQueryCount(count);
    }

    public void setAdvCloseDayCount(int count) {
        recommendationConfig.setAdvCloseDayCount(count);
    }

    public boolean isAdvClosed() {
        return recommendationConfig.isAdvClosed();
    }

    /**
     * 恢复广告：本次以及之后均不关闭
     */
    public void recoverAdv() {
        // Clears both the current-run flag and the persisted close, whereas recoverAdvOnlyCurrent
        // clears only the flag.
        closeAdvOnlyCurrent = false;
        recommendationConfig.recoverAdv();
    }

    /**
     * 恢复广告：仅本次不关闭
     */
    public void recoverAdvOnlyCurrent() {
        closeAdvOnlyCurrent = false;
    }

}
