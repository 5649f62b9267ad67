/*
 * Turns raw accelerometer readings into a shake broadcast. The length of the acceleration vector
 * is divided by standard gravity and compared with the threshold. lastShake holds the
 * elapsed-realtime moment of the last broadcast, which throttles repeats. The stored context is
 * used only to send the broadcast.
 */
package com.renronia.stickman.Animations;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Accelerometer listener that broadcasts ChangeStateReceiver.ACTION_SHAKE_EVENT when the phone is
 * shaken: an acceleration of more than 2.5 g, at most once a second.
 */
public class ShakeDetecter implements SensorEventListener {
    private static final float SHAKE_THRESHOLD_GRAVITY = 2.5f;
    private static final long SHAKE_INTERVAL_MS = 1000;
    private Context context;
    private long lastShake;

    public ShakeDetecter(Context context) {
        this.context = context;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        // Gravity is part of the raw reading. Lying still (0, 0, 9.81) gives about 1.0 g. (30, 5,
        // 9.81) gives sqrt(1021.2) / 9.81, which is about 3.26 g and counts as a shake.
        double gForce = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
        // elapsedRealtime is monotonic, so changing the wall clock cannot stop or repeat a shake.
        long now = SystemClock.elapsedRealtime();
        // A lastShake of 0 means no shake yet. After that, more than 1000 ms must pass. A strong
        // reading inside the interval does not move lastShake.
        if (gForce > SHAKE_THRESHOLD_GRAVITY && (lastShake == 0 || now - lastShake > SHAKE_INTERVAL_MS)) {
            lastShake = now;
            context.sendBroadcast(new Intent(ChangeStateReceiver.ACTION_SHAKE_EVENT));
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
