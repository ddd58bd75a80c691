/*
 * Stores a label name and type in t_label, keyed by the string id inherited from BaseModel; the
 * fields have only ORMLite annotations and no JSON key names.
 */
package com.nd.sdp.transaction.sdk.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A quick label the user typed once, by type (e.g. "label_overdue").
 */
@DatabaseTable(tableName = "t_label")
public class Label extends BaseModel {

    @DatabaseField(columnName = "label_name")
    private String labelName;

    @DatabaseField(columnName = "label_type")
    private String labelType;

    public String getLabelName() {
        return labelName;
    }

    public void setLabelName(String labelName) {
        this.labelName = labelName;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }
}
