package app.api

/**
 * The SDK's activation: the bearer token from authorization, activation or refresh, and the
 * activation code once the licence server has accepted it.
 */
object ActivationState {
    var token: String = ""
    var code: String = ""
}
