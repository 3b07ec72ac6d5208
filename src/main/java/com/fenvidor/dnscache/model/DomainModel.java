package com.fenvidor.dnscache.model;

import java.util.ArrayList;
import java.util.List;

/** A domain with the IPs it resolves to. */
public class DomainModel {

    public String domain;

    public List<IpModel> ipModels = new ArrayList<IpModel>();

    /** A model of the pack's domain with one IpModel per IP of its provider. */
    public static DomainModel fromPack(HttpDnsPack pack) {
        DomainModel model = new DomainModel();
        model.domain = pack.domain;
        if (pack.provider != null && pack.provider.ips != null) {
            for (String ip : pack.provider.ips) {
                IpModel ipModel = new IpModel();
                ipModel.ip = ip;
                model.ipModels.add(ipModel);
            }
        }
        return model;
    }
}
