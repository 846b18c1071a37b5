/*
 * Lists three ad network choices as enum constants.
 */
package com.example.colorbook.util;

public enum AdType {
    GOOGLE,FACEBOOK,APPLOVIN
}
