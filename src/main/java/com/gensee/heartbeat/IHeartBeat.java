/*
 * Holds the callback that GSWork invokes on its thread every 100 ms while the routine exists.
 */
package com.gensee.heartbeat;

public interface IHeartBeat {
    interface INativeHeartBeat {
        void nativeHeartBeat();
    }
}
