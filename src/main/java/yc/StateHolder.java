/*
 * Keeps one shared, observable connection-state value that starts as null until something sets it.
 */
package yc;

import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowKt;

/** The call's connection state as the controller last set it. */
public final class StateHolder {
    public final MutableStateFlow<Object> connectionState = StateFlowKt.MutableStateFlow(null);
}
