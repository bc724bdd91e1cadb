/*
 * Draws step-frequency zones for the session selected in the history as a pie chart of time per
 * zone and a line graph of smoothed cadence. Subclasses supply the zone view model through
 * createViewModel, and onCreateView binds it to the layout. The graph colors each part of the line
 * by which zone threshold the value reaches. onAction fills the pie once, on the first action that
 * has zone data, and redraws the graph every time. refresh redraws only the graph. highlightZone
 * and highlightAllZones toggle the isActive flag of the pie slices.
 */
package com.dradatro.android.pedometer.fragments;

import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dradatro.android.common.fragments.base.ActionCallback;
import com.dradatro.android.pedometer.ads.AdFragment;
import com.dradatro.android.pedometer.pro.R;
import com.dradatro.android.pedometer.helper.StepFrequencyCalculator;
import com.dradatro.android.pedometer.view.GraphView;
import com.dradatro.android.pedometer.view.PieChartElement;
import com.dradatro.android.pedometer.view.PieChartView;
import com.dradatro.android.pedometer.viewmodel.PedometerViewModel;
import com.dradatro.android.pedometer.viewmodel.SessionDetailViewModel;
import com.dradatro.android.pedometer.viewmodel.StepFrequencyZonesViewModel;

import gueei.binding.Binder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractStepFrequencyFragment extends AdFragment implements ActionCallback {

	private PieChartView pieChart;
	/**
	 * Set once per view creation from createViewModel. When it is null, no view is built and the
	 * graph's color lookup falls back to grey.
	 */
	private StepFrequencyZonesViewModel viewModel;
	private View rootView;
	/**
	 * One-shot flag. Once it is true, updatePieChart returns early, so the slices keep their first
	 * values for the rest of this fragment's life.
	 */
	private boolean zonesLoaded = false;
	private GraphView graphView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	viewModel = createViewModel();

    	// With no view model, this returns a null view, so nothing below runs and pieChart and
    	// graphView stay null.
    	if (viewModel == null) {
    		return null;
    	}

        rootView =  Binder.inflateView(getActivity(), R.layout.fragment_session_step_frequency_zones, container, false);
        rootView = Binder.bindView(getActivity(), rootView, viewModel);

        pieChart = (PieChartView) rootView.findViewById(R.id.chartfragment_piechart);

        // Graph colors in zone order: 0 to 4 are the easy through redline zones and 5 is the grey
        // fallback. The pie lists grey first instead, so its indices are shifted by one against
        // this array.
        final int[] colors = { getResources().getColor(R.color.heart_rate_zone_easy),
									getResources().getColor(R.color.heart_rate_zone_fatburning),
									getResources().getColor(R.color.heart_rate_zone_aerobic),
									getResources().getColor(R.color.heart_rate_zone_anaerobic),
									getResources().getColor(R.color.heart_rate_zone_redline),
									getResources().getColor(R.color.grey)
							  };

        graphView = new GraphView(getActivity()) {
            @Override
            public int getLineColor(float value, int idx) {
            	// Maps a value to a zone by testing thresholds from level5 down to level1. For
            	// example, with levels 60, 80, 100, 120 and 140, a value of 105 first passes the
            	// level3 test and gets colors[2]. A value below level1 gets grey.
            	if (viewModel==null || viewModel.level5.get()==null) return colors[5];
            	if (value >= viewModel.level5.get()) return colors[4];
        		else if (value >= viewModel.level4.get()) return colors[3];
        		else if (value >= viewModel.level3.get()) return colors[2];
        		else if (value >= viewModel.level2.get()) return colors[1];
        		else if (value >= viewModel.level1.get()) return colors[0];
        		else return colors[5];
            }

        	@Override
        	public void preparePaint(Paint paint, int x, int y, int curve, float heightFrom, float heightTo, float maxY, float maxYno) {
        		super.preparePaint(paint, x, y, curve, heightFrom, heightTo, maxY, maxYno);
        		 paint.setPathEffect(new CornerPathEffect(57));
            	 paint.setStrokeWidth(4);
            	 paint.setStyle(android.graphics.Paint.Style.STROKE);
            	 paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
            	 paint.setStrokeCap(android.graphics.Paint.Cap.ROUND);
            	 paint.setAntiAlias(true);
            	 paint.setShadowLayer(1, 0.0f, 1.5f, 0xff000000);

            	 // Builds a 20-stop vertical gradient from the line's colors. Stop 0 uses maxYno
            	 // and the last stop uses maxY. The middle stops start at maxYno and step down by
            	 // (maxYno - maxY) / 20. For example, 120 and 80 give a step of 2, so stops 1 to
            	 // 18 sample 120, 118, down to 86.
            	 int[] lineColors = new int[20];
            	 lineColors[0] = getLineColor(maxYno, 0);
            	 lineColors[lineColors.length-1] = getLineColor(maxY, 0);
            	 float lineColorIncrement = (maxYno - maxY)/lineColors.length;

            	 for (int i=1; i<lineColors.length-1;i++) {
            		 lineColors[i] = getLineColor(maxYno, 0);
            		 maxYno-=lineColorIncrement;
            	 }
             	 // The gradient runs from y = curve to curve + heightTo, and CLAMP repeats the end
             	 // colors outside that band.
             	 paint.setShader(new LinearGradient(0, curve, 0, curve+heightTo, lineColors, null, Shader.TileMode.CLAMP));
        	}

          @Override
          public Paint prepareLabelPaint(int curve, Paint paint, int idx) {
        	  // Label color uses the same threshold mapping, with idx passed as the value being
        	  // classified.
        	  paint.setColor(getLineColor(idx, curve));
              return paint;
          }
        };
        ((ViewGroup) rootView.findViewById(R.id.chartfragment_graph)).addView(graphView);

        return rootView;
	}

	@Override
	public void onAction() {
		// The pie chart must be updated before zonesLoaded is set, because updatePieChart returns
		// early once zonesLoaded is true. This means the pie is only filled on the first action
		// that has zone data.
		updatePieChart();
		if (!zonesLoaded && viewModel != null && viewModel.zone1Time.get() != null) {
			zonesLoaded = true;
		}
		// Unlike the pie, the graph is recomputed on every action, so it follows the current
		// selection.
		updateGraph();
	}

	public void refresh() {
		updateGraph();
	}

	private void updatePieChart() {
		if ((viewModel == null) || (viewModel.zone1Time.get() == null) || zonesLoaded)
			return;

		// The first list fixes each slice's color and order: grey for other, then zones 1 to 5.
		// Indices 0 to 5 are the same ones highlightZone uses.
		List<PieChartElement> elements = new ArrayList<PieChartElement>();
		elements.add(new PieChartElement(getResources().getColor(R.color.grey), 0.0f));
		elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_easy), 0.0f));
		elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_fatburning)));
		elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), 0.0f));
		elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), 0.0f));
		elements.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), 0.0f));
		pieChart.setElements(elements);
		// The sum is the total of all six percentages. For example, 10 + 20 + 30 + 25 + 10 + 5
		// gives 100, and each slice's share is its value against this sum.
		pieChart.setSum(viewModel.zone1Percentage.get() + viewModel.zone2Percentage.get() + viewModel.zone3Percentage.get() + viewModel.zone4Percentage.get() + viewModel.zone5Percentage.get() + viewModel.zoneOtherPercentage.get());

		List<PieChartElement> zoneValues = new ArrayList<PieChartElement>();
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.grey), viewModel.zoneOtherPercentage.get()));
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_easy), viewModel.zone1Percentage.get()));
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_fatburning), viewModel.zone2Percentage.get()));
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_aerobic), viewModel.zone3Percentage.get()));
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_anaerobic), viewModel.zone4Percentage.get()));
		zoneValues.add(new PieChartElement(getResources().getColor(R.color.heart_rate_zone_redline), viewModel.zone5Percentage.get()));

		// The values are written by position into the elements just set. This relies on both lists
		// having the same order.
		for (int i=0; i<zoneValues.size(); i++) {
			pieChart.setValue(i, zoneValues.get(i).value, 0);
		}
	}

	private void updateGraph() {

		// Reads the session currently selected in the history view model. The fragment therefore
		// depends on HistoryFragment having created that model and on a child being selected.
		SessionDetailViewModel sessionDetailViewModel = (SessionDetailViewModel) PedometerViewModel.getInstance().getHistoryViewModel().selectedChild.get();
		StepFrequencyCalculator stepTreeDividers = new StepFrequencyCalculator(50);
		// The smoothed series covers the session's duration, truncated to an int. The 50 passed to
		// the calculator sets its smoothing parameter.
		float[] values = stepTreeDividers.getSmoothedStepFrequency(sessionDetailViewModel.stepTrace, sessionDetailViewModel.duration.get().intValue());

		// Series 2 is drawn as a stroke, and the x axis is scaled to the full session duration.
		graphView.setValues(2, values, false);
		graphView.setStyle(2, Paint.Style.STROKE);

		graphView.setXMax(sessionDetailViewModel.duration.get());
		graphView.invalidate();
	}

	protected abstract StepFrequencyZonesViewModel createViewModel();

	/**
	 * Marks only the slice at zoneIdx as active and all others inactive. The counter advances only
	 * for non-null elements, so the index counts actual slices.
	 */
	public void highlightZone(int zoneIdx) {
		if (pieChart.getElements() != null) {

			int i = 0;
			for (PieChartElement element : pieChart.getElements()) {
				if (element == null)
					continue;

				if (zoneIdx == i) {
					element.isActive = true;
				} else {
					element.isActive = false;
				}
				i++;
			}
			pieChart.invalidate();
		}
	}

	/**
	 * Reactivates every slice, which undoes a previous highlightZone.
	 */
	public void highlightAllZones() {
		if (pieChart == null || pieChart.getElements() == null) {
			return;
		}

		for (PieChartElement element : pieChart.getElements()) {
			element.isActive = true;
		}
		pieChart.invalidate();
	}
}
