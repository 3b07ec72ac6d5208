/*
 * Resolves a domain through local DNS, then speed-tests and verifies each returned IP. IPs are
 * tested one after another on the calling thread. Only IPs that pass the checker and answer within
 * SpeedTestManager.minRtt stay in the returned model. When none pass, the fastest IP, or the first
 * one if none answered, is reported as a failure to the tracker, if one is set, and null is
 * returned.
 */
package com.fenvidor.dnscache;

import com.fenvidor.dnscache.dnsp.impl.LocalDns;
import com.fenvidor.dnscache.model.DomainModel;
import com.fenvidor.dnscache.model.HttpDnsPack;
import com.fenvidor.dnscache.model.IpModel;
import com.fenvidor.dnscache.net.networktype.NetworkManager;
import com.fenvidor.dnscache.speedtest.ISpeedTest;
import com.fenvidor.dnscache.speedtest.SpeedTestManager;
import com.fenvidor.dnscache.verify.IChecker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 执行域名的检查机制
 */
class DNSChecker {
    private ISpeedTest speedTester = null;
    private IChecker checker = null;
    private LocalDns localDns;
    /**
     * Set by package code after construction; while it is null, failed checks are not reported.
     */
    ITrack tracker;

    DNSChecker(ISpeedTest speedTester, IChecker checker) {
        this.speedTester = speedTester;
        this.checker = checker;
        this.localDns = new LocalDns();
    }

    /**
     * Returns null when local DNS gives no IPs or no IP passes; the caller gets only verified IPs
     * with rtt, successCount and lastSuccessTime updated.
     */
    DomainModel checkDomain(String domain) {
        DomainModel domainModel = null;
        HttpDnsPack param = new HttpDnsPack();
        param.domain = domain;
        param.networkType = NetworkManager.getInstance().getNetworkType();
        HttpDnsPack.IPProvider pack = this.localDns.requestDns(param, domain);
        if (pack != null && pack.ips != null && pack.ips.length != 0) {
            DomainModel checkedModel = DomainModel.fromPack(param);
            IpModel candidate = null;
            // -2 marks "no candidate yet", and -1 is the failed-test result that level > -1
            // excludes. Example: levels -1, 80, 40 make the candidate the first IP, then the 80
            // one, then the 40 one.
            int lastLevel = -2;
            boolean verifyResult = false;
            Iterator<IpModel> it = checkedModel.ipModels.iterator();

            IpModel ipm;
            while(it.hasNext()) {
                ipm = it.next();
                int level = this.speedTester.speedTest(ipm.ip);
                // The candidate starts as the first IP and changes to any successfully tested IP
                // faster than the best one so far.
                if(lastLevel == -2 || (level > -1 && (lastLevel == -1 || level < lastLevel))) {
                    candidate = ipm;
                    lastLevel = level;
                }
                // The checker runs for every IP, even one whose speed test failed; a rejected IP
                // is removed regardless of speed.
                if(!this.checker.check(domain, ipm.ip)) {
                    it.remove();
                } else {
                    // The limit is inclusive: with minRtt 100, a level of 100 passes and 101 is
                    // dropped.
                    if(level > -1 && level <= SpeedTestManager.minRtt) {
                        verifyResult = true;
                        ipm.rtt = level;
                        ++ipm.successCount;
                        ipm.lastSuccessTime = String.valueOf(System.currentTimeMillis());
                    } else {
                        it.remove();
                    }
                }
            }

            if(verifyResult) {
                domainModel = checkedModel;
            } else if(this.tracker != null && candidate != null) {
                List<DomainModel> reportCache1 = new ArrayList<>();
                // Nothing passed, so every IP was removed and the reported model holds only the
                // candidate.
                checkedModel.ipModels.add(0, candidate);
                reportCache1.add(checkedModel);
                this.tracker.report(reportCache1, false);
            }
        }

        return domainModel;
    }
}
