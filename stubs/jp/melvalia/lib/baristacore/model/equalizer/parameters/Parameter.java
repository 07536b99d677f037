// Stand-in for the device library's EQ parameter base class, written from Gain, MasterGain and
// Quality in this app.
package jp.melvalia.lib.baristacore.model.equalizer.parameters;

public abstract class Parameter {

    final ParameterType mType;

    /**
     * False until the device has reported the parameter; the labels then show a dash.
     */
    boolean isConfigurable;

    Parameter(ParameterType type) {
        mType = type;
    }

    abstract String getLabel(double value);

    public abstract int getFactor();
}
