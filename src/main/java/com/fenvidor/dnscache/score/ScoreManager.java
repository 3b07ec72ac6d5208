package com.fenvidor.dnscache.score;

/** Whether a domain's IPs are sorted by score. */
public class ScoreManager {

    public static boolean sortEnabled = true;
}
