// Stand-in for the Mobile Ads reward listener and the reward it receives.
package com.google.android.gms.ads

fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

class RewardItem(val type: String = "", val amount: Int = 0)
