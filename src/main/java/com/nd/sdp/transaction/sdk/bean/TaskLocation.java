/*
 * Carries a service address (id, readable address and location text), filled by Gson from the JSON
 * keys named on each field. It is passed between Android components as a Parcelable: writeToParcel
 * and the protected constructor move the same three strings in the same order.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An address of the service: id, readable address and the location text.
 */
public class TaskLocation implements Parcelable {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("address")
    private String address;

    @Expose
    @SerializedName("location")
    private String location;

    public TaskLocation() {
    }

    /**
     * Reads id, address and location in the order writeToParcel writes them; changing one order
     * without the other would shift values into the wrong fields.
     */
    protected TaskLocation(Parcel in) {
        id = in.readString();
        address = in.readString();
        location = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(address);
        dest.writeString(location);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances; createFromParcel hands the
     * parcel to the protected constructor.
     */
    public static final Creator<TaskLocation> CREATOR = new Creator<TaskLocation>() {
        @Override
        public TaskLocation createFromParcel(Parcel in) {
            return new TaskLocation(in);
        }

        @Override
        public TaskLocation[] newArray(int size) {
            return new TaskLocation[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getAddress() {
        return address;
    }

    public String getLocation() {
        return location;
    }
}
