// Stand-in for the Panasonic Toughpad SDK on a device (the vendor's library is not in any registry).
package com.panasonic.toughpad.android.api.barcode;

public final class BarcodeData {
    private final String symbology;
    private final String textData;

    BarcodeData(String symbology, String textData) {
        this.symbology = symbology;
        this.textData = textData;
    }

    public String getSymbology() {
        return symbology;
    }

    public String getTextData() {
        return textData;
    }
}
