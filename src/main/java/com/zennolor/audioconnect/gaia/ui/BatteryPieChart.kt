/*
 * Draws a two-slice ring gauge for a 0–100 reading. Both constructors call create, which sets the
 * chart's look and loads a reading of zero. refresh then swaps in new data, redraws and animates.
 * setData builds the reading's slice plus its complement to 100, so the two slices sum to 100.
 */
package com.zennolor.audioconnect.gaia.ui

import android.content.Context
import android.graphics.Color
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import com.github.mikephil.charting.charts.PieChart
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.github.mikephil.charting.formatter.PercentFormatter
import com.zennolor.audioconnect.R

class BatteryPieChart : PieChart {
    constructor(context: Context) : super(context) {
        create()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        create()
    }

    private fun create() {
        // Parameter
        setDrawHoleEnabled(true)
        // A hole of 85 percent of the radius leaves only a thin ring.
        holeRadius = 85f
        setHoleColor(Color.TRANSPARENT)
        transparentCircleRadius = 55f
        // At 270 degrees the first slice starts at the top.
        rotationAngle = 270f
        isRotationEnabled = false
        legend.isEnabled = false
        setDrawMarkers(false)
        isHighlightPerTapEnabled = false
        description.isEnabled = false
        setUsePercentValues(false)
        setDrawEntryLabels(false)
        // Data
        setData(0f)
    }


    fun refresh(value: Float) {
        // Set Data
        setData(value)
        // Data Refresh
        invalidate()
        animateXY(2000, 2000)
    }

    fun setData(value: Float) {
        // Pie Entries
        val labelList = listOf("A", "B")
        // For example, 30 gives slices of 30 and 70.
        val valueList = listOf(value, (100 - value))
        val entries = ArrayList<PieEntry>()
        for (i in valueList.indices) {
            entries.add(PieEntry(valueList[i], labelList[i]))
        }
        // Data Set
        val dataSet = PieDataSet(entries, "Data")
        dataSet.setColors(
            listOf(
                ContextCompat.getColor(context, R.color.panaBlue),
                ContextCompat.getColor(
                    context,
                    R.color.panaBlue_light
                )
            )
        )
        dataSet.setDrawValues(true)
        // Data
        PieData(dataSet).apply {
            setValueFormatter(PercentFormatter())
            setValueTextSize(12f)
            // Values pass through the percent formatter but use a transparent colour, so no text
            // shows.
            setValueTextColor(Color.TRANSPARENT)
        }.apply {
            // This replaces the earlier data set; refresh still calls invalidate to repaint.
            this@BatteryPieChart.data = this
        }
    }
}
