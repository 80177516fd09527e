package com.zeus.indulgence.impl.limit;

/**
 * Pay limits (yuan) of one inclusive age range. A bound left at -1 makes the range unusable.
 */
public class AgePayConfig {

    /**
     * A -1 bound, the default, means the bound was never set.
     */
    private int minAge = -1;
    private int maxAge = -1;
    /**
     * The single limit and monthly limit default to 0 when they are not set.
     */
    private int singleLimit;
    private int monthlyLimit;

    public int getMinAge() {
        return minAge;
    }

    public void setMinAge(int minAge) {
        this.minAge = minAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getSingleLimit() {
        return singleLimit;
    }

    public void setSingleLimit(int singleLimit) {
        this.singleLimit = singleLimit;
    }

    public int getMonthlyLimit() {
        return monthlyLimit;
    }

    public void setMonthlyLimit(int monthlyLimit) {
        this.monthlyLimit = monthlyLimit;
    }

    @Override
    public String toString() {
        // Log form. For example, "{age=8-16, single=50, monthly=200}".
        return "{age=" + minAge + "-" + maxAge + ", single=" + singleLimit + ", monthly=" + monthlyLimit + "}";
    }
}
