/*
 * Receives a task's result; a statically Boolean argument binds to the second overload.
 */
package com.cyvevia.k2.mobile;

public interface AsyncCallback {
    void onTaskComplete(Object result);
    void onTaskComplete(Boolean result);
}
