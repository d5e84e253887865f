/*
 * Decodes an encoded polyline string into coordinates. Each point is a latitude delta followed by
 * a longitude delta. Each delta is split into 5-bit chunks carried in characters offset by 63. The
 * running sums, divided by 100000, give degrees.
 */
package com.cyvevia.k2.mobile;

import java.util.ArrayList;

public class Polyline {

    /**
     * Decodes an encoded polyline into a list of coordinates.
     * @param encoded The polyline to decode
     */
    public static ArrayList<Coordinate> decode(final String encoded) {

        final ArrayList<Coordinate> track = new ArrayList<>();
        int index = 0;
        int lat = 0, lng = 0;

        // An empty string yields an empty list. Input that ends partway through a value makes
        // charAt throw StringIndexOutOfBoundsException.
        while (index < encoded.length()) {
            int b, shift = 0, result = 0;
            
            do {
                // Subtracting 63 leaves a 6-bit value. Bit 0x20 means another chunk follows, and
                // the low 5 bits are placed least significant first. For example, '_' (95) gives
                // 32: a zero chunk with the continuation bit set.
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            
            // The lowest bit carries the sign. For example, 3 gives ~1 = -2, and 4 gives 2.
            final int dlat = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            
            lat += dlat;
            shift = 0;
            result = 0;
            
            do {
                b = encoded.charAt(index++) - 63;
                result |= (b & 0x1f) << shift;
                shift += 5;
            } while (b >= 0x20);
            
            final int dlng = (((result & 1) != 0) ? ~(result >> 1) : (result >> 1));
            
            lng += dlng;

            // For example, a running sum of 3850000 becomes 38.5.
            final Double latAsDouble = lat / 1E5;
            final Double lngAsDouble = lng / 1E5;
            
            track.add(new Coordinate(latAsDouble, lngAsDouble));
        }
        
        return track;
    }

}
