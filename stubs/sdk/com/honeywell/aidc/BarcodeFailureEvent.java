// Stand-in for the Honeywell AIDC SDK on a device (the vendor's library is not in any registry).
package com.honeywell.aidc;

public final class BarcodeFailureEvent {
}
