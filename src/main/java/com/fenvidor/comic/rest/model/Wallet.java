/*
 * Holds one user's wallet: two balances, an int status, a creation time, and the latest present
 * balance with its expiry text. The constructor sets every field and plain accessors read and
 * change them. Static constants supply an error balance, the status codes and default values.
 */
package com.fenvidor.comic.rest.model;

import com.fenvidor.comic.R;
import com.fenvidor.comic.util.UIUtils;

public class Wallet extends BaseModel {
    /**
     * Resolved from string resources once, when the class is first initialized, so UIUtils must be
     * able to read resources by the time Wallet is first touched.
     */
    public static final String DEFAULT_VALUE_EXPIRE = UIUtils.getString(R.string.default_expire_info);

    /**
     * DEFAULT_VALUE_STATUS is an alias of STATUS_NORMAL, so both equal 0.
     */
    public static final int
            // 钱包余额的错误值
            ERROR_VALUE_BALANCE = -1,
            // 钱包状态：正常
            STATUS_NORMAL = 0,
            // 钱包状态：冻结
            STATUS_FROZEN = 1,
            // 默认钱包状态
            DEFAULT_VALUE_STATUS = STATUS_NORMAL,
            // 默认钱包创建时间
            DEFAULT_VALUE_CREATE_DATE = 0;


    private long user_id;

    private long ios_balance;

    private long nios_balance;

    private int status;

    private long create_at;

    private long latest_present_balance;

    private String latest_present_expire;

    /**
     * The arguments come in a different order from the fields. The expiry string comes before the
     * balance, and the last argument, latestBalance, fills latest_present_balance. Four arguments
     * are long, so swapping any two of them still compiles.
     */
    public Wallet(long user_id, long ios_balance, long nios_balance,
                  int status, long create_at, String latest_present_expire,
                  long latestBalance) {
        this.user_id = user_id;
        this.ios_balance = ios_balance;
        this.nios_balance = nios_balance;
        this.status = status;
        this.create_at = create_at;
        this.latest_present_balance = latestBalance;
        this.latest_present_expire = latest_present_expire;
    }

    public long getUser_id() {
        return user_id;
    }

    public void setUser_id(long user_id) {
        this.user_id = user_id;
    }

    public long getIos_balance() {
        return ios_balance;
    }

    public void setIos_balance(long ios_balance) {
        this.ios_balance = ios_balance;
    }

    public long getNios_balance() {
        return nios_balance;
    }

    public void setNios_balance(long nios_balance) {
        this.nios_balance = nios_balance;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getCreate_at() {
        return create_at;
    }

    public void setCreate_at(long create_at) {
        this.create_at = create_at;
    }


    public String getLatest_present_expire() {
        return latest_present_expire;
    }

    public long getLatest_present_balance() {
        return latest_present_balance;
    }

    public void setLatest_present_expire(String latest_present_expire) {
        this.latest_present_expire = latest_present_expire;
    }

    public void setLatest_present_balance(long latest_present_balance) {
        this.latest_present_balance = latest_present_balance;
    }
}
