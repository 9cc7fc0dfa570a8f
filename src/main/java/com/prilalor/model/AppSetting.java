/*
 * Firebase-mapped settings; the three minimums are whole rupee amounts compared with the wallet
 * balance in WalletFragment.
 */
package com.prilalor.model;

import com.google.firebase.database.IgnoreExtraProperties;

@IgnoreExtraProperties
public class AppSetting {
    public String refer_share_text;
    public String refer_share_static_text;
    public int min_amount_to_redeem_recharge;
    public int min_amount_to_redeem_paytm;
    public int min_amount_to_redeem_bank_transfer;
    public String refer_share_banner;

}
