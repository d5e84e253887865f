/*
 * Holds one decoded protocol message, a MessageType plus the raw body bytes, as filled in by
 * ExtendedSocket when it parses a frame. getDataString turns the body into text by UTF-8 decoding.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

/*
 * BinaryMessage
 *
 * Packing messages in TCP/IP packets are put together and stored here in
 * a format that is easily interpreted by the client.
 */

public class BinaryMessage {

    private byte[] _data;
    private MessageType _messageType;

    public byte[] getData() {
        return _data;
    }

    /**
     * Falls back to an empty string when no body was set, as for NoData and Corrupt messages.
     */
    public String getDataString() {

        String ret = "";

        if (_data != null)
            ret = Charset.forName("UTF-8").decode(ByteBuffer.wrap(_data)).toString();

        return ret;
    }

    public MessageType getMessageType() {
        return _messageType;
    }

    public void setData(byte[] data) {
        this._data = data;
    }

    public void setMessageType(MessageType messageType) {
        this._messageType = messageType;
    }

    /**
     * On the wire the type is one byte: ExtendedSocket sends getValue() but looks a received type
     * up by position in values(), so both agree only while each value equals its ordinal and new
     * types are appended in order.
     */
    public enum MessageType {

        NoData(0),
        Corrupt(1),
        NotLoggedOn(2),
        Logon(3),
        VerifyLogon(4),
        Synchronize(5),
        AssignShipment(6),
        AssignShipmentToAnotherResource(7),
        AssignShipmentSearchAndAssignIfOneResult(8),
        UnassignShipment(9),
        GetDesign(10),
        GetUpdateTargetVersion(11),
        OnlineScanFindAndUpdate(12),
        OnlineScanUpdateSpecificDelivery(13),
        OnlineScanUpdateSpecificPackage(14),
        Error(15),
        ServerNotificationPush(16),
        GetOptionalUpdateTargetVersion(17),
        SynchronizeMissingResponse(18),
        Disconnect(19),
        ShipmentDeliveryAtTerminal(20),
        RegisterDeliveryAttachment(21),
        UpdateShipmentAddress(22),
        PrintRequest(23),
        CreateScanBatch(24);

        private int value;

        MessageType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Enum constants are shared, so changing a value alters what send writes for every later
         * message of that type.
         */
        public void setValue(int value) {
            this.value = value;
        }
    }


}
