package com.app.theschooler.animation;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

/**
 * Slides a map marker to a new position instead of letting it jump.
 */
public class MarkerAnimation {

    private static final float DURATION_MS = 1000;

    /**
     * Moves the marker from where it is now to finalPosition over about a second, on the main
     * thread. The last step puts it exactly on finalPosition.
     */
    public static void animateMarkerToGB(final Marker marker, final LatLng finalPosition, final LatLngInterpolator latLngInterpolator) {
        final LatLng startPosition = marker.getPosition();
        final Handler handler = new Handler(Looper.getMainLooper());
        final long start = SystemClock.uptimeMillis();
        final Interpolator interpolator = new AccelerateDecelerateInterpolator();

        handler.post(new Runnable() {
            @Override
            public void run() {
                // Calculate progress using the interpolator.
                long elapsed = SystemClock.uptimeMillis() - start;
                float t = elapsed / DURATION_MS;

                if (t >= 1 || startPosition == null) {
                    marker.setPosition(finalPosition);
                    return;
                }

                float v = interpolator.getInterpolation(t);
                marker.setPosition(latLngInterpolator.interpolate(v, startPosition, finalPosition));

                // Repeat till progress is complete, about 60 frames a second.
                handler.postDelayed(this, 16);
            }
        });
    }
}
