/*
 * Labels the value like gain, with at most one decimal plus " dB", or "- dB" when not
 * configurable, and uses factor 60, but passes a null parameter type.
 */
package jp.melvalia.lib.baristacore.model.equalizer.parameters;

import java.text.DecimalFormat;

public class MasterGain extends Parameter {

	private static final int FACTOR = 60;

	private final DecimalFormat mDecimalFormat = new DecimalFormat();

	public MasterGain() {
		super(null);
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
