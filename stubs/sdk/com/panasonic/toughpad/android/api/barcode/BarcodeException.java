// Stand-in for the Panasonic Toughpad SDK on a device (the vendor's library is not in any registry).
package com.panasonic.toughpad.android.api.barcode;

public class BarcodeException extends Exception {
}
