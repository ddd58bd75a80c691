/*
 * Holds the name and description of one instruction step read from JSON, and parcels both strings,
 * name first, reading them back through CREATOR in the same order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The first step of a task's instructions, kept as JSON in t_task.sop_instructions_step_one.
 */
public class SopStep implements Parcelable {

    @Expose
    @SerializedName("step_name")
    private String stepName;

    @Expose
    @SerializedName("step_desc")
    private String stepDesc;

    public SopStep() {
    }

    /**
     * The read order must match writeToParcel; because both fields are strings, a swapped order
     * would exchange name and description without any error.
     */
    protected SopStep(Parcel in) {
        stepName = in.readString();
        stepDesc = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(stepName);
        dest.writeString(stepDesc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SopStep> CREATOR = new Creator<SopStep>() {
        @Override
        public SopStep createFromParcel(Parcel in) {
            return new SopStep(in);
        }

        @Override
        public SopStep[] newArray(int size) {
            return new SopStep[size];
        }
    };

    /**
     * Only the name has a getter; the description is carried through parcelling but cannot be read
     * from outside.
     */
    public String getStepName() {
        return stepName;
    }
}
