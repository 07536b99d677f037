/*
 * Turns Bluetooth broadcasts into Listener callbacks. getActionFilter builds a filter of the
 * adapter state action and the custom A2DP, headset and Gaia actions this receiver understands.
 * onReceive drops intents that lack an action or extras, then offers the action to four handlers
 * in turn and stops at the first that returns true. Profile availability callbacks get their
 * proxies from the BluetoothLink singleton rather than from the intent. The listener is optional:
 * without one no callback is made, though adapter state and Gaia changes are still logged.
 */
package jp.melvalia.lib.baristacore.receiver;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import jp.melvalia.lib.baristacore.service.BluetoothLink;
import jp.melvalia.lib.baristacore.util.Utils;

public class ConnectionStateReceiver extends BroadcastReceiver {

	private static final String TAG = "ConnectionStateReceiver";

	/**
	 * Receives the callbacks; stays null after the no-argument constructor, so every callback site
	 * checks it first.
	 */
	private Listener mListener;

	/**
	 * Lists the nine actions the handlers match: the system adapter state change plus the custom
	 * A2DP, headset and Gaia actions.
	 */
	public static IntentFilter getActionFilter() {
		IntentFilter actionFilter = new IntentFilter();
		actionFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		actionFilter.addAction("jp.melvalia.barista.ACTION_A2DP_SERVICE");
		actionFilter.addAction("jp.melvalia.barista.ACTION_A2DP_CONNECTION");
		actionFilter.addAction("jp.melvalia.barista.ACTION_A2DP_AUDIO");
		actionFilter.addAction("jp.melvalia.barista.ACTION_HEADSET_SERVICE");
		actionFilter.addAction("jp.melvalia.barista.ACTION_HEADSET_CONNECTION");
		actionFilter.addAction("jp.melvalia.barista.ACTION_HEADSET_AUDIO");

		actionFilter.addAction("jp.melvalia.lib.baristacore.gaia.action.CONNECTION_STATE_CHANGED");
		actionFilter.addAction("jp.melvalia.lib.baristacore.gaia.action.SESSION_STATE_CHANGED_");

		return actionFilter;
	}

	public ConnectionStateReceiver(Listener listener) {
		mListener = listener;
	}

	public ConnectionStateReceiver() {
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Utils.LogDebug(TAG, "onReceive");
		String action = intent.getAction();
		Bundle extras = intent.getExtras();
		// Every handler reads extras, so an intent without them, or without an action, is dropped
		// before any handler runs.
		if (action == null || extras == null) {
			return;
		}

		Utils.LogDebug(TAG, "onReceive action: " + action);

		// Handlers are tried in order and the first to return true ends the chain; each checks the
		// action itself, so no two handlers act on the same action.
		if (handleStateAction(action, extras)) {
			return;
		}

		if (handleA2dpAction(action, extras)) {
			return;
		}

		if (handleHeadsetAction(action, extras)) {
			return;
		}

		if (handleGaiaAction(action, extras)) {
			return;
		}
	}

	private boolean handleStateAction(String action, Bundle extras) {
		if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			// A missing EXTRA_STATE reads as BluetoothAdapter.ERROR, which is only logged;
			// STATE_ON and STATE_OFF are the only states that reach the listener.
			int state = extras.getInt(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
			Utils.LogDebug(TAG, "state: "+ state);
			if (state == BluetoothAdapter.ERROR) {
				Utils.LogDebug(TAG, "error");
			} else {
				switch (state) {
				case BluetoothAdapter.STATE_TURNING_ON:
					Utils.LogDebug(TAG, "Turning Bluetooth on...");
					break;
				case BluetoothAdapter.STATE_ON:
					Utils.LogDebug(TAG, "Bluetooth on");
					if (mListener != null) {
						mListener.onBluetoothEnabled();
					}
					break;
				case BluetoothAdapter.STATE_TURNING_OFF:
					Utils.LogDebug(TAG, "Turning Bluetooth off...");
					break;
				case BluetoothAdapter.STATE_OFF:
					Utils.LogDebug(TAG, "Bluetooth off");
					if (mListener != null) {
						mListener.onBluetoothDisabled();
					}
					break;
				default:
					break;
				}
			}
		}
		// Returns false even after an adapter state change, so onReceive still passes that intent
		// to the other three handlers, none of which match it.
		return false;
	}

	private boolean handleA2dpAction(String action, Bundle extras) {
		// Without a listener the A2DP actions are not claimed and fall through to the later
		// handlers, which don't match them.
		if (mListener == null) return false;

		// The device is read with the custom EXTRA_DEVICE key before the action is known; the
		// service action doesn't use it.
		BluetoothDevice bluetoothDevice = extras.getParcelable("jp.melvalia.barista.EXTRA_DEVICE");
		if (action.equals("jp.melvalia.barista.ACTION_A2DP_SERVICE")) {
			if (extras.getBoolean("jp.melvalia.barista.EXTRA_SERVICE_AVAILABLE")) {
				// The profile passed on comes from the BluetoothLink singleton, not from the
				// intent.
				mListener.onBluetoothAudioAvailable(
						BluetoothLink.getInstance().getA2dpProfile()
				);
			} else {
				mListener.onBluetoothAudioUnavailable(
						BluetoothLink.getInstance().getA2dpProfile()
				);
			}
		} else if (action.equals("jp.melvalia.barista.ACTION_A2DP_CONNECTION")) {
			// A connection or audio intent without a device still returns true but reaches no
			// callback.
			if (bluetoothDevice != null) {
				if (extras.getBoolean("jp.melvalia.barista.EXTRA_CONNECTION_CONNECTED")) {
					mListener.onBluetoothAudioConnected(bluetoothDevice);
				} else {
					mListener.onBluetoothAudioDisconnected(bluetoothDevice);
				}
			}
		} else if (action.equals("jp.melvalia.barista.ACTION_A2DP_AUDIO")) {
			if (bluetoothDevice != null) {
				if (extras.getBoolean("jp.melvalia.barista.EXTRA_AUDIO_STREAMED")) {
					mListener.onBluetoothAudioStartPlaying(bluetoothDevice);
				} else {
					mListener.onBluetoothAudioStopPlaying(bluetoothDevice);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private boolean handleHeadsetAction(String action, Bundle extras) {
		if (mListener == null) return false;

		// Mirrors the A2DP handler with the same extra keys; EXTRA_AUDIO_STREAMED here maps to
		// headset session opened or closed.
		BluetoothDevice bluetoothDevice = extras.getParcelable("jp.melvalia.barista.EXTRA_DEVICE");
		if (action.equals("jp.melvalia.barista.ACTION_HEADSET_SERVICE")) {
			if (extras.getBoolean("jp.melvalia.barista.EXTRA_SERVICE_AVAILABLE")) {
				mListener.onBluetoothHeadsetAvailable(
						BluetoothLink.getInstance().getHeadsetProfile()
				);
			} else {
				mListener.onBluetoothHeadsetUnavailable(
						BluetoothLink.getInstance().getHeadsetProfile()
				);
			}
		} else if (action.equals("jp.melvalia.barista.ACTION_HEADSET_CONNECTION")) {
			if (bluetoothDevice != null) {
				if (extras.getBoolean("jp.melvalia.barista.EXTRA_CONNECTION_CONNECTED")) {
					mListener.onBluetoothHeadsetConnected(bluetoothDevice);
				} else {
					mListener.onBluetoothHeadsetDisconnected(bluetoothDevice);
				}
			}
		} else if (action.equals("jp.melvalia.barista.ACTION_HEADSET_AUDIO")) {
			if (bluetoothDevice != null) {
				if (extras.getBoolean("jp.melvalia.barista.EXTRA_AUDIO_STREAMED")) {
					mListener.onBluetoothHeadsetSessionOpened(bluetoothDevice);
				} else {
					mListener.onBluetoothHeadsetSessionClosed(bluetoothDevice);
				}
			}
		} else {
			return false;
		}
		return true;
	}

	private boolean handleGaiaAction(String action, Bundle extras) {
		// Gaia connection states: 0 disconnected, 1 connecting, 2 connected, 3 disconnecting
		int state = extras.getInt("jp.melvalia.lib.baristacore.gaia.extra.STATE");
		if (action.equals("jp.melvalia.lib.baristacore.gaia.action.CONNECTION_STATE_CHANGED")) {

			String string_state;
			if (state == 2) {
				string_state = "CONNECTED";
			} else if (state == 1) {
				string_state = "CONNECTING";
			} else if (state == 0) {
				string_state = "DISCONNECTED";
			} else if (state == 3) {
				string_state = "DISCONNECTING";
			} else {
				string_state = "Unknown";
			}
			Utils.LogDebug(TAG, "BluetoothGaia.ACTION_CONNECTION_STATE_CHANGED: "+ string_state);

			// Unlike the A2DP and headset actions, Gaia connection intents carry the device under
			// the platform BluetoothDevice.EXTRA_DEVICE key.
			BluetoothDevice device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
			if (device == null || mListener == null) {
				return true;
			}
			// Connecting and disconnecting are only logged; the listener hears of states 2 and 0
			// alone, and only when a device is present.
			if (state == 2) {
				mListener.onGaiaConnected(device);
			} else if (state == 0) {
				mListener.onGaiaDisconnected(device);
			}

		} else if (action.equals("jp.melvalia.lib.baristacore.gaia.action.SESSION_STATE_CHANGED_")) {

			Utils.LogDebug(TAG, "BluetoothGaia.ACTION_SESSION_STATE_CHANGED");

			// 1 means the session has been opened
			if (state == 1 && mListener != null) {
				mListener.onGaiaSessionOpened();
			}
		} else {
			return false;
		}
		return true;
	}

	/**
	 * Callbacks made from onReceive; the Gaia session callback takes no device because the session
	 * intent's device is never read.
	 */
	public interface Listener {
		void onBluetoothEnabled();

		void onBluetoothDisabled();

		void onBluetoothAudioAvailable(BluetoothA2dp a2dp);

		void onBluetoothAudioUnavailable(BluetoothA2dp a2dp);

		void onBluetoothAudioConnected(BluetoothDevice device);

		void onBluetoothAudioDisconnected(BluetoothDevice device);

		void onBluetoothAudioStartPlaying(BluetoothDevice device);

		void onBluetoothAudioStopPlaying(BluetoothDevice device);

		void onBluetoothHeadsetAvailable(BluetoothHeadset headset);

		void onBluetoothHeadsetUnavailable(BluetoothHeadset headset);

		void onBluetoothHeadsetConnected(BluetoothDevice device);

		void onBluetoothHeadsetDisconnected(BluetoothDevice device);

		void onBluetoothHeadsetSessionOpened(BluetoothDevice device);

		void onBluetoothHeadsetSessionClosed(BluetoothDevice device);

		void onGaiaConnected(BluetoothDevice device);

		void onGaiaDisconnected(BluetoothDevice device);

		void onGaiaSessionOpened();
	}
}
