/*
 * Holds one SOP step's name and description, mapped from step_name and step_desc for Jackson and
 * Gson. As a BaseModel subclass it parcels the base fields first, then stepName and stepDesc, and
 * CREATOR restores them in that same order.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SopStep extends BaseModel implements Parcelable {
    private static final long serialVersionUID = 4920185040665658718L;
    /**
     * step_name : 打开炉门
     * step_desc : 打开炉门,放料,添加硫化床炉渣改良剂、固硫剂和镁砂,冲入煤焦30-40吨并调整风量平稳炉下压力,添加废硫酸干燥,调整风量保持硫化床正压60-80pa,检查排灰绞龙及负压系统运行正常后方可尾气烟道封闭阀,同时停止使用强制风机,提醒：前期压力较高应视情况控制给料量
     */
    @JsonProperty("step_name")
    @Expose
    @SerializedName("step_name")
    private String stepName;
    @JsonProperty("step_desc")
    @Expose
    @SerializedName("step_desc")
    private String stepDesc;

    public SopStep() {
    }

    protected SopStep(Parcel in) {
        // super(in) must run before the two reads, so that BaseModel consumes exactly the values
        // its writeToParcel wrote ahead of stepName.
        super(in);
        stepName = in.readString();
        stepDesc = in.readString();
    }

    public String getStepName() {
        return stepName;
    }

    public void setStepName(String stepName) {
        this.stepName = stepName;
    }

    public String getStepDesc() {
        return stepDesc;
    }

    public void setStepDesc(String stepDesc) {
        this.stepDesc = stepDesc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the base part first to mirror the Parcel constructor; moving it after the strings
        // would shift every read by the size of the base fields.
        super.writeToParcel(dest, flags);
        dest.writeString(stepName);
        dest.writeString(stepDesc);
    }
    public static final Parcelable.Creator<SopStep> CREATOR = new Parcelable.Creator<SopStep>() {
        @Override
        public SopStep createFromParcel(Parcel in) {
            return new SopStep(in);
        }

        @Override
        public SopStep[] newArray(int size) {
            return new SopStep[size];
        }
    };
}
