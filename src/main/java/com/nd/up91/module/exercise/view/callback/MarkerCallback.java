/*
 * Empty interface with no methods; implementing it only tags a type with this marker.
 */
package com.nd.up91.module.exercise.view.callback;

public interface MarkerCallback {
}
