package app.api

object RangeBuilder {
    /**
     * Cumulative fractions of the track for the given band weights: 1, 1, 3, 1, 1 gives
     * 0, 1/7, 2/7, 5/7, 6/7, 1.
     */
    fun build(weights: List<Float>): List<Float> {
        val total = weights.sum()
        var sum = 0f
        return listOf(0f) + weights.map { sum += it; sum / total }
    }

    /**
     * One range per label: band i runs from bounds[i] to bounds[i + 1] in value and from
     * percents[i] to percents[i + 1] of the track.
     */
    fun build(bounds: List<Float>, percents: List<Float>, labels: List<ChartLabels>): List<ValueChartData> =
        labels.mapIndexed { i, l ->
            ValueChartData(
                floatArrayOf(bounds[i], bounds[i + 1]),
                floatArrayOf(percents[i], percents[i + 1]),
                l.labels, l.color, l.size
            )
        }
}
