/*
 * Declares three single-letter constants with no behaviour of their own.
 */
package com.example.colorbook.util;

public enum UsageType {
    n,
    y,
    r
}
