package com.example.colorbook.Drawing;

import android.graphics.Path;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;

/**
 * Records every move, line and quad call so the path can be rebuilt after deserialization, since
 * the native path data is not itself serialized.
 */
public class MyPath extends Path implements Serializable {
    private final LinkedList<Action> actions = new LinkedList<>();

    public final LinkedList<Action> getActions() {
        return this.actions;
    }

    /**
     * Restores the action list, then replays it to rebuild the native path. Read errors are only
     * printed, and the replay is skipped, so a failed read leaves an empty path.
     */
    private final void readObject(ObjectInputStream stream) {
        try {
            stream.defaultReadObject();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        // Replay from a copy, since each action adds itself to the list again
        Iterable<Action> savedActions = this.actions;
        // Replaying calls moveTo, lineTo or quadTo, which append to the same list; iterating the
        // live list would change it mid-loop.
        Collection<Action> copy = new ArrayList<>(10);
        for (Action action : savedActions) {
            copy.add(action);
        }
        Iterator<Action> iterator = copy.iterator();
        // Emptied first, so the replay leaves each action in the list once.
        this.actions.clear();

        while(iterator.hasNext()) {
            Action action = iterator.next();
            action.perform(this);
        }

    }


    @Override
    public void reset() {
        this.actions.clear();
        super.reset();
    }

    @Override
    public void moveTo(float x, float y) {
        this.actions.add(new Move(x, y));
        super.moveTo(x, y);
    }

    @Override
    public void lineTo(float x, float y) {
        this.actions.add(new Line(x, y));
        super.lineTo(x, y);
    }

    @Override
    public void quadTo(float x1, float y1, float x2, float y2) {
        this.actions.add(new Quad(x1, y1, x2, y2));
        super.quadTo(x1, y1, x2, y2);
    }
}
