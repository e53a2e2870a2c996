/*
 * Reports a failed result when a successful response carries no data.
 */
package app.measure

class NullBodyAction(private val callback: (bundle: ResultBundle) -> Unit) : () -> Unit {
    override fun invoke() {
        callback.invoke(ResultBundle(false, null, "body data is null"))
    }
}
