// Stand-in for AdColony's V4VC reward.
package com.jirbo.adcolony;

public class AdColonyV4VCReward {
    private final int amount;

    AdColonyV4VCReward(int amount) {
        this.amount = amount;
    }

    public int amount() {
        return amount;
    }
}
