package com.nd.cloudoffice.trans.library.bean;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;

/**
 * Base of the beans: the string id, the JSON key "id" and, for the beans that are tables, the
 * primary key column "id". Subclasses parcel it first through super.
 */
public class BaseModel {
    @JsonProperty("id")
    @SerializedName("id")
    @DatabaseField(id = true, columnName = "id")
    private String id;

    public BaseModel() {
    }

    protected BaseModel(Parcel in) {
        id = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
