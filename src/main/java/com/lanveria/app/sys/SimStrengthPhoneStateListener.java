package com.lanveria.app.sys;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

import com.lanveria.engine.made.Dict;

/**
 * Writes the SIM signal level, 0 to 4, to Dict SignalStrength sim.
 */
public class SimStrengthPhoneStateListener extends PhoneStateListener {
    @Override
    public void onSignalStrengthsChanged(SignalStrength signalStrength) {
        Dict.setInt("SignalStrength", "sim", signalStrength.getLevel());
    }
}
