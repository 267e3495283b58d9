/*
 * Holds a bounded history in one static deque: record appends at the tail, first dropping the head
 * once 20 are held, and is synchronized so the size check and the add act as one step.
 */
package com.tencent.wegame.core.route;

import java.util.ArrayDeque;

/**
 * Keeps the last {@value #MAX_RECORDS} uris the router was asked to open, oldest dropped first.
 */
public final class RouteRecorder {
    private static final int MAX_RECORDS = 20;
    private static final ArrayDeque<String> records = new ArrayDeque<>();

    private RouteRecorder() {
    }

    public static synchronized void record(String uri) {
        if (records.size() == MAX_RECORDS) {
            records.removeFirst();
        }
        records.addLast(uri);
    }
}
