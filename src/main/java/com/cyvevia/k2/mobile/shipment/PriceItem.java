/*
 * Wraps one ShipmentPriceItem as a changeable list item, answering the price item id and leaving
 * the address, DLB and package ids at 0. Its display name is the article name or a stored
 * override, and the container overload adds the material site name when one is found. setShipment
 * writes the shipment into both the wrapper and the record. A new price item can be created only
 * for a shipment that has at least one article not revoked.
 */
package com.cyvevia.k2.mobile.shipment;

import com.cyvevia.k2.mobile.syncdata.DataContainer;
import com.cyvevia.k2.mobile.syncdata.ShipmentArticle;
import com.cyvevia.k2.mobile.syncdata.ShipmentPriceItem;

import java.util.List;

public class PriceItem implements ChangeableItemsList.ChangeableItem<ShipmentPriceItem> {
    /**
     * Set only by the two-argument constructor; the getters dereference it.
     */
    private ShipmentPriceItem mSpi;
    /**
     * Returned unchanged by getOptionsList; items made by newInstance carry null here.
     */
    List<Object> mOptions;
    private String mName = null;
    private boolean mIsVisible = true;
    private com.cyvevia.k2.mobile.syncdata.Shipment mShipment = null;

    public PriceItem(){}

    public PriceItem(ShipmentPriceItem spi, List<Object> options) {
        this.mSpi = spi;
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
        return 0;
    }

    @Override
    public int getSpiId() {
        return mSpi.getSPI_Id();
    }

    @Override
    public int getXXX_Id() {
        return mSpi.getSPI_Id();
    }

    @Override
    public String getDisplayName() {
        // A stored name, even an empty one, replaces the article name.
        return mName == null ? mSpi.getArticleName(): mName;
    }

    @Override
    public void setDisplayName(String name) {
        mName = name;
    }

    @Override
    public String getExternalId() {
        return mSpi.getSPI_ExternalId();
    }

    @Override
    public String getExternalIdRequest() {
        return mSpi.getSPI_ExternalIdRequest();
    }

    @Override
    public boolean getActive() {
        return mSpi.getSPI_Active();
    }

    @Override
    public ShipmentPriceItem getObject() {
        return mSpi;
    }

    @Override
    public List<Object> getOptionsList() {
        return mOptions;
    }

    @Override
    public PriceItem newInstance() {
        ShipmentPriceItem spi = new ShipmentPriceItem();
        // New price items start active, with no options and no shipment.
        spi.setSPI_Active(true);
        return new PriceItem(spi, null);
    }

    @Override
    public com.cyvevia.k2.mobile.syncdata.Shipment getShipment() {
        return mShipment;
    }

    @Override
    public void setShipment(com.cyvevia.k2.mobile.syncdata.Shipment shipment) {
        mShipment = shipment;
        // The wrapper and the record are kept on the same shipment.
        mSpi.setShipment(shipment);
    }

    @Override
    public String getDisplayName(DataContainer dc) {
        // Example: article name "Diesel" with site "North" gives "Diesel - North"; a null or empty
        // site name gives just "Diesel".
        String materialSiteName = mSpi.getMaterialSiteName(dc, mSpi.getSPI_MAS_Id());
        if (materialSiteName != null && materialSiteName.length() > 0)
            return getDisplayName() + " - " + materialSiteName;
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
        return false;
    }

    @Override
    public boolean canCreateNew(com.cyvevia.k2.mobile.syncdata.Shipment s) {
        // Returns true at the first article that is not revoked; an empty article list, or one
        // where every article is revoked, gives false.
        for (ShipmentArticle sar : s.getShipmentArticle()) {
            if (!sar.getSAR_Revoked())
                return true;
        }
        return false;
    }

    @Override
    public String getDisplayExtraName(DataContainer dataContainer) {
        // Price items never show extra text.
        return "";
    }

}
