/*
 * Plain holder for a title with a count, an int colour for that count, and a float workload. It
 * has no JSON, database or parcel mapping, so code fills it through the four-argument constructor
 * or the setters.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.nd.sdp.imapp.fix.Hack;

public class TaskTitle {
    private String title;
    private int count;
    private int countColor;
    /**
     * A float, so it can hold a fractional workload.
     */
    private float workload;

    public float getWorkload() {
        return workload;
    }

    public void setWorkload(float workload) {
        this.workload = workload;
    }

    public TaskTitle() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * Stores the four values as given, with no checks on them.
     */
    public TaskTitle(String title, int count, int countColor, float workload) {
        this.title = title;
        this.count = count;
        this.countColor = countColor;
        this.workload = workload;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getCountColor() {
        return countColor;
    }

    public void setCountColor(int countColor) {
        this.countColor = countColor;
    }
}
