/*
 * A Parameter of type QUALITY labelled with at most two decimals and no unit (0.7 gives "0.7"), or
 * "-" when not configurable; factor 4096.
 */
package jp.melvalia.lib.baristacore.model.equalizer.parameters;

import java.text.DecimalFormat;

public class Quality extends Parameter {

	private static final int FACTOR = 4096;

	private final DecimalFormat mDecimalFormat = new DecimalFormat();

	public Quality() {
		super(ParameterType.QUALITY);
	}

	@Override
	String getLabel(double value) {
		if (isConfigurable) {
			mDecimalFormat.setMaximumFractionDigits(2);
			return mDecimalFormat.format(value);
		} else {
			return "-";
		}
	}

	@Override
	public int getFactor() {
		return FACTOR;
	}

}
