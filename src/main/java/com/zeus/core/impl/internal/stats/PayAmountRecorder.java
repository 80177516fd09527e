package com.zeus.core.impl.internal.stats;

import com.zeus.indulgence.impl.limit.IndulgenceManager;

/**
 * Adds a paid amount to this month's total that the minors' pay limit reads.
 */
public final class PayAmountRecorder {

    private PayAmountRecorder() {
    }

    /**
     * @param fen amount in fen; the month's total is kept in yuan
     */
    public static void record(int fen) {
        // Float division keeps the fraction: 1999 fen adds 19.99 yuan; 1999 / 100 would add 19.
        IndulgenceManager.addPayAmount(fen / 100f);
    }
}
