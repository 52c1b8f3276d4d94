// Stand-in for the ad SDK's RewardItem, which is not served: an ad service is not rebuilt here.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
