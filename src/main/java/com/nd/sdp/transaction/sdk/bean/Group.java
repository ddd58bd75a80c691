/*
 * Maps a task group to the t_group table and to JSON, adding a name and two user lists to the
 * synced base fields. The checker and performer lists are each kept in a single column through
 * UserDataPersister.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.nd.sdp.transaction.sdk.db.ormpersister.UserDataPersister;
import java.util.List;

/**
 * A task group with its checkers and performers. "select" is the screens' own pick flag.
 */
@DatabaseTable(tableName = "t_group")
public class Group extends BaseSyncModel {

    @Expose
    @SerializedName("name")
    @DatabaseField(columnName = "name")
    private String name;

    @Expose
    @SerializedName("checker")
    @DatabaseField(columnName = "checker", persisterClass = UserDataPersister.class)
    private List<User> checker;

    @Expose
    @SerializedName("performer")
    @DatabaseField(columnName = "performer", persisterClass = UserDataPersister.class)
    private List<User> performer;

    private boolean select;

    public void setName(String name) {
        this.name = name;
    }

    public List<User> getChecker() {
        return checker;
    }

    public List<User> getPerformer() {
        return performer;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public String getName() {
        return name;
    }
}
