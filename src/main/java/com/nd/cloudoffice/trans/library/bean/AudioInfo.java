package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;

/**
 * A recorded audio: dentry id, type, duration (ms) and local path, the fields of AttBaseInfo.
 */
public class AudioInfo extends AttBaseInfo {
    public AudioInfo() {
    }

    protected AudioInfo(Parcel in) {
        super(in);
    }

    public static final Creator<AudioInfo> CREATOR = new Creator<AudioInfo>() {
        @Override
        public AudioInfo createFromParcel(Parcel in) {
            return new AudioInfo(in);
        }

        @Override
        public AudioInfo[] newArray(int size) {
            return new AudioInfo[size];
        }
    };
}
