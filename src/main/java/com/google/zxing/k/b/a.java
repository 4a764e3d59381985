/*
 * Four constants, each carrying an int returned by j(); the ints differ from declared order: L 1,
 * M 0, Q 3, H 2.
 */
package com.google.zxing.k.b;

public enum a {
    L(1),
    M(0),
    Q(3),
    H(2);

    private final int b;

    a(int b) {
        this.b = b;
    }

    public int j() {
        return b;
    }
}
