/*
 * Wraps a batch of spot-check results: a total, a pass count and a list of SpotCheckItem. Gson
 * fills it, and it is parcelled with the two ints first and then the list.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpotCheckResult implements Parcelable {


    /**
     * total : -1527865469
     * passCount : -974244852
     * items : []
     */
    @Expose
    @SerializedName("total")
    private int total;
    /**
     * The JSON key is passCount in camel case, unlike the snake_case keys of SpotCheckItem, so a
     * key spelled pass_count would not match and the field would stay 0.
     */
    @Expose
    @SerializedName("passCount")
    private int passCount;
    @Expose
    @SerializedName("items")
    private List<SpotCheckItem> items;

    /**
     * createTypedArrayList rebuilds each element with SpotCheckItem.CREATOR, and a null list
     * written by writeTypedList comes back null.
     */
    protected SpotCheckResult(Parcel in) {
        total = in.readInt();
        passCount = in.readInt();
        items = in.createTypedArrayList(SpotCheckItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(total);
        dest.writeInt(passCount);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SpotCheckResult> CREATOR = new Creator<SpotCheckResult>() {
        @Override
        public SpotCheckResult createFromParcel(Parcel in) {
            return new SpotCheckResult(in);
        }

        @Override
        public SpotCheckResult[] newArray(int size) {
            return new SpotCheckResult[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getPassCount() {
        return passCount;
    }

    public void setPassCount(int passCount) {
        this.passCount = passCount;
    }

    /**
     * This may return null, since nothing here replaces a missing list with an empty one.
     */
    public List<SpotCheckItem> getItems() {
        return items;
    }

    public void setItems(List<SpotCheckItem> items) {
        this.items = items;
    }
}
