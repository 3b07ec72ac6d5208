package com.fenvidor.dnscache.dnsp.impl;

import com.fenvidor.dnscache.model.HttpDnsPack;

import java.net.InetAddress;
import java.net.UnknownHostException;

/** Asks the device's own resolver. */
public class LocalDns {

    /** Resolves domain, stores the answer in pack and returns it; no IPs when it fails. */
    public HttpDnsPack.IPProvider requestDns(HttpDnsPack pack, String domain) {
        HttpDnsPack.IPProvider provider = new HttpDnsPack.IPProvider();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(domain);
            provider.ips = new String[addresses.length];
            for (int i = 0; i < addresses.length; i++) {
                provider.ips[i] = addresses[i].getHostAddress();
            }
        } catch (UnknownHostException e) {
            provider.ips = null;
        }
        pack.provider = provider;
        return provider;
    }
}
