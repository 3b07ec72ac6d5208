/*
 * Loads the pending tracking rows for a key and copies each one into a new instance of a KKTrack
 * subclass chosen by the caller. The query matches track_key, requires status 0 and orders by
 * create_time ascending. Each row's id, key, status and its twenty-five c columns are copied field
 * by field into the new object. With no matching rows the method returns null. If creating an
 * instance or copying throws, the loop stops and the list keeps only the tracks built so far.
 */
package com.fenvidor.comic.db.model;

import com.fenvidor.comic.db.XMDatabaseManager;
import com.fenvidor.comic.features.tracker.bean.KKTrack;
import com.fenvidor.comic.util.Utility;
import com.fenvidor.library.db.Utils;
import com.fenvidor.library.util.log.Log;

import java.util.ArrayList;
import java.util.List;

public final class KKTrackMode {

    /**
     * The cast to T is unchecked, so the caller must choose a T that matches clazz. A mismatch
     * only shows up later, as a ClassCastException when an element is used.
     */
    @SuppressWarnings("unchecked")
    public static <T extends KKTrack> List<T> loadTracks(String trackKey, Class<? extends KKTrack> clazz) {

        final XMDatabaseManager mgr = XMDatabaseManager.getInstance();
        // Status is written into the where clause as the literal 0; only trackKey is bound as an
        // argument.
        String where = Utils.and(Utils.equal("track_key"), Utils.equal("status", 0));
        where += Utils.asc("create_time");
        String[] args = new String[]{trackKey};
        List<KKTrack> locals = mgr.queryMany(KKTrack.class, where, args);
        // Stays null when the query finds nothing, so callers get null rather than an empty list.
        List<T> tracks = null;
        if (!Utility.isEmpty(locals)) {
            tracks = new ArrayList<>(locals.size());

            try {
                try {
                    for (KKTrack local : locals) {
                        // Needs an accessible no-argument constructor on clazz; otherwise the
                        // exception is caught below.
                        T track = (T) clazz.newInstance();
                        track.id = local.id;
                        track.trackKey = local.trackKey;
                        track.status = local.status;
                        track.setC1(local.getC1());
                        track.setC2(local.getC2());
                        track.setC3(local.getC3());
                        track.setC4(local.getC4());
                        track.setC5(local.getC5());
                        track.setC6(local.getC6());
                        track.setC7(local.getC7());
                        track.setC8(local.getC8());
                        track.setC9(local.getC9());
                        track.setC10(local.getC10());
                        track.setC11(local.getC11());
                        track.setC12(local.getC12());
                        track.setC13(local.getC13());
                        track.setC14(local.getC14());
                        track.setC15(local.getC15());
                        track.setC16(local.getC16());
                        track.setC17(local.getC17());
                        track.setC18(local.getC18());
                        track.setC19(local.getC19());
                        track.setC20(local.getC20());
                        track.setC21(local.getC21());
                        track.setC22(local.getC22());
                        track.setC23(local.getC23());
                        track.setC24(local.getC24());
                        track.setC25(local.getC25());

                        tracks.add(track);
                    }
                } catch (Exception t) {
                    if (Log.isDebug()) {
                        t.printStackTrace();
                    }
                }
            } catch (Throwable ignored) {
            }
        }
        return tracks;
    }
}
