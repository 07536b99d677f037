/*
 * A Parameter of type GAIN whose label shows the value with at most one decimal plus " dB" (6.0
 * gives "6 dB"), or "- dB" when not configurable; factor 60.
 */
package jp.melvalia.lib.baristacore.model.equalizer.parameters;

import java.text.DecimalFormat;

public class Gain extends Parameter {

	private static final int FACTOR = 60;

	private final DecimalFormat mDecimalFormat = new DecimalFormat();

	public Gain() {
		super(ParameterType.GAIN);
	}

	@Override
	String getLabel(double value) {
		if (isConfigurable) {
			mDecimalFormat.setMaximumFractionDigits(1);
			return mDecimalFormat.format(value) + " dB";
		} else {
			return "- dB";
		}
	}

	@Override
	public int getFactor() {
		return FACTOR;
	}

}
