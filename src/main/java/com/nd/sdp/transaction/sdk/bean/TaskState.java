package com.nd.sdp.transaction.sdk.bean;

/**
 * An entry of the day list's state filter: the state code, its label and whether it is picked.
 */
public class TaskState {

    private int state;
    private int resId;
    private String stateName;
    private boolean selected;

    public TaskState(int state, int resId, String stateName, boolean selected) {
        this.state = state;
        this.resId = resId;
        this.stateName = stateName;
        this.selected = selected;
    }

    public int getState() {
        return state;
    }

    public int getResId() {
        return resId;
    }

    public String getStateName() {
        return stateName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
