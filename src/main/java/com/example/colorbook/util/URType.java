/*
 * Names the four kinds of drawing history entries: paint, line, undo, redo.
 */
package com.example.colorbook.util;

public enum URType {
    PAINT, LINE, UNDO, REDO
}
