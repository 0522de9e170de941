/*
 * Holds one address book group: id, name, parent id and a count shown in its label. Every load,
 * insert, update, delete and child listing is handed to a new GroupDao, which receives this object
 * to read or fill.
 */
package com.garsazo.robomail.data;

import com.garsazo.robomail.database.GroupDao;
import com.garsazo.robomail.util.DatabaseException;

import java.sql.Connection;
import java.util.ArrayList;

public class MessageGroup {

    private long id;
    private String name;
    private long parentId;
    private long number = 0;  //shown next to the name in toString()

    public MessageGroup() {
    }

    /**
     * Id 0, the root, shows only its name. Any other group appends its count, so a group named
     * Friends with number 12 shows Friends (12).
     */
    @Override
    public String toString() {
        String s = "";
        if (id != 0) {
            s = name + " (" + number + ")";
        } else {
            s = name;
        }
        return s;
    }

    /**
     * Loads the group with id 0, the root of the address book tree.
     */
    public static MessageGroup loadRoot(Connection con) throws DatabaseException {
        MessageGroup root = new MessageGroup();
        root.setId(0);
        // load reads by the id already on the object, so setId must come first.
        root.load(con);
        return root;
    }

    /**
     * Reads the group with this id through GroupDao.loadGroup.
     */
    public void load(Connection con) throws DatabaseException {
        new GroupDao().loadGroup(con, this);
    }

    public void insert(Connection con) throws DatabaseException {
        new GroupDao().insertGroup(con, this);
    }

    public void update(Connection con) throws DatabaseException {
        new GroupDao().updateGroup(con, this);
    }

    public void delete(Connection con) throws DatabaseException {
        new GroupDao().deleteGroup(con, this);
    }

    /**
     * Returns whatever GroupDao.listActiveGroups gives for that parent id, as a raw ArrayList.
     */
    public static ArrayList listByParentId(Connection con, long parentId) throws DatabaseException {
        return new GroupDao().listActiveGroups(con, parentId);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public void setParentId(long parentId) {
        this.parentId = parentId;
    }

    public void setNumber(long number) {
        this.number = number;
    }

}
