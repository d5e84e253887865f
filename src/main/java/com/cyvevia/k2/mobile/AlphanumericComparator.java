/*
 * Orders strings so that runs of digits compare by numeric size and other runs compare
 * case-insensitively, putting "item2" before "item10". compare walks both strings in step, cutting
 * each into alternating digit and non-digit chunks with getChunk, and returns at the first chunk
 * pair that differs.
 */
package com.cyvevia.k2.mobile;

import java.util.Comparator;

public class AlphanumericComparator implements Comparator<String> {
    /**
     * Returns the longest run from marker that is all ASCII digits or all non-digits; callers keep
     * marker below slength, so the chunk is never empty.
     */
    private final String getChunk(String s, int slength, int marker) {
        StringBuilder chunk = new StringBuilder();
        char c = s.charAt(marker);
        chunk.append(c);
        marker++;
        if (isDigit(c)) {
            while (marker < slength) {
                c = s.charAt(marker);
                if (!isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        } else {
            while (marker < slength) {
                c = s.charAt(marker);
                if (isDigit(c))
                    break;
                chunk.append(c);
                marker++;
            }
        }
        return chunk.toString();
    }
    
    public int compare(String s1, String s2) {
        // instanceof is false for null, so a null argument makes the pair compare as equal instead
        // of throwing.
        if (!(s1 instanceof String) || !(s2 instanceof String)) {
            return 0;
        }
        
        int thisMarker = 0;
        int thatMarker = 0;
        int s1Length = s1.length();
        int s2Length = s2.length();
        
        while (thisMarker < s1Length && thatMarker < s2Length) {
            String thisChunk = getChunk(s1, s1Length, thisMarker);
            thisMarker += thisChunk.length();
 
            String thatChunk = getChunk(s2, s2Length, thatMarker);
            thatMarker += thatChunk.length();
            
            int result = 0;
            // Digit runs compare by length first, then digit by digit: "9" against "10" gives 1 -
            // 2 = -1. Leading zeros count toward length, so "007" sorts after "7".
            if (isDigit(thisChunk.charAt(0)) && isDigit(thatChunk.charAt(0))) {
                int thisChunkLength = thisChunk.length();
                result = thisChunkLength - thatChunk.length();
                if (result == 0) {
                    for (int i = 0; i < thisChunkLength; i++) {
                        result = thisChunk.charAt(i) - thatChunk.charAt(i);
                        if (result != 0) {
                            return result;
                        }
                    }
                }
            } else {
                result = thisChunk.compareToIgnoreCase(thatChunk);
            }
            
            if (result != 0)
                return result;
        }
        
        // Every compared chunk matched, so the shorter string sorts first: "a1" against "a1b"
        // gives 2 - 3 = -1.
        return s1Length - s2Length;
    }
    
    private final boolean isDigit(char ch) {
    	// 48 to 57 are the codes of '0' to '9', so only ASCII digits count.
    	return ch >= 48 && ch <= 57;
    }
}
