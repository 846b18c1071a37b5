/*
 * Column type names whose name() strings are used as SQL types when the table definition is built.
 */
package com.example.colorbook.database;

public enum DataType {
    INTEGER,
    REAL,
    TEXT,
    BLOB,
    NUMERIC,
    BOOLEAN,
    DATE,
    DATETIME,
    FLOAT,
    DOUBLE
}
