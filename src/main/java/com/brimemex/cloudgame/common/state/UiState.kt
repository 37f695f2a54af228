package com.brimemex.cloudgame.common.state

/**
 * State of a request that a view model posts to its screen: Loading while it runs (or when it found nothing),
 * ErrorState when it failed, Error when it has finished either way (stop refreshing, schedule a retry).
 */
sealed class UiState {
    class Loading : UiState()
    class ErrorState : UiState()
    class Error : UiState()
}
