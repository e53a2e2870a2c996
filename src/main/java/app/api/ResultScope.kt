package app.api

/**
 * One vital on the result page: its key in the result, title, unit (shown as the subtitle) and
 * its ranges as RangeBuilder builds them.
 */
data class ResultScope(
    val key: String,
    val title: String,
    val subtitle: String,
    val ranges: List<ValueChartData>
)
