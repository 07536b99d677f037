// Stand-in for the device library's EQ parameter kinds, written from the parameter classes in this app.
package jp.melvalia.lib.baristacore.model.equalizer.parameters;

public enum ParameterType {
    GAIN,
    QUALITY
}
