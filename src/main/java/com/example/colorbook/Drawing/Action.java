/*
 * A single path step, replayable onto an Android Path and serializable.
 */
package com.example.colorbook.Drawing;

import android.graphics.Path;

import java.io.Serializable;

public interface Action extends Serializable   {
    void perform(Path path);
}
