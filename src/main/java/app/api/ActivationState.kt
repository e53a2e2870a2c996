package app.api

/**
 * The SDK's activation in this process: the bearer token its server issued (sent on every request,
 * empty until a launch or activation succeeds) and the activation code the device was activated with.
 */
object ActivationState {
    var token: String = ""
    var code: String = ""
}
