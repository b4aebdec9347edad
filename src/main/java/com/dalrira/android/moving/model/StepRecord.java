/*
 * Plain mutable record of step data: an int code, display texts, a reference key, a count and a
 * start and end time, each with a getter and setter and no validation or conversion.
 */
package com.dalrira.android.moving.model;

public class StepRecord {
    private int code;
    private String name;
    private String title;
    private String iconUrl;
    private String description;
    /**
     * Defaults to 0 when never set, unlike MedalBean, where -1 marks a missing position.
     */
    private int position;

    private String refKey;
    /**
     * count defaults to 0 and accepts negative values, since setCount stores its argument
     * unchanged.
     */
    private int count;
    /**
     * startTime and endTime are plain longs with no unit or ordering enforced here, so endTime may
     * be less than startTime.
     */
    private long startTime;
    private long endTime;


    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getRefKey() {
        return refKey;
    }

    public void setRefKey(String refKey) {
        this.refKey = refKey;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }
}
