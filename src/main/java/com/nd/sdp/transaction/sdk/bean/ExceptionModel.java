/*
 * Holds one exception report read from JSON: its id, a state string and a list of log entries. The
 * constants are the state strings the report may carry, for comparison with getExceptionState.
 * Parcelling writes the id, the state and the log in that order, and the Parcel constructor reads
 * them back the same way, with each log entry parcelled by ExceptionLogModel.
 */
package com.nd.sdp.transaction.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * An exception report of mine: its state (one of the constants) and its history.
 */
public class ExceptionModel implements Parcelable {

    public static final String UNTREATED = "untreated";
    public static final String DISTRIBUTED = "distributed";
    public static final String ASSIGNED = "assigned";
    public static final String WAIT_CHECK = "wait_check";
    public static final String TERMINATED = "terminated";
    public static final String CHECK_PASS = "check_pass";
    public static final String SOLVED = "solved";

    /**
     * The id is declared here rather than inherited, since this class does not extend BaseModel.
     */
    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("exception_state")
    private String exceptionState;

    @Expose
    @SerializedName("exception_log")
    private List<ExceptionLogModel> exceptionLog;

    public ExceptionModel() {
    }

    protected ExceptionModel(Parcel in) {
        id = in.readString();
        exceptionState = in.readString();
        // createTypedArrayList rebuilds each entry through ExceptionLogModel.CREATOR; a list that
        // writeTypedList wrote as null comes back as null, not as an empty list.
        exceptionLog = in.createTypedArrayList(ExceptionLogModel.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(exceptionState);
        dest.writeTypedList(exceptionLog);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ExceptionModel> CREATOR = new Creator<ExceptionModel>() {
        @Override
        public ExceptionModel createFromParcel(Parcel in) {
            return new ExceptionModel(in);
        }

        @Override
        public ExceptionModel[] newArray(int size) {
            return new ExceptionModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getExceptionState() {
        return exceptionState;
    }

    public List<ExceptionLogModel> getExceptionLog() {
        return exceptionLog;
    }
}
