/*
 * Holds label texts together with one colour string and one integer size.
 */
package app.api

open class ChartLabels(
    val labels: List<String>,
    val color: String,
    val size: Int
)
