// Stands in for the Google Mobile Ads SDK class RewardItem: no registry here serves the SDK.
package com.google.android.gms.ads.rewarded;

/**
 * The reward a rewarded ad gives: an amount of a type.
 */
public final class RewardItem {
    private final int amount;
    private final String type;

    public RewardItem(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    public int getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }
}
