package com.philips.polaris.ui;

import android.support.v4.content.ContextCompat;
import android.view.ViewGroup;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.philips.polaris.R;
import com.philips.polaris.fragments.StatisticsFragment;
import com.philips.polaris.util.StatisticDataEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Controls the initialization and update of the statistics screen.
 *
 */
public class StatisticsScreen {

    public StatisticsFragment fragment;
    private int mWhiteColor;
    private int mPhilipsDarkBlueColor;
    private int mGreenColor;

    /**
     * Constructor
     *
     * @param fragment
     */
    public StatisticsScreen(StatisticsFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Initializes the bar- and linechart in the root view and sets the values according to the given statistics data.
     *
     * @param rootView
     */
    public void buildScreen(ViewGroup rootView) {
        // Colors are resolved here rather than in the constructor because the configure and data
        // methods read these fields, so buildScreen must run before any of them.
        mWhiteColor = ContextCompat.getColor(fragment.getMainActivity(), android.R.color.white);
        mPhilipsDarkBlueColor = ContextCompat.getColor(fragment.getMainActivity(), R.color.uikit_philips_dark_blue);
        mGreenColor = ContextCompat.getColor(fragment.getMainActivity(), R.color.uikit_philips_bright_green);

        final String weekLegendText = fragment.getString(R.string.statistics_weekchart_legendtext);
        final String monthLegendText = fragment.getString(R.string.statistics_monthchart_legendtext);
        // The same list feeds both charts, so it needs at least 30 entries (indices 0 to 29), or
        // setLineChartData throws IndexOutOfBoundsException.
        List<StatisticDataEntry> statisticData = fragment.getStatisticData();

        // get chart objects
        BarChart barChart7Days = (BarChart) rootView.findViewById(R.id.statistics_bar_chart_last7days);
        // The layout id says bar chart, but the view is cast to LineChart, so the layout must
        // declare a line chart under this id or the cast fails at runtime.
        LineChart lineChart30days = (LineChart) rootView.findViewById(R.id.statistics_bar_chart_last30days);

        // configure the charts
        configureBarChart(barChart7Days, true);
        configureLineChart(lineChart30days);

        // set data
        setBarChartData(barChart7Days, statisticData, 7, weekLegendText);
        setLineChartData(lineChart30days, statisticData, 30, monthLegendText);
    }

    private void configureLineChart(LineChart chart) {
        configureGenericChart(chart);

        // configure yAxis (left)
        YAxis axisLeft = chart.getAxisLeft();
        // This must follow configureGenericChart, which has just disabled the left axis.
        axisLeft.setEnabled(true);
        axisLeft.setTextColor(mWhiteColor);
    }

    private void configureBarChart(BarChart barChart, boolean valueAboveBar) {
        configureGenericChart(barChart);

        // general barchart settings
        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(valueAboveBar);
    }

    /**
     * Shared setup for both chart types. It hides both y axes, so callers that want an axis must
     * re-enable it after this call, as configureLineChart does.
     */
    private void configureGenericChart(BarLineChartBase chart) {
        // general chart settings
        chart.setDrawGridBackground(true);
        chart.setDescription("");
        chart.setGridBackgroundColor(mPhilipsDarkBlueColor);
        chart.setDrawBorders(false);

        // disable highlighting, scaling and panning
        chart.setMaxVisibleValueCount(20);
        chart.setHighlightPerDragEnabled(false);
        chart.setHighlightPerTapEnabled(false);
        chart.setScaleEnabled(false);
        chart.setDragEnabled(false);

        // configure xAxis
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(mWhiteColor);

        // disable both y axes
        YAxis axisLeft = chart.getAxisLeft();
        axisLeft.setEnabled(false);

        YAxis axisRight = chart.getAxisRight();
        axisRight.setEnabled(false);

        // configure legend
        Legend legend = chart.getLegend();
        legend.setTextColor(mWhiteColor);
    }

    private void setBarChartData(BarChart barChart, List<StatisticDataEntry> data, int numberOfDays, String legendText) {
        // prepare lists for xVals and yVals
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<BarEntry> yVals = new ArrayList<>();

        // fill data from given statisticData entry
        int xIndex = 0;
        // The loop runs numberOfDays times, from index numberOfDays - 1 down to 0, in reverse list
        // order, so index 0 ends up rightmost.
        for (int i = numberOfDays - 1; i >= 0; i--) {
            // The list must hold at least numberOfDays entries.
            StatisticDataEntry entry = data.get(i);
            String day = entry.getDay();
            xVals.add(day);

            // create bar entry out of entry data
            BarEntry bEntry = new BarEntry(entry.getNumberOfCleans(), xIndex);
            yVals.add(bEntry);

            xIndex++;
        }

        // configure DataSet
        BarDataSet ySet = new BarDataSet(yVals, legendText);
        // Gap between bars as a percentage of each bar slot.
        ySet.setBarSpacePercent(35f);
        ySet.setValueTextColor(mWhiteColor);
        ySet.setColor(mGreenColor);

        // create and prepare chart data
        ArrayList<BarDataSet> dataSets = new ArrayList<>();
        dataSets.add(ySet);
        BarData barData = new BarData(xVals, dataSets);

        // configure BarData object
        barData.setValueTextSize(10f);
        barData.setValueTextColor(mWhiteColor);

        // set configured data to chart
        barChart.setData(barData);
    }

    private void setLineChartData(LineChart chart, List<StatisticDataEntry> data, int numberOfDays, String legendText) {
        // prepare lists for xVals and yVals
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Entry> yVals = new ArrayList<>();

        // fill data from given statisticData entry
        int xIndex = 0;
        // Same reversed walk as the bar chart. For 30 it reads 30 entries, indices 29..0.
        for (int i = numberOfDays - 1; i >= 0; i--) {
            StatisticDataEntry entry = data.get(i);
            String day = entry.getDay();
            xVals.add(day);

            // create line entry out of entry data
            Entry lineEntry = new Entry(entry.getNumberOfCleans(), xIndex);
            yVals.add(lineEntry);

            xIndex++;
        }

        // configure DataSet
        LineDataSet ySet = new LineDataSet(yVals, legendText);
        ySet.setDrawCircles(false);
        ySet.setDrawCircleHole(false);
        ySet.setDrawCubic(true);
        ySet.setColor(mGreenColor);
        ySet.setDrawFilled(true);
        ySet.setFillColor(mGreenColor);
        // 255 is full opacity, so the fill fully covers the grid background under the curve.
        ySet.setFillAlpha(255);
        ySet.setDrawValues(true);
        ySet.setValueTextColor(mWhiteColor);

        // create and prepare chart data
        LineData lineData = new LineData(xVals, ySet);

        // configure LineData object
        lineData.setValueTextSize(10f);
        lineData.setDrawValues(true);
        lineData.setValueTextColor(mWhiteColor);

        // set configured data to chart
        chart.setData(lineData);
    }
}
