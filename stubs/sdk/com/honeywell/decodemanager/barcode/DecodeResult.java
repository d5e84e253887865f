// Stand-in for the Honeywell DecodeManager SDK on a device (the vendor's library is not in any registry).
package com.honeywell.decodemanager.barcode;

public class DecodeResult {
    public String barcodeData;
}
