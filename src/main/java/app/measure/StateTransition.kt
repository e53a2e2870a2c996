/*
 * Holds a state change; only the target state is stored.
 */
package app.measure

class StateTransition(
    @Suppress("UNUSED_PARAMETER") from: RecordState,
    val target: RecordState
)
