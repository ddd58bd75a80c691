/*
 * Lists the approval states of a to-do item. Each constant carries a string equal to its own name,
 * and the enum can be looked up by that string and passed through Android Parcels.
 */
package com.nd.sdp.transaction.sdk.enumConst;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 待办的审批状态
 */

public enum ApproveState implements Parcelable{
    /**
     * 不需要审批
     */
    NO_NEED("NO_NEED"),
    /**
     * 需要申请,但是未申请
     */
    INCOMPLETE("INCOMPLETE"),
    /**
     * 自动申请,系统自动发起
     */
    AUTO_APPLY("AUTO_APPLY"),
    /**
     * 等待发起审批
     */
    WAIT_APPLY("WAIT_APPLY"),
    /**
     * 申请,待领导审批
     */
    WAIT_APPROVE("WAIT_APPROVE"),
    /**
     * 审批失败
     */
    FAIL("FAIL"),
    /**
     * 审批通过
     */
    PASS("PASS");

    private String mValue;

    ApproveState(String str) {
        mValue = str;
    }

    ApproveState(Parcel in) {
        mValue = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the string value is written; CREATOR turns it back into a constant.
        dest.writeString(mValue);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getValue() {
        return mValue;
    }

    /**
     * Matches the exact, case-sensitive value against every constant. Unlike valueOf, a null or
     * unknown name returns null instead of throwing.
     */
    public static ApproveState getType(String name) {
        if (name == null) {
            return null;
        }

        ApproveState[] typeArray = ApproveState.values();
        for (ApproveState data : typeArray) {
            if (name.equals(data.mValue)) {
                return data;
            }
        }
        return null;
    }

    public static final Creator<ApproveState> CREATOR = new Creator<ApproveState>() {
        @Override
        public ApproveState createFromParcel(Parcel in) {
            // Reads the string written by writeToParcel and resolves it through getType, so an
            // unknown string yields null rather than a new constant.
            return ApproveState.getType(in.readString());
        }

        @Override
        public ApproveState[] newArray(int size) {
            return new ApproveState[size];
        }

    };
}
