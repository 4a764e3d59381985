/*
 * Adds a suspending placement action to state receiving, taking a Continuation in the Kotlin
 * coroutine style.
 */
package com.draratix.android.presentation;

import com.draratix.android.sdk.placement.PlacementAction;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface PlacementPresenter extends AdStateReceiver {
    /**
     * @param placementAction the action to perform.
     */
    Object onPlacementAction(PlacementAction placementAction, Continuation<? super Unit> continuation);
}
