/*
 * Wraps one TCP connection to a fixed host and port and moves framed binary messages over it.
 * connectSocketAndSetItToBinary must run first: it opens the socket with 64 KiB buffered streams
 * and checks that the server echoes three 0x06 bytes. send frames a type and body as 0x40, type
 * byte, 4-byte little-endian body length, body, 0x40. receive reads one such frame and turns it
 * into a BinaryMessage, giving NoData or Corrupt instead of throwing when reads fail or the bytes
 * do not fit. Read or write errors close everything through disconnect, the static onDataTransfer
 * event brackets each transfer, and _dataTransmitted counts bytes in both directions.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.socket;

import Event.ConnectionStatusEventObject;
import Event.DataTransferEventObject;
import Event.SimpleEventSource;

import com.cyvevia.k2.mobile.utility.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/*
 * An Exception Socket Implementation
 *
 * A regular socket has an imperfect interface regarding Exceptions.
 *
 * This class will disconnect and return null if there is a problem with reading or writing the socket.
 *
 */

public class ExtendedSocket {

    /**
     * Per-instance event raised by every disconnect call, including the ones triggered inside read
     * and write.
     */
    public SimpleEventSource<ConnectionStatusEventObject> disconnected = new SimpleEventSource<ConnectionStatusEventObject>();

    /**
     * Static, so listeners get transfer start (true) and end (false) events from all sockets.
     */
    public static SimpleEventSource<DataTransferEventObject> onDataTransfer = new SimpleEventSource<DataTransferEventObject>();
    private String _server;
    private int _port;
    private Socket _serverSocket;
    /**
     * Running count of frame bytes written plus bytes read; only setDataTransmitted resets it.
     */
    private int _dataTransmitted;
    private BufferedInputStream _serverSocketReader;
    private BufferedOutputStream _serverSocketWriter;

    /**
     * Constructor used to prime the Socket Info.
     *
     * @param host server
     * @param port port
     */
    public ExtendedSocket(String host, int port) {

        this._server = host;
        this._port = port;
    }


    /**
     * Attempts to connect to the server and set the connection to BINARY mode
     *
     * @param soTimeout Time in seconds to wait for a reply
     * @return true if a valid confirmation message is returned.
     * @throws IOException
     * @throws SocketException
     * @throws UnknownHostException
     */
    public boolean connectSocketAndSetItToBinary(int soTimeout) throws IOException,
            SocketException, UnknownHostException {

        // IOExceptions other than socket and host errors make connect return false rather than
        // throw.
        if (!connect(_server, _port))
            return false;

        // If this write fails, write disconnects and nulls _serverSocket, which the check below
        // turns into false.
        write(new byte[]{0x6, 0x6, 0x6});

        // The timeout is given in seconds and converted to milliseconds, so 30 becomes 30000; it
        // governs the handshake read below.
        if (_serverSocket != null)
            _serverSocket.setSoTimeout(soTimeout * 1000);
        else
            return false;

        // A timeout or other read failure gives null and thus false.
        byte[] response = read();

        if (response == null) {
            return false;
        } else {
            // Only an exact three-byte echo of 0x06 counts as success.
            return (response.length == 3
                    && response[0] == 0x6
                    && response[1] == 0x6
                    && response[2] == 0x6);
        }
    }

    /**
     * Closes reader, writer and socket, each in its own try so one failure does not skip the rest,
     * and nulls them so isConnected and write report no connection afterwards. The event fires on
     * every call, even when nothing was open.
     */
    public void disconnect() {

        if (_serverSocketReader != null) {

            try {
                _serverSocketReader.close();
            } catch (IOException ietl) {
                Util.logDebug(ietl);
            } catch (Exception ex) {
                Util.logDebug(ex);
            }

            _serverSocketReader = null;
        }

        if (_serverSocketWriter != null) {

            try {
                _serverSocketWriter.close();
            } catch (IOException ietl) {
                Util.logDebug(ietl);
            } catch (Exception ex) {
                Util.logDebug(ex);
            }

            _serverSocketWriter = null;
        }

        if (_serverSocket != null) {

            try {
                _serverSocket.close();
            } catch (IOException ietl) {
                Util.logDebug(ietl);
            } catch (Exception ex) {
                Util.logDebug(ex);
            }

            _serverSocket = null;
        }
        onDisconnected();
    }

    public int getDataTransmitted() {
        return _dataTransmitted;
    }

    /**
     * Socket.isConnected stays true once a connection was made, so this mostly tells whether
     * disconnect has cleared the field.
     */
    public boolean isConnected() {
        return _serverSocket == null ? false : _serverSocket.isConnected();
    }

    /**
     * Waits for the next message from the server and parses it.
     *
     * @param soTimeout How long we should wait for an answer, in seconds
     * @return The parsed message; of type NoData or Corrupt if nothing valid was read
     */
    public BinaryMessage receive(Integer soTimeout) throws SocketException {

        byte[] result;

        try {
            // A null socket raises NullPointerException here, which is rethrown as a
            // SocketException carrying it as cause; other setSoTimeout failures are only logged.
            _serverSocket.setSoTimeout(soTimeout * 1000);
        } catch (SocketException e1) {
            Util.logDebug(e1);
        } catch (NullPointerException e2) {
            Util.logDebug(e2);
            SocketException e3 = new SocketException("ExtendedSocket.receive(): _serverSocket was null.");

            e3.initCause(e2);

            throw e3;
        }

        // Transfer events are fired only for waits of 60 seconds or less.
        if (soTimeout <= 60) {
            onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Down, true));
        }

        try {
            // read returns null on a timeout or I/O error, and parseBinaryHeader maps null to
            // NoData, so a silent server yields a NoData message rather than an exception.
            result = read();
        } finally {
            // In finally so the end event follows the start event even if read throws.
            if (soTimeout <= 60) {
                onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Down, false));
            }
        }

        BinaryMessage ret = parseBinaryHeader(result);

        Util.logDebug("Reading message of type: " + ret.getMessageType().toString());

        return ret;
    }

    /**
     * Attempts to send a message to the server
     *
     * @param messageType message type
     * @param xdata       data send to the server
     * @return <b>true</b> if it was send, <b>false</b> if it failed.
     * @throws IOException
     */
    public boolean send(BinaryMessage.MessageType messageType, byte[] xdata) throws IOException {

        Util.logDebug("Sending message of type: " + messageType.toString());

        return write(writeMessageWithBinaryHeader(messageType, xdata));
    }


    public void setDataTransmitted(int dataTransmitted) {
        this._dataTransmitted = dataTransmitted;
    }

    /**
     * SocketException, which includes a refused connection, and UnknownHostException are logged
     * and rethrown; other IOException and SecurityException give false.
     */
    private boolean connect(String host, int port) throws SocketException, UnknownHostException {

        try {

            _serverSocket = new Socket(host, port);
            _serverSocketReader = new BufferedInputStream(_serverSocket.getInputStream(), 65536);
            _serverSocketWriter = new BufferedOutputStream(_serverSocket.getOutputStream(), 65536);

            return true;

        } catch (SocketException ex) {

            Util.logDebug(ex);
            Util.logInformation("Host: " + host + ", Port:" + port);

            throw ex;

        } catch (UnknownHostException uhex) {

            Util.logDebug(uhex);
            throw uhex;

        } catch (IOException ioex) {
            Util.logDebug(ioex);
        } catch (SecurityException ex) {
            Util.logError(ex);
        }

        return false;
    }

    private boolean isDataCorrupt(byte[] data) {
        // Seven bytes is the smallest frame: marker, type, four length bytes and the closing
        // marker.
        return (data.length < 7);
    }

    private boolean isDataEmpty(byte[] data) {

        // Null, empty, or a first byte other than the 0x40 start marker all count as no data.
        return (data == null || data.length == 0 || data[0] != 0x40);
    }

    private BinaryMessage parseBinaryHeader(byte[] data) {

        BinaryMessage result = null;

        try {

            result = new BinaryMessage();

            if (isDataEmpty(data)) {

                result.setMessageType(BinaryMessage.MessageType.NoData);

                return result;
            }

            if (isDataCorrupt(data)) {

                result.setMessageType(BinaryMessage.MessageType.Corrupt);
            } else {

                // The type byte is used as a position in values(); a byte outside 0..24, negative
                // ones included, throws, and the catch below makes the message Corrupt.
                result.setMessageType(BinaryMessage.MessageType.values()[(data[1])]);

                int messageSize = previewSize(data);

                // Example: body "hi" arrives as 0x40, type, 02 00 00 00, 'h', 'i', 0x40;
                // messageSize is 2 + 7 = 9, and byte 8 must be the closing 0x40.
                if (data.length < messageSize || data[messageSize - 1] != 0x40) {

                    result.setMessageType(BinaryMessage.MessageType.Corrupt);
                } else {

                    // The body starts after the six header bytes and excludes the closing marker,
                    // hence offset 6 and length messageSize - 7.
                    byte[] messageBody = new byte[messageSize - 7];
                    System.arraycopy(data, 6, messageBody, 0, messageSize - 7);

                    result.setData(messageBody);
                }
            }
        } catch (Exception e) {

            Util.logError(e);

            result = new BinaryMessage();
            result.setMessageType(BinaryMessage.MessageType.Corrupt);
        }

        return result;
    }

    /**
     * Returns null until a full valid header is present; otherwise the total frame length.
     */
    private Integer previewSize(byte[] data) {

        Integer result = null;

        try {
            if (!isDataEmpty(data) && !isDataCorrupt(data)) {

                byte b4 = data[2];
                byte b3 = data[3];
                byte b2 = data[4];
                byte b1 = data[5];

                // Bytes 2 to 5 are little-endian with byte 2 lowest, so 10 01 00 00 means 0x0110 =
                // 272 and the result is 279. A top byte of 0x80 or more makes the sum negative;
                // read then stops at the header, and parsing fails into Corrupt.
                result = (0xff & b4 | ((0xff & b3) << 8) | ((0xff & b2) << 16) | ((0xff & b1) << 24)) + 7;
            }
        } catch (Exception e) {
            Util.logError(e);
        }

        return result;
    }

    private byte[] read() {

        int readBytes = 0;
        // Asks first for just the seven header bytes, so the length is known before any body byte
        // is read.
        int toRead = 7;

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ByteBuffer buffer = ByteBuffer.allocate(2048);

        do {

            try {
                readBytes = _serverSocketReader.read(buffer.array(), 0, toRead);
            } catch (IOException ex) {
                Util.logDebug(ex);
                return null;
            }

            if (readBytes > 0) this._dataTransmitted += readBytes;

            if (readBytes > 0) {
                try {
                    bos.write(buffer.array(), 0, readBytes);
                } catch (IndexOutOfBoundsException e) {
                    Util.logError(e);
                }
            }

            ((Buffer) buffer).clear();

            Integer previewSize = previewSize(bos.toByteArray());

            if (previewSize == null) {

                // Seven or more bytes without a valid header means the first byte is not 0x40 and
                // the stream is out of step, so the connection is dropped.
                if (bos.size() >= 7) {
                    disconnect();
                    return null;

                } else if (readBytes < 1000) {

                    // Fewer than seven bytes have arrived; toRead is still 7 in this phase, so
                    // readBytes is always under 1000 and the partial bytes, such as the three-byte
                    // handshake echo, are returned at once.
                    break;
                }

            } else if (bos.size() >= previewSize) {

                // toRead never asks past the frame end, so the buffer holds exactly one frame
                // here.
                break;
            } else {
                // Example: for a 5000-byte body previewSize is 5007; after the 7 header bytes the
                // next reads ask for 2048, 2048 and then 904.
                toRead = Math.min(buffer.capacity(), previewSize - bos.size());
            }

        } while (readBytes > 0);

        // After end of stream a partial frame is returned as is, and parseBinaryHeader marks it
        // Corrupt.
        return bos.toByteArray();
    }

    private boolean write(byte[] data) {

        // Returns false without firing any event when there is no open connection.
        if (_serverSocketWriter == null || !_serverSocket.isConnected()) {

            return false;
        }

        onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Up, true));

        try {

            _serverSocketWriter.write(data);
            _serverSocketWriter.flush();

            // Counted only after the flush has succeeded.
            _dataTransmitted += data.length;

        } catch (IOException ex) {
            Util.logDebug(ex);
            // A failed write drops the whole connection, firing the disconnected event before
            // false is returned.
            disconnect();
            return false;
        } finally {
            onDataTransfer.fireEvent(new DataTransferEventObject(this, DataTransferEventObject.Direction.Up, false));
        }

        return true;
    }

    private byte[] writeMessageWithBinaryHeader(BinaryMessage.MessageType messageType, byte[] data) {

        byte[] result = null;

        ByteArrayOutputStream lMessage = new ByteArrayOutputStream();

        try {

            // A null body is sent with length 0, giving a seven-byte frame.
            int size = (data != null) ? data.length : 0;

            // Only the low byte of the type value is sent.
            byte msgType = (byte) (messageType.getValue() & 0x00ff);

            ByteBuffer bb = ByteBuffer.allocate(4);
            // Little-endian to match the order previewSize decodes on receipt.
            bb.order(ByteOrder.LITTLE_ENDIAN);
            byte xsize[] = bb.putInt(size).array();

            lMessage.write(0x40);
            lMessage.write(msgType);
            lMessage.write(xsize, 0, xsize.length);

            if (data != null) {
                lMessage.write(data, 0, data.length);
            }

            lMessage.write(0x40);

            result = lMessage.toByteArray();
        } catch (Exception e) {
            Util.logError(e);
        }

        // null if building the frame threw.
        return result;
    }

    /**
     * Called at the end of every disconnect call with a Disconnected status; protected, so a
     * subclass can override it.
     */
    protected void onDisconnected() {

        disconnected.fireEvent(new ConnectionStatusEventObject(this, MethodsSocketProxy.ConnectionStatus.Disconnected));
    }

}
