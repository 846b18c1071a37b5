/*
 * Twelve named color roles, declared as plain constants with no fields or methods.
 */
package com.example.colorbook;

public enum ColorElement {
    MainColor,
    ToolbarColor,
    FeatureBgColor,
    MainTextColor,
    NavigationColor,
    AccentColor,
    TabIconButtonTextColor,
    SelectedTabIcon,
    FeatureViewCloseColor,
    NativeFieldToolbar,
    NativeFieldClose,
    FeatureButtonColor;
}
