/*
 * Data-binding id table; only the catch-all id _all, 0, is declared.
 */
package com.example.colorbook;

public class BR {
    public static final int _all = 0;
}
