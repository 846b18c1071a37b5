/*
 * Declares an empty class with no fields, methods or constructors.
 */
package com.example.colorbook;

public class DataBindingTriggerClass {
}
