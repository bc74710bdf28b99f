/*
 * Shifts a WGS-84 longitude/latitude pair into GCJ-02 coordinates using a polynomial-and-sine
 * offset model, returning points outside a fixed box unchanged. Both the input and the result Pair
 * hold longitude first, latitude second.
 */
package com.talderex.frodo.subject.util;

import android.util.Pair;

public class GeoUtils {
    static double semiMajorAxis = 6378245.0;
    static double eccentricitySquared = 0.006693421622965943;

    public static Pair<Double, Double> wgs84ToGcj02(double wgsLon, double wgsLat) {
        // The box is open: only longitudes strictly between 73.66 and 135.05 and latitudes
        // strictly between 3.86 and 53.55 are shifted, so (0, 0) or (73.66, 30) come back exactly
        // as given.
        boolean out = !(wgsLon > 73.66 && wgsLon < 135.05 && wgsLat > 3.86 && wgsLat < 53.55);
        if (out) {
            return new Pair<Double, Double>(wgsLon, wgsLat);
        }
        // Both raw offsets are polynomials plus sine series in the distance from longitude 105 and
        // latitude 35; the radius divisions below turn them into degrees.
        double dLat = -100.0 + 2.0 * (wgsLon - 105.0) + 3.0 * (wgsLat - 35.0) + 0.2 * (wgsLat - 35.0) * (wgsLat - 35.0) + 0.1 * (wgsLon - 105.0) * (wgsLat - 35.0) + 0.2 * Math.sqrt(Math.abs(wgsLon - 105.0));
        dLat = dLat + (20.0 * Math.sin(6.0 * (wgsLon - 105.0) * Math.PI) + 20.0 * Math.sin(2.0 * (wgsLon - 105.0) * Math.PI)) * 2.0 / 3.0;
        dLat = dLat + (20.0 * Math.sin((wgsLat - 35.0) * Math.PI) + 40.0 * Math.sin((wgsLat - 35.0) / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLat = dLat + (160.0 * Math.sin((wgsLat - 35.0) / 12.0 * Math.PI) + 320 * Math.sin((wgsLat - 35.0) * Math.PI / 30.0)) * 2.0 / 3.0;
        double dLon = 300.0 + 1.0 * (wgsLon - 105.0) + 2.0 * (wgsLat - 35.0) + 0.1 * (wgsLon - 105.0) * (wgsLon - 105.0) + 0.1 * (wgsLon - 105.0) * (wgsLat - 35.0) + 0.1 * Math.sqrt(Math.abs(wgsLon - 105.0));
        dLon = dLon + (20.0 * Math.sin(6.0 * (wgsLon - 105.0) * Math.PI) + 20.0 * Math.sin(2.0 * (wgsLon - 105.0) * Math.PI)) * 2.0 / 3.0;
        dLon = dLon + (20.0 * Math.sin((wgsLon - 105.0) * Math.PI) + 40.0 * Math.sin((wgsLon - 105.0) / 3.0 * Math.PI)) * 2.0 / 3.0;
        dLon = dLon + (150.0 * Math.sin((wgsLon - 105.0) / 12.0 * Math.PI) + 300.0 * Math.sin((wgsLon - 105.0) / 30.0 * Math.PI)) * 2.0 / 3.0;
        double radLat = wgsLat / 180.0 * Math.PI;
        double magic = Math.sin(radLat);
        magic = 1 - eccentricitySquared * magic * magic;
        double sqrtMagic = Math.sqrt(magic);
        // Dividing by the meridian radius of curvature a(1 - e²)/(1 - e² sin²φ)^1.5 times π/180
        // turns the latitude offset into degrees, with a = semiMajorAxis and e² =
        // eccentricitySquared.
        dLat = (dLat * 180.0) / ((semiMajorAxis * (1 - eccentricitySquared)) / (magic * sqrtMagic) * Math.PI);
        // The longitude offset uses the prime-vertical radius a/sqrt(1 - e² sin²φ) scaled by cos
        // φ; the box keeps φ below 53.55 degrees, so cos φ never nears zero.
        dLon = (dLon * 180.0) / (semiMajorAxis / sqrtMagic * Math.cos(radLat) * Math.PI);
        Double gcjWgsLon = wgsLon + dLon;
        Double gcjWgsLat = wgsLat + dLat;
        return new Pair<Double, Double>(gcjWgsLon, gcjWgsLat);
    }
}
