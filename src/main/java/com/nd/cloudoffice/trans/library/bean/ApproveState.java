/*
 * Approval stages of an acceptance item, each carrying a string equal to its constant name.
 * getType maps a string back to a constant, and parcelling writes and reads that string.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

public enum ApproveState implements Parcelable {
    NO_NEED("NO_NEED"),     //不需要审批
    INCOMPLETE("INCOMPLETE"),   // 信息未填写
    AUTO_APPLY("AUTO_APPLY"),   // 流程自动生成中
    WAIT_APPLY("WAIT_APPLY"),   // 待申请流程
    WAIT_APPROVE("WAIT_APPROVE"),   // 待审批验收
    FAIL("FAIL"),   // 驳回
    PASS("PASS");//验收通过

    private String mValue;

    ApproveState(String value) {
        this.mValue = value;
    }


    public String getValue() {
        return this.mValue;
    }


    /**
     * Exact, case-sensitive match on mValue; null or unknown input such as "pass" returns null, so
     * callers need a null check.
     */
    public static ApproveState getType(String value) {
        if (value != null) {
            ApproveState[] states = values();
            for (ApproveState e : states) {
                if (value.equals(e.mValue)) {
                    return e;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    ApproveState(Parcel in) {
        mValue = in.readString();
    }

    public static final Parcelable.Creator<ApproveState> CREATOR = new Parcelable.Creator<ApproveState>() {
        @Override
        public ApproveState createFromParcel(Parcel source) {
            // valueOf works here only because each mValue equals its constant name; an unknown or
            // null string makes valueOf throw.
            final String state = source.readString();
            return ApproveState.valueOf(state);
        }

        @Override
        public ApproveState[] newArray(int size) {
            return new ApproveState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mValue);
    }
}
