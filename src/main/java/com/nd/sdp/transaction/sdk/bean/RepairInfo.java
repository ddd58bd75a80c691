/*
 * Gathers an anomaly description, the submitter's id, name and phone, and a list of DentryInfo
 * attachments. Gson maps them to JSON keys, and the object is parcelled between Android
 * components. Every String getter turns null into an empty string and the list getter turns null
 * into an empty list, so callers of these getters never see null. Parcelling writes the base class
 * first, then the four strings and the list, and the Parcel constructor reads them back in that
 * order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class RepairInfo extends BaseModel implements Parcelable {

    @Expose
    @SerializedName("anomaly")
    private String anomaly;

    @Expose
    @SerializedName("submitter_id")
    private String submitterId;

    @Expose
    @SerializedName("submitter_name")
    private String submitterName;

    @Expose
    @SerializedName("phone")
    private String phone;

    @Expose
    @SerializedName("dentries")
    private List<DentryInfo> dentries;


    public String getAnomaly() {
        return anomaly==null?"":anomaly;
    }

    public void setAnomaly(String anomaly) {
        this.anomaly = anomaly;
    }

    public String getSubmitterId() {
        return submitterId==null?"":submitterId;
    }

    public void setSubmitterId(String submitterId) {
        this.submitterId = submitterId;
    }

    public String getSubmitterName() {
        return submitterName==null?"":submitterName;
    }

    public void setSubmitterName(String submitterName) {
        this.submitterName = submitterName;
    }

    public String getPhone() {
        return phone==null?"":phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * When dentries is null this returns a new empty list that is not kept, so adding to it
     * changes nothing; to add items, a list must first be set with setDentries.
     */
    public List<DentryInfo> getDentries() {
        return dentries==null?new ArrayList<DentryInfo>():dentries;
    }

    public void setDentries(List<DentryInfo> dentries) {
        this.dentries = dentries;
    }

    public static final Creator<RepairInfo> CREATOR = new Creator<RepairInfo>() {
        @Override
        public RepairInfo createFromParcel(Parcel in) {
            return new RepairInfo(in);
        }

        @Override
        public RepairInfo[] newArray(int size) {
            return new RepairInfo[size];
        }
    };

    
	protected RepairInfo(Parcel in) {
		super(in);
		anomaly = in.readString();
		submitterId = in.readString();
		submitterName = in.readString();
		phone = in.readString();
		// Each element is rebuilt through DentryInfo.CREATOR, which in turn reads its nested
		// DentryMedia.
		dentries = in.createTypedArrayList(DentryInfo.CREATOR);
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
        dest.writeString(anomaly);
        dest.writeString(submitterId);
        dest.writeString(submitterName);
        dest.writeString(phone);
        dest.writeTypedList(dentries);
	}

	@Override
	public int describeContents() {
		return 0;
	}
}
