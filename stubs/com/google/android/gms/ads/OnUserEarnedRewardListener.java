// Stand-in for Google Mobile Ads' OnUserEarnedRewardListener, which no reachable registry serves.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
