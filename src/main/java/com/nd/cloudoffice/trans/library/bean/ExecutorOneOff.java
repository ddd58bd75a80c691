/*
 * Wraps one ExecutorItems under the JSON key one_off, which is the shape each entry of
 * ExecutorsChoose.timeCycles takes.
 */
package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ExecutorOneOff implements Parcelable{
    @JsonProperty("one_off")
    private ExecutorItems oneOff;

    public ExecutorOneOff() {
    }

    protected ExecutorOneOff(Parcel in) {
        // readParcelable needs a class loader that can see ExecutorItems; writeParcelable stores
        // the class name first, which is how a null oneOff is restored as null.
        oneOff = in.readParcelable(ExecutorItems.class.getClassLoader());
    }

    public static final Creator<ExecutorOneOff> CREATOR = new Creator<ExecutorOneOff>() {
        @Override
        public ExecutorOneOff createFromParcel(Parcel in) {
            return new ExecutorOneOff(in);
        }

        @Override
        public ExecutorOneOff[] newArray(int size) {
            return new ExecutorOneOff[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeParcelable(oneOff, i);
    }

    public ExecutorItems getOneOff() {
        return oneOff;
    }

    public void setOneOff(ExecutorItems oneOff) {
        this.oneOff = oneOff;
    }
}
