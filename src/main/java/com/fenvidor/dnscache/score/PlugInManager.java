package com.fenvidor.dnscache.score;

/** Weights (percent) of the scoring plug-ins that rank a domain's IPs. */
public class PlugInManager {

    public static float speedTestPluginNum = 40;

    public static float priorityPluginNum = 60;

    public static float successNumPluginNum = 10;

    public static float errNumPluginNum = 10;

    public static float successTimePluginNum = 10;
}
