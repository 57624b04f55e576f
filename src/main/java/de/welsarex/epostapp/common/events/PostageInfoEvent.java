package de.welsarex.epostapp.common.events;

import kotlin.jvm.internal.Intrinsics;

/**
 * Value carrying a letter ID, a gross amount and a currency string, each readable through a
 * getter. All three fields are compared by equals, hashed and printed by toString.
 */
public final class PostageInfoEvent {
    private long letterId;
    private double grossAmount;
    private String currency;

    public final long getLetterId() {
        return this.letterId;
    }

    public final double getGrossAmount() {
        return this.grossAmount;
    }

    public final String getCurrency() {
        return this.currency;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof PostageInfoEvent) {
                PostageInfoEvent postageInfoEvent = (PostageInfoEvent) obj;
                // Unlike ==, Double.compare treats NaN as equal to NaN and 0.0 as different from
                // -0.0. The currency comparison also accepts two nulls as equal.
                if (this.letterId == postageInfoEvent.letterId && Double.compare(this.grossAmount, postageInfoEvent.grossAmount) == 0 && Intrinsics.areEqual((Object) this.currency, (Object) postageInfoEvent.currency)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        long letterId = this.letterId;
        // doubleToLongBits gives the amount's IEEE 754 bit pattern, which is folded to an int by
        // XOR-ing its halves. Hashing these bits keeps the hash consistent with the Double.compare
        // equality above.
        long grossAmountBits = Double.doubleToLongBits(this.grossAmount);
        int a = (((int) (letterId ^ (letterId >>> 32)) * 31) + (int) (grossAmountBits ^ (grossAmountBits >>> 32))) * 31;
        String str = this.currency;
        return a + (str != null ? str.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "PostageInfoEvent(letterId=" + this.letterId + ", grossAmount=" + this.grossAmount + ", currency=" + this.currency + ")";
    }
}
