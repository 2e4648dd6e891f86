package com.project.gugu.music.service.database;

import android.arch.persistence.room.TypeConverter;

import java.util.Date;

/**
 * Stores dates as epoch milliseconds. A missing date stays null both ways, so it is kept as SQL
 * NULL rather than as a timestamp of 0.
 */
public class Converters {
    @TypeConverter
    public static Date fromTimestamp(Long value) {
        return value == null ? null : new Date(value);
    }

    @TypeConverter
    public static Long dateToTimestamp(Date date) {
        return date == null ? null : date.getTime();
    }
}
