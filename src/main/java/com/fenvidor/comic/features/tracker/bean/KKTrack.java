/*
 * Plain holder that the tracking code and KKTrackDaoImpl pass between memory and the kktrack
 * table. The id, trackKey and status fields match the id, track_key and status columns of
 * KKTrackTable.kkTrackColumns, and the c-slots match c1..c25 in the same order. Subclasses give
 * the slots meaning through the typed getters and setters, so one row shape serves every kind of
 * record. No accessor checks or converts its value: each setter stores the argument as given and
 * each getter returns it unchanged.
 */
package com.fenvidor.comic.features.tracker.bean;

/**
 * A queued tracking record of table kktrack: its key and status, and 25 generic slots that the
 * subclasses map their own fields onto (c1..c20 text, c21..c25 numbers).
 */
public class KKTrack {

    /**
     * Row id of the stored record; it is 0 until a value is assigned, since Java defaults an unset
     * long to 0.
     */
    public long id;
    /**
     * Written to the track_key column; it stays null until something assigns it.
     */
    public String trackKey;
    /**
     * Stored in the status column; as an int it starts at 0 when never set.
     */
    public int status;
    /**
     * Starts true; unlike id, trackKey and status it has no column of its own in kkTrackColumns.
     */
    public boolean isSingle = true;
    /**
     * The text slots c1..c20 default to null, so a getter on an untouched slot returns null, not
     * an empty string.
     */
    private String c1;
    private String c2;
    private String c3;
    private String c4;
    private String c5;
    private String c6;
    private String c7;
    private String c8;
    private String c9;
    private String c10;
    private String c11;
    private String c12;
    private String c13;
    private String c14;
    private String c15;
    private String c16;
    private String c17;
    private String c18;
    private String c19;
    private String c20;
    /**
     * The number slots c21..c25 are primitives, so an untouched slot reads back as 0, and a stored
     * 0 cannot be told apart from a slot that was never set.
     */
    private long c21;
    private long c22;
    private long c23;
    private long c24;
    private long c25;

    public String getC1() {
        return c1;
    }

    public void setC1(String c1Value) {
        this.c1 = c1Value;
    }

    public String getC2() {
        return c2;
    }

    public void setC2(String c2Value) {
        this.c2 = c2Value;
    }

    public String getC3() {
        return c3;
    }

    public void setC3(String c3Value) {
        this.c3 = c3Value;
    }

    public String getC4() {
        return c4;
    }

    public void setC4(String c4Value) {
        this.c4 = c4Value;
    }

    public String getC5() {
        return c5;
    }

    public void setC5(String c5Value) {
        this.c5 = c5Value;
    }

    public String getC6() {
        return c6;
    }

    public void setC6(String c6Value) {
        this.c6 = c6Value;
    }

    public String getC7() {
        return c7;
    }

    public void setC7(String c7Value) {
        this.c7 = c7Value;
    }

    public String getC8() {
        return c8;
    }

    public void setC8(String c8Value) {
        this.c8 = c8Value;
    }

    public String getC9() {
        return c9;
    }

    public void setC9(String c9Value) {
        this.c9 = c9Value;
    }

    public String getC10() {
        return c10;
    }

    public void setC10(String c10Value) {
        this.c10 = c10Value;
    }

    public String getC11() {
        return c11;
    }

    public void setC11(String c11Value) {
        this.c11 = c11Value;
    }

    public String getC12() {
        return c12;
    }

    public void setC12(String c12Value) {
        this.c12 = c12Value;
    }

    public String getC13() {
        return c13;
    }

    public void setC13(String c13Value) {
        this.c13 = c13Value;
    }

    public String getC14() {
        return c14;
    }

    public void setC14(String c14Value) {
        this.c14 = c14Value;
    }

    public String getC15() {
        return c15;
    }

    public void setC15(String c15Value) {
        this.c15 = c15Value;
    }

    public String getC16() {
        return c16;
    }

    public void setC16(String c16Value) {
        this.c16 = c16Value;
    }

    public String getC17() {
        return c17;
    }

    public void setC17(String c17Value) {
        this.c17 = c17Value;
    }

    public String getC18() {
        return c18;
    }

    public void setC18(String c18Value) {
        this.c18 = c18Value;
    }

    public String getC19() {
        return c19;
    }

    public void setC19(String c19Value) {
        this.c19 = c19Value;
    }

    public String getC20() {
        return c20;
    }

    public void setC20(String c20Value) {
        this.c20 = c20Value;
    }

    public long getC21() {
        return c21;
    }

    public void setC21(long c21Value) {
        this.c21 = c21Value;
    }

    public long getC22() {
        return c22;
    }

    public void setC22(long c22Value) {
        this.c22 = c22Value;
    }

    public long getC23() {
        return c23;
    }

    public void setC23(long c23Value) {
        this.c23 = c23Value;
    }

    public long getC24() {
        return c24;
    }

    public void setC24(long c24Value) {
        this.c24 = c24Value;
    }

    public long getC25() {
        return c25;
    }

    public void setC25(long c25Value) {
        this.c25 = c25Value;
    }
}
