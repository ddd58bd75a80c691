/*
 * Wraps the list of start/end time windows found under the JSON key items, and parcels that list
 * as a typed list of ExecutorTime.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ExecutorItems implements Parcelable {
    @JsonProperty("items")
    private List<ExecutorTime> items;

    public ExecutorItems() {
    }

    protected ExecutorItems(Parcel in) {
        // createTypedArrayList rebuilds each element with ExecutorTime.CREATOR; a null list
        // written by writeTypedList comes back as null, not as an empty list.
        items = in.createTypedArrayList(ExecutorTime.CREATOR);
    }

    public static final Creator<ExecutorItems> CREATOR = new Creator<ExecutorItems>() {
        @Override
        public ExecutorItems createFromParcel(Parcel in) {
            return new ExecutorItems(in);
        }

        @Override
        public ExecutorItems[] newArray(int size) {
            return new ExecutorItems[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeTypedList(items);
    }

    public List<ExecutorTime> getItems() {
        return items;
    }

    public void setItems(List<ExecutorTime> items) {
        this.items = items;
    }
}
