/*
 * Holds the options for an app wall as one mutable object, and each setter returns the same
 * instance so calls can be chained. By default auto skip is on, at most four items are shown,
 * network and click-to-download are enabled, details are off and the target is 0.
 */
package com.prisario.appwall;

/**
 * @Description: 应用墙参数
 */
public class AppWallParams {

    /**
     * These are the values for target. A new instance starts at TARGET_NONE because an int field
     * that is never set defaults to 0.
     */
    public static final int TARGET_NONE = 0;
    public static final int TARGET_DIALOG = 1;
    public static final int TARGET_ACTIVITY = 2;

    private int target;
    private boolean autoSkip = true;
    private int maxCount = 4;
    private int firstIntervalCount = 5;
    private boolean showDetails = false;
    private boolean isNetEnabled = true;
    private boolean isDownloadByClick = true;
    /**
     * Seven days in milliseconds: 7 × 24 × 60 × 60 × 1000 = 604,800,000. The 7L makes the product
     * long, which matters for longer spans because 25 days would already overflow an int.
     */
    private long updateInterval = 7L * 24 * 60 * 60 * 1000;// 默认7天

    /**
     * 是否自动跳转
     */
    public boolean isAutoSkip() {
        return autoSkip;
    }

    public AppWallParams setAutoSkip(boolean autoSkip) {
        this.autoSkip = autoSkip;
        return this;
    }

    /**
     * 限制最大展示数量
     */
    public int getMaxCount() {
        return maxCount;
    }

    public AppWallParams setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    public int getFirstIntervalCount() {
        return firstIntervalCount;
    }

    public AppWallParams setFirstIntervalCount(int firstIntervalCount) {
        this.firstIntervalCount = firstIntervalCount;
        return this;
    }

    /**
     * 是否有详情
     */
    public boolean isShowDetails() {
        return showDetails;
    }

    public AppWallParams setShowDetails(boolean showDetails) {
        this.showDetails = showDetails;
        return this;
    }

    /**
     * 更新最新数据的间隔时间(ms)
     */
    public long getUpdateInterval() {
        return updateInterval;
    }

    public AppWallParams setUpdateInterval(long updateInterval) {
        this.updateInterval = updateInterval;
        return this;
    }

    /**
     * 是否允许联网
     */
    public boolean isNetEnabled() {
        return isNetEnabled;
    }

    public AppWallParams setNetEnabled(boolean isNetEnabled) {
        this.isNetEnabled = isNetEnabled;
        return this;
    }

    /**
     * 是否点击应用图标触发下载
     */
    public boolean isDownloadByClick() {
        return isDownloadByClick;
    }

    public AppWallParams setDownloadByClick(boolean isDownloadByClick) {
        this.isDownloadByClick = isDownloadByClick;
        return this;
    }

    public int getTarget() {
        return target;
    }

    /**
     * No range check is made, so any int is stored, including values other than the three TARGET
     * constants.
     */
    public AppWallParams setTarget(int target) {
        this.target = target;
        return this;
    }

}
