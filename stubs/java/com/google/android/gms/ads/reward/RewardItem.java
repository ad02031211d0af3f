// Stand-in for Google Mobile Ads (legacy API) com.google.android.gms.ads.reward.RewardItem, the reward
// handed to onRewarded (never handed out here, since rewarded ads never load).
package com.google.android.gms.ads.reward;

public interface RewardItem {

    String getType();

    int getAmount();
}
