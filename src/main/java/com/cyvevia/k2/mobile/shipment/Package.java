/*
 * Wraps one ShipmentPackage record as a changeable list item, answering its id, external ids,
 * active state and display texts from that record. The address, DLB and price item ids are always
 * 0 here, and getXXX_Id repeats the package id. The display name is built from the
 * package_singular string resource and the record's toString unless setDisplayName has stored an
 * override. setShipment writes the shipment into both this wrapper and the wrapped record.
 * getDisplayExtraName fills the SPA_ListDetails setting, used as a template, with the package's
 * field values.
 */
package com.cyvevia.k2.mobile.shipment;

import Fleet101.K2.Mobile.R;

import android.text.TextUtils;

import com.cyvevia.k2.mobile.data.ObjectList;
import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.Setting;
import com.cyvevia.k2.mobile.syncdata.ShipmentPackage;
import com.cyvevia.k2.mobile.utility.Util;

import java.util.List;

public class Package implements ChangeableItemsList.ChangeableItem<ShipmentPackage>{

    /**
     * Set only by the two-argument constructor; most methods here dereference it, so an instance
     * from the no-argument constructor must not be read until it has one.
     */
    private ShipmentPackage mPackage;
    List<Object> mOptions;
    /**
     * Null means the name is derived from the package; any non-null value, even an empty one, is
     * returned as it is.
     */
    private String mName = null;
    private boolean mIsVisible = true;
    private com.cyvevia.k2.mobile.syncdata.Shipment mShipment = null;

    public Package(){}

    public Package(ShipmentPackage spa, List<Object> options) {
        mPackage = spa;
        this.mOptions = options;
    }

    @Override
    public int getAdrId() {
        return 0;
    }

    @Override
    public int getDLBId() {
        return 0;
    }

    @Override
    public int getSpaId() {
        return mPackage.getSPA_Id();
    }

    @Override
    public int getSpiId() {
        return 0;
    }

    @Override
    public String getExternalId() {
        return mPackage.getSPA_ExternalId();
    }

    @Override
    public String getExternalIdRequest() {
        return mPackage.getSPA_ExternalIdRequest();
    }

    @Override
    public boolean getActive() {
        // Active only when the package is neither revoked nor abandoned; either flag alone makes
        // it inactive.
        return mPackage.getSPA_Revoked() == false && mPackage.getSPA_Abandoned() == false;
    }

    @Override
    public ShipmentPackage getObject() {
        return mPackage;
    }

    @Override
    public List<Object> getOptionsList() {
        return null;
    }

    @Override
    public String getDisplayName() {
        String defaultname = Util.getApplicationContext().getString(R.string.package_singular);
        String displayname = "";
        if (null == mName) {
            // With resource text P, an empty toString gives just "P", and a toString of "X" gives
            // "P (X)".
            displayname =(mPackage.toString().equals("")) ? defaultname : defaultname + " (" + mPackage.toString() + ")";
        } else {
            displayname = mName;
        }
        return displayname ;
    }

    @Override
    public void setDisplayName(String name) {
        mName = name;
    }

    @Override
    public Package newInstance() {
        // The new item shares nothing with this one: it has quantity 1, no options, no shipment
        // and no name override.
        ShipmentPackage sp = new ShipmentPackage();
        sp.setSPA_Quantity(1);
        return new Package(sp, null);
    }

    @Override
    public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() {
        return mShipment;
    }

    @Override
    public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment shipment) {
        // The wrapper and the record are kept on the same shipment, and getShipment reads the
        // wrapper's field.
        mShipment = shipment;
        mPackage.setShipment(shipment);
    }

    @Override
    public int getXXX_Id() {
        return mPackage.getSPA_Id();
    }

    @Override
    public String getDisplayName(DataContainer dc) {
        // The container is ignored, so this matches the no-argument display name.
        return getDisplayName();
    }

    @Override
    public boolean isVisible() {
        return mIsVisible;
    }

    @Override
    public void setVisible(boolean visible) {
        mIsVisible = visible;
    }

    @Override
    public boolean canCreateNew(DataContainer dc) {
        // Creating a package is refused when only a container is given but allowed for any
        // shipment in the overload below.
        return false;
    }

    @Override
    public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment s) {
        return true;
    }

    @Override
    public String getDisplayExtraName(DataContainer dataContainer) {
        ObjectList<Setting> settings = dataContainer.getSettings();
        // A missing or empty setting returns "" before the package is touched.
        String spaListdetails = Setting.getString("SPA_ListDetails", settings, "");
        if (TextUtils.isEmpty(spaListdetails))
            return "";
        // The container is attached to the package before any of the values below are read.
        mPackage.setDataContainer(dataContainer);
        // Tokens are replaced in this order by plain substring replacement, so a value inserted
        // earlier that contains a later token is also rewritten. Example: template "SPA_Quantity x
        // SPA_Text" with quantity 2 and a null text gives "2 x ". A null quantity becomes "-", a
        // null text field becomes "", and numeric fields go through Util.getDecimalString.
        return spaListdetails.replace("SPA_Quantity", mPackage.getSPA_Quantity() == null ? "-" : mPackage.getSPA_Quantity().toString())
                .replace("SPA_Weight", Util.getDecimalString(mPackage.getSPA_Weight()))
                .replace("SPA_Volume", Util.getDecimalString(mPackage.getSPA_Volume()))
                .replace("SPA_LoadMeter", Util.getDecimalString(mPackage.getSPA_LoadMeter()))
                .replace("SPA_Width", Util.getDecimalString(mPackage.getSPA_Width()))
                .replace("SPA_Height", Util.getDecimalString(mPackage.getSPA_Height()))
                .replace("SPA_Depth", Util.getDecimalString(mPackage.getSPA_Depth()))
                .replace("SPA_Area", Util.getDecimalString(mPackage.getSPA_Area()))
                .replace("SPA_ExtraDimension1", Util.getDecimalString(mPackage.getSPA_ExtraDimension1()))
                .replace("SPA_ExtraDimension2", Util.getDecimalString(mPackage.getSPA_ExtraDimension2()))
                .replace("SPA_ExtraDimension3", Util.getDecimalString(mPackage.getSPA_ExtraDimension3()))
                .replace("SPA_ExtraDimension4", Util.getDecimalString(mPackage.getSPA_ExtraDimension4()))
                .replace("SPA_ExtraDimension5", Util.getDecimalString(mPackage.getSPA_ExtraDimension5()))
                .replace("SPA_Text", mPackage.getSPA_Text() == null ? "" : mPackage.getSPA_Text())
                .replace("SPA_PackageType", mPackage.getSPA_PackageType() == null ? "" : mPackage.getSPA_PackageType())
                .replace("SPA_GoodsType",  mPackage.getSPA_GoodsType() == null ? "" : mPackage.getSPA_GoodsType())
                .replace("SPA_PackageId",  mPackage.getSPA_PackageId() == null ? "" : mPackage.getSPA_PackageId())
                .replace("SPA_AlertMessage",  mPackage.getSPA_AlertMessage() == null ? "" : mPackage.getSPA_AlertMessage())
                ;

    }

}
