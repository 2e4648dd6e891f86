package com.project.gugu.music.service.database.collect.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.PrimaryKey;

import java.util.Date;

/**
 * The columns that both collect tables share: the generated row id and the creation date.
 */
public class CollectListEntity {
    public static final String ID = "id";
    public static final String CREATION_DATE = "creation_date";

    /**
     * With autoGenerate, an id of 0 on insert lets Room assign the next row id.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = ID)
    public long id;

    @ColumnInfo(name = CREATION_DATE)
    public Date creationDate;

    /**
     * Leaves id at 0, so inserting a new object gets a generated id.
     */
    public CollectListEntity(Date creationDate) {
        this.creationDate = creationDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(Date creationDate) {
        this.creationDate = creationDate;
    }
}
