/*
 * Bundles undo/redo state: two bitmap stacks, two raw LinkedHashMaps of paths and undone paths,
 * and a state string. All five fields start null and are set only through setters. Getters return
 * the stored references, so pushing onto or popping from a returned stack changes this object's
 * state.
 */
package com.example.colorbook.util;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Stack;

public class UndoRedoPerform {

    /**
     * Stack is last-in-first-out, so peek and pop give the most recently pushed snapshot.
     */
    private Stack<Bitmap> bmstackundoperform;
    private Stack<Bitmap> bmstackredoperform;
    /**
     * Raw map with no key or value types, so entries need casts on read.
     */
    private LinkedHashMap mPaths;
    private LinkedHashMap mUndonePaths;
    private String currentstate;

    public Stack<Bitmap> getBmstackundoperform() {
        return bmstackundoperform;
    }

    public void setBmstackundoperform(Stack<Bitmap> bmstackundoperform) {
        this.bmstackundoperform = bmstackundoperform;
    }

    public Stack<Bitmap> getBmstackredoperform() {
        return bmstackredoperform;
    }

    public void setBmstackredoperform(Stack<Bitmap> bmstackredoperform) {
        this.bmstackredoperform = bmstackredoperform;
    }

    public LinkedHashMap getmPaths() {
        return mPaths;
    }

    public void setmPaths(LinkedHashMap mPaths) {
        this.mPaths = mPaths;
    }

    public LinkedHashMap getmUndonePaths() {
        return mUndonePaths;
    }

    public void setmUndonePaths(LinkedHashMap mUndonePaths) {
        this.mUndonePaths = mUndonePaths;
    }

    public String getCurrentstate() {
        return currentstate;
    }

    public void setCurrentstate(String currentstate) {
        this.currentstate = currentstate;
    }


}
