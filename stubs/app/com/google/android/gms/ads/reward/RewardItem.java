// Stand-in for the Google Mobile Ads SDK's reward of a rewarded video, an outside ad service.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
