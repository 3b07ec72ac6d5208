package com.fenvidor.dnscache.model;

/** One IP of a domain with its test results. */
public class IpModel {

    public String ip;

    public int rtt;

    public int successCount;

    /** Milliseconds since the epoch, as text. */
    public String lastSuccessTime;
}
