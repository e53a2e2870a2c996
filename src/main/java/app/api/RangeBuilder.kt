package app.api

/** Builds the coloured ranges of a result track. */
object RangeBuilder {
    /**
     * The share of the track each weight takes, as cumulative boundaries from 0 to 1:
     * weights 1, 1, 3, 1, 1 give 0, 1/7, 2/7, 5/7, 6/7, 1.
     */
    fun build(weights: List<Float>): FloatArray {
        val total = weights.sum()
        val percents = FloatArray(weights.size + 1)
        for (i in weights.indices) percents[i + 1] = percents[i] + weights[i] / total
        return percents
    }

    /**
     * One range per label: range i spans values bounds[i]..bounds[i+1] and track percents[i]..percents[i+1].
     */
    fun build(bounds: List<Float>, percents: FloatArray, labels: List<ChartLabels>): List<ValueChartData> =
        labels.mapIndexed { i, label ->
            ValueChartData(
                floatArrayOf(bounds[i], bounds[i + 1]),
                floatArrayOf(percents[i], percents[i + 1]),
                label.labels, label.color, label.size
            )
        }
}
