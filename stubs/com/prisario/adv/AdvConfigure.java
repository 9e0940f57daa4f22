// Stand-in for the ad service's settings: every setting is accepted and has no effect.
package com.prisario.adv;

public class AdvConfigure {

    public AdvConfigure setAdvEnabled(boolean enabled) {
        return this;
    }

    public AdvConfigure setShowRemindButton(boolean show) {
        return this;
    }

    public AdvConfigure setRateProbability(float probability) {
        return this;
    }

    public AdvConfigure setStartAdvRepeatEnabled(boolean enabled) {
        return this;
    }

    public AdvConfigure setInterstitialFirstShow(boolean show) {
        return this;
    }

    public AdvConfigure setInterstitialRepeatLoadAllowed(boolean allowed) {
        return this;
    }

    public AdvConfigure setInterstitialFirstRepeatLoadAllowed(boolean allowed) {
        return this;
    }

    public AdvConfigure setRectFirstShow(boolean show) {
        return this;
    }

    public AdvConfigure setAwaysShowEnterAdv(boolean show) {
        return this;
    }
}
