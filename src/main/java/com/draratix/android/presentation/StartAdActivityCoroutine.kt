package com.draratix.android.presentation

/**
 * Body of the coroutine launched when starting the ad activity.
 */
internal suspend fun DefaultPresentationController.startAdActivityCoroutine() {
    // This coroutine only clears the presentation-visible flag.
    setPresentationVisible(false)
}
