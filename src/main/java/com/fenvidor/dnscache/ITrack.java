/*
 * Receives domain models along with whether their check succeeded.
 */
package com.fenvidor.dnscache;

import com.fenvidor.dnscache.model.DomainModel;

import java.util.List;

/**
 * 记录域名上报
 */
public interface ITrack {
    void report(List<DomainModel> domainModels, boolean success);
}
