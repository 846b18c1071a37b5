/*
 * Exception holding only a message, with no underlying cause.
 */
package com.pelririx.android.stats.exceptions

class InitException(message: String): Exception(message)
