/*
 * Holds two balances and an account status. Its only declared constructor reads them from a
 * Parcel, and writeToParcel writes them back in the same order: ios_balance, non_ios_balance,
 * account_status. The internalCode and internalMessage fields inherited from BaseModel are neither
 * written nor read here, so after a Parcel round trip they hold default values.
 */
package com.fenvidor.comic.rest.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ChargeWallet extends BaseModel implements Parcelable {
    private long ios_balance;
    private long non_ios_balance;
    private int account_status;

    private final static int WALLET_STATUS_NORMAL = 0;
    private final static int WALLET_STATUS_FROZEN = 1;

    protected ChargeWallet(Parcel in) {
        ios_balance = in.readLong();
        non_ios_balance = in.readLong();
        account_status = in.readInt();
    }

    public long getIos_balance() {
        return ios_balance;
    }

    public void setIos_balance(long ios_balance) {
        this.ios_balance = ios_balance;
    }

    public long getNon_ios_balance() {
        return non_ios_balance;
    }

    public void setNon_ios_balance(long non_ios_balance) {
        this.non_ios_balance = non_ios_balance;
    }

    /**
     * Only status 1 counts as frozen; 0 and any other value are treated as not frozen.
     */
    public boolean isWalletFrozen() {
        return account_status == WALLET_STATUS_FROZEN;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(ios_balance);
        dest.writeLong(non_ios_balance);
        dest.writeInt(account_status);
    }

    public static final Creator<ChargeWallet> CREATOR = new Creator<ChargeWallet>() {
        @Override
        public ChargeWallet createFromParcel(Parcel in) {
            return new ChargeWallet(in);
        }

        @Override
        public ChargeWallet[] newArray(int size) {
            return new ChargeWallet[size];
        }
    };
}
