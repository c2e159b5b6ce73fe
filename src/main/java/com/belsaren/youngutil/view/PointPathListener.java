/*
 * Single callback receiving a queue of selected integer points, returning a boolean.
 */
package com.belsaren.youngutil.view;

import java.util.Queue;

public interface PointPathListener {
    public boolean onPathSelected(Queue<Integer> selectedPoints);

}
