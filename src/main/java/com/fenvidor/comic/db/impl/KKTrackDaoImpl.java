/*
 * Persists KKTrack records in kktrack: a required track_key, a status, a creation time and
 * twenty-five generic columns, with c1 to c20 as text and c21 to c25 as longs defaulting to 0.
 * toModel and toContentValues convert by fixed positions and by column names, and query and
 * getContentValues cast and delegate to them.
 */
package com.fenvidor.comic.db.impl;

import android.content.ContentValues;
import android.database.Cursor;

import com.fenvidor.comic.db.table.KKTrackTable;
import com.fenvidor.comic.features.tracker.bean.KKTrack;
import com.fenvidor.library.db.AbstractProviderDaoImpl;
import com.fenvidor.library.db.Column;

public class KKTrackDaoImpl extends AbstractProviderDaoImpl {

    @Override
    public Column[] getColumns() {
        // The nvarchar columns get TEXT affinity in SQLite. The column order here is the position
        // order that toModel relies on.
        return new Column[]{
            Column.create("id").integerType().primaryKeyAuto(),
            Column.create("track_key").nvarcharType().notNull(),
            Column.create("status").integerType().defaultValue(0),
            Column.create("create_time").longType().defaultValue(0),
            Column.create("c1").nvarcharType(),
            Column.create("c2").nvarcharType(),
            Column.create("c3").nvarcharType(),
            Column.create("c4").nvarcharType(),
            Column.create("c5").nvarcharType(),
            Column.create("c6").nvarcharType(),
            Column.create("c7").nvarcharType(),
            Column.create("c8").nvarcharType(),
            Column.create("c9").nvarcharType(),
            Column.create("c10").nvarcharType(),
            Column.create("c11").nvarcharType(),
            Column.create("c12").nvarcharType(),
            Column.create("c13").nvarcharType(),
            Column.create("c14").nvarcharType(),
            Column.create("c15").nvarcharType(),
            Column.create("c16").nvarcharType(),
            Column.create("c17").nvarcharType(),
            Column.create("c18").nvarcharType(),
            Column.create("c19").nvarcharType(),
            Column.create("c20").nvarcharType(),
            Column.create("c21").longType().defaultValue(0),
            Column.create("c22").longType().defaultValue(0),
            Column.create("c23").longType().defaultValue(0),
            Column.create("c24").longType().defaultValue(0),
            Column.create("c25").longType().defaultValue(0),
        };
    }

    @Override
    public ContentValues getContentValues(Object model) {
        return toContentValues((KKTrack) model);
    }

    @Override
    public Object query(Cursor cursor) {
        return toModel(cursor);
    }

    @Override
    public String getIdColumnName() {
        return "id";
    }

    @Override
    public String getTableName() {
        return "kktrack";
    }

    @Override
    public String[] getTableColumns() {
        return KKTrackTable.kkTrackColumns;
    }
    
    /**
     * Positions follow schema order: id 0, track_key 1, status 2. create_time at 3 is skipped, so
     * a model read from the table carries no creation time.
     */
    public KKTrack toModel(final Cursor cursor) {
        KKTrack track = new KKTrack();
        track.id = cursor.getLong(0);
        track.trackKey = cursor.getString(1);
        track.status = cursor.getInt(2);
        // Text slot cN sits at position N + 3, so c1 is at 4, c10 at 13 and c20 at 23.
        track.setC1(cursor.getString(4));
        track.setC2(cursor.getString(5));
        track.setC3(cursor.getString(6));
        track.setC4(cursor.getString(7));
        track.setC5(cursor.getString(8));
        track.setC6(cursor.getString(9));
        track.setC7(cursor.getString(10));
        track.setC8(cursor.getString(11));
        track.setC9(cursor.getString(12));
        track.setC10(cursor.getString(13));
        track.setC11(cursor.getString(14));
        track.setC12(cursor.getString(15));
        track.setC13(cursor.getString(16));
        track.setC14(cursor.getString(17));
        track.setC15(cursor.getString(18));
        track.setC16(cursor.getString(19));
        track.setC17(cursor.getString(20));
        track.setC18(cursor.getString(21));
        track.setC19(cursor.getString(22));
        track.setC20(cursor.getString(23));
        // The long slots continue the same offset, from c21 at 24 through c25 at 28.
        track.setC21(cursor.getLong(24));
        track.setC22(cursor.getLong(25));
        track.setC23(cursor.getLong(26));
        track.setC24(cursor.getLong(27));
        track.setC25(cursor.getLong(28));
        return track;
    }

    /**
     * id is never put, so the database assigns it on insert. Because track_key is NOT NULL, a null
     * key makes the write fail.
     */
    public ContentValues toContentValues(KKTrack track) {
        ContentValues values = new ContentValues();
        values.put("track_key", track.trackKey);
        values.put("status", track.status);
        // create_time comes from the clock at conversion, so writing back a model read from the
        // table replaces the stored time with the current one.
        values.put("create_time", System.currentTimeMillis());
        
        // Every slot is put, with none of the skipping of empty values that DownloadInfoDaoImpl
        // does.
        values.put("c1", track.getC1());
        values.put("c2", track.getC2());
        values.put("c3", track.getC3());
        values.put("c4", track.getC4());
        values.put("c5", track.getC5());
        values.put("c6", track.getC6());
        values.put("c7", track.getC7());
        values.put("c8", track.getC8());
        values.put("c9", track.getC9());
        values.put("c10", track.getC10());
        values.put("c11", track.getC11());
        values.put("c12", track.getC12());
        values.put("c13", track.getC13());
        values.put("c14", track.getC14());
        values.put("c15", track.getC15());
        values.put("c16", track.getC16());
        values.put("c17", track.getC17());
        values.put("c18", track.getC18());
        values.put("c19", track.getC19());
        values.put("c20", track.getC20());
        values.put("c21", track.getC21());
        values.put("c22", track.getC22());
        values.put("c23", track.getC23());
        values.put("c24", track.getC24());
        values.put("c25", track.getC25());
        
        return values;
    }
}
