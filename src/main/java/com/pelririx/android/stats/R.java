package com.pelririx.android.stats;

public final class R {

    private R() {
    }
}
