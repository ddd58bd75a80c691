/*
 * Carries a stored item's id, its type and its media details. Gson reads them from the JSON keys
 * given by @SerializedName, and the object travels between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel must stay mirror images: the base class's fields go first
 * through super, then the id, the type and the nested DentryMedia, in that order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DentryInfo extends BaseModel implements Parcelable {

	@Expose
    @SerializedName("dentry_id")
    private String dentryId;

    @Expose
    @SerializedName("dentry_type")
    private String dentryType;

    @Expose
    @SerializedName("medias")
    private DentryMedia medias;


    /**
     * Returns an empty string in place of null, but the field itself stays null, so writeToParcel
     * still writes a null string.
     */
    public String getDentryId() {
        return dentryId==null?"":dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public String getDentryType() {
        return dentryType==null?"":dentryType;
    }

    public void setDentryType(String dentryType) {
        this.dentryType = dentryType;
    }

    public DentryMedia getMedias() {
        return medias;
    }

    public void setMedias(DentryMedia medias) {
        this.medias = medias;
    }

    public static final Creator<DentryInfo> CREATOR = new Creator<DentryInfo>() {
        @Override
        public DentryInfo createFromParcel(Parcel in) {
            return new DentryInfo(in);
        }

        @Override
        public DentryInfo[] newArray(int size) {
            return new DentryInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes, and a null medias comes back as null from
     * readParcelable.
     */
    protected DentryInfo(Parcel in) {
    	super(in);
        dentryId = in.readString();
        dentryType = in.readString();
        medias = in.readParcelable(DentryMedia.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    	super.writeToParcel(dest, flags);
        dest.writeString(dentryId);
        dest.writeString(dentryType);
        dest.writeParcelable(medias, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
