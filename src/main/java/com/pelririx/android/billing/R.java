package com.pelririx.android.billing;

public final class R {

    private R() {
    }
}
