// Stand-in for AdColony's V4VC ad: show() plays at once and pays its zone's reward.
package com.jirbo.adcolony;

public class AdColonyV4VCAd extends AdColonyAd {
    private final String zoneId;
    private AdColonyAdListener listener;

    public AdColonyV4VCAd(String zoneId) {
        this.zoneId = zoneId;
    }

    public AdColonyV4VCAd withListener(AdColonyAdListener listener) {
        this.listener = listener;
        return this;
    }

    // The stand-in shows no dialogs, so these two settings change nothing.
    public AdColonyV4VCAd withConfirmationDialog(boolean show) {
        return this;
    }

    public AdColonyV4VCAd withResultsDialog(boolean show) {
        return this;
    }

    /** An unconfigured zone has no ad: the attempt only finishes. */
    public void show() {
        Integer amount = AdColony.rewards.get(zoneId);
        AdColony.main.post(() -> {
            if (amount == null) {
                listener.onAdColonyAdAttemptFinished(this);
                return;
            }
            listener.onAdColonyAdStarted(this);
            listener.onAdColonyAdAttemptFinished(this);
            for (AdColonyV4VCListener l : AdColony.v4vcListeners) {
                l.onAdColonyV4VCReward(new AdColonyV4VCReward(amount));
            }
        });
    }
}
