/*
 * Pairs one request with its callback in the manager's pending list.
 */
package com.dalrira.configcenter.proxy;

public class CallbackEntry {
    protected RequestInfo request;
    protected ResultCallback callback;
    
    protected CallbackEntry() {
    }
}
