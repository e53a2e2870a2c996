package app.api

/** One measured value on the result page: its key, title, unit line and coloured ranges. */
data class ResultScope(
    val key: String,
    val title: String,
    val subtitle: String,
    val ranges: List<ValueChartData>
)
