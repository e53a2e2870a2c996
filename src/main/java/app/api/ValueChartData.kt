/*
 * Adds value and percent range arrays to a set of chart labels.
 */
package app.api

class ValueChartData(
    val valueRange: FloatArray,
    val percentRange: FloatArray,
    texts: List<String>,
    color: String,
    size: Int
) : ChartLabels(texts, color, size)
