/*
 * Holds a user id plus the lists of ids to add and to remove. It has setters only and no getters.
 */
package com.nd.erp.todo.entity;

import java.util.ArrayList;

/**
 * 常用下属的增删
 */
public class EnSubordinateOperation {
    private String uid;
    private ArrayList<String> add_ids;
    private ArrayList<String> del_ids;

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setAdd_ids(ArrayList<String> add_ids) {
        this.add_ids = add_ids;
    }

    public void setDel_ids(ArrayList<String> del_ids) {
        this.del_ids = del_ids;
    }
}
