package com.nd.sdp.transaction.sdk.bean;


/**
 * An entry of the work menu: name, icon and the id passed on a tap.
 */
public class WorkItem {

    private String name;

    private int iconId;

    private int id;

    public String getName() {
        return name;
    }

    public int getIconId() {
        return iconId;
    }

    public int getId() {
        return id;
    }
}
