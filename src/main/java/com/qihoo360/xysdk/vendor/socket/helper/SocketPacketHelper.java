package com.qihoo360.xysdk.vendor.socket.helper;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * 描述：数据包格式。两端使用同一格式：
 * 包头(sendHeaderData) + 包长(4 字节，大端) + 数据 + 包尾(sendTrailerData)。
 * 接收端按包头、包长读出数据，再读掉包尾；包长总是写出，所以包尾为空时 AutoReadToTrailer 也能分包。
 */
public class SocketPacketHelper {

    public enum ReadStrategy {
        Manually, AutoReadToTrailer, AutoReadByLength
    }

    public interface SendPacketLengthDataConvertor {
        byte[] obtainSendPacketLengthDataForPacketLength(SocketPacketHelper helper, int packetLength);
    }

    public interface ReceivePacketDataLengthConvertor {
        int obtainReceivePacketDataLength(SocketPacketHelper helper, byte[] lengthData);
    }

    /** 数据包最大长度，超过视为数据错误 */
    public static final int MaxPacketLength = 64 * 1024 * 1024;

    private ReadStrategy readStrategy = ReadStrategy.AutoReadToTrailer;
    private byte[] sendHeaderData;
    private byte[] sendTrailerData;
    private byte[] receiveHeaderData;
    private byte[] receiveTrailerData;
    private SendPacketLengthDataConvertor sendPacketLengthDataConvertor;
    private ReceivePacketDataLengthConvertor receivePacketDataLengthConvertor;
    private int receivePacketLengthDataLength = 4;
    private int sendSegmentLength = 1024;
    private boolean sendSegmentEnabled;
    private long sendTimeout;
    private boolean sendTimeoutEnabled;
    private long receiveTimeout;
    private boolean receiveTimeoutEnabled;

    public SocketPacketHelper copy() {
        SocketPacketHelper helper = new SocketPacketHelper();
        helper.readStrategy = readStrategy;
        helper.sendHeaderData = sendHeaderData;
        helper.sendTrailerData = sendTrailerData;
        helper.receiveHeaderData = receiveHeaderData;
        helper.receiveTrailerData = receiveTrailerData;
        helper.sendPacketLengthDataConvertor = sendPacketLengthDataConvertor;
        helper.receivePacketDataLengthConvertor = receivePacketDataLengthConvertor;
        helper.receivePacketLengthDataLength = receivePacketLengthDataLength;
        helper.sendSegmentLength = sendSegmentLength;
        helper.sendSegmentEnabled = sendSegmentEnabled;
        helper.sendTimeout = sendTimeout;
        helper.sendTimeoutEnabled = sendTimeoutEnabled;
        helper.receiveTimeout = receiveTimeout;
        helper.receiveTimeoutEnabled = receiveTimeoutEnabled;
        return helper;
    }

    /**
     * 写出一个数据包
     */
    public void writePacket(OutputStream out, byte[] data) throws IOException {
        if (data == null) {
            data = new byte[0];
        }
        byte[] lengthData = sendPacketLengthDataConvertor != null
                ? sendPacketLengthDataConvertor.obtainSendPacketLengthDataForPacketLength(this, data.length)
                : intToBigEndian(data.length);
        byte[] header = sendHeaderData == null ? new byte[0] : sendHeaderData;
        byte[] trailer = sendTrailerData == null ? new byte[0] : sendTrailerData;
        byte[] packet = new byte[header.length + lengthData.length + data.length + trailer.length];
        int pos = 0;
        System.arraycopy(header, 0, packet, pos, header.length);
        pos += header.length;
        System.arraycopy(lengthData, 0, packet, pos, lengthData.length);
        pos += lengthData.length;
        System.arraycopy(data, 0, packet, pos, data.length);
        pos += data.length;
        System.arraycopy(trailer, 0, packet, pos, trailer.length);

        int segment = sendSegmentEnabled && sendSegmentLength > 0 ? sendSegmentLength : packet.length;
        for (int offset = 0; offset < packet.length; offset += segment) {
            out.write(packet, offset, Math.min(segment, packet.length - offset));
        }
        out.flush();
    }

    /**
     * 读一个数据包，返回数据部分；流结束时抛 EOFException，包头不符时抛 IOException
     */
    public byte[] readPacket(InputStream in) throws IOException {
        byte[] header = receiveHeaderData == null ? new byte[0] : receiveHeaderData;
        if (header.length > 0) {
            byte[] got = readFully(in, header.length);
            if (!Arrays.equals(got, header)) {
                throw new IOException("bad packet header");
            }
        }
        int lengthDataLength = receivePacketDataLengthConvertor != null ? receivePacketLengthDataLength : 4;
        byte[] lengthData = readFully(in, lengthDataLength);
        int length = receivePacketDataLengthConvertor != null
                ? receivePacketDataLengthConvertor.obtainReceivePacketDataLength(this, lengthData)
                : bigEndianToInt(lengthData);
        if (length < 0 || length > MaxPacketLength) {
            throw new IOException("bad packet length " + length);
        }
        byte[] data = readFully(in, length);
        byte[] trailer = receiveTrailerData == null ? new byte[0] : receiveTrailerData;
        if (trailer.length > 0) {
            byte[] got = readFully(in, trailer.length);
            if (!Arrays.equals(got, trailer)) {
                throw new IOException("bad packet trailer");
            }
        }
        return data;
    }

    private static byte[] readFully(InputStream in, int length) throws IOException {
        byte[] buffer = new byte[length];
        int read = 0;
        while (read < length) {
            int count = in.read(buffer, read, length - read);
            if (count < 0) {
                throw new EOFException();
            }
            read += count;
        }
        return buffer;
    }

    static byte[] intToBigEndian(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    static int bigEndianToInt(byte[] data) {
        return ((data[0] & 0xFF) << 24) | ((data[1] & 0xFF) << 16) | ((data[2] & 0xFF) << 8) | (data[3] & 0xFF);
    }

    public ReadStrategy getReadStrategy() {
        return readStrategy;
    }

    public SocketPacketHelper setReadStrategy(ReadStrategy readStrategy) {
        this.readStrategy = readStrategy;
        return this;
    }

    public byte[] getSendHeaderData() {
        return sendHeaderData;
    }

    public SocketPacketHelper setSendHeaderData(byte[] sendHeaderData) {
        this.sendHeaderData = sendHeaderData;
        return this;
    }

    public SocketPacketHelper setSendTrailerData(byte[] sendTrailerData) {
        this.sendTrailerData = sendTrailerData;
        return this;
    }

    public SocketPacketHelper setReceiveHeaderData(byte[] receiveHeaderData) {
        this.receiveHeaderData = receiveHeaderData;
        return this;
    }

    public SocketPacketHelper setReceiveTrailerData(byte[] receiveTrailerData) {
        this.receiveTrailerData = receiveTrailerData;
        return this;
    }

    public SocketPacketHelper setSendPacketLengthDataConvertor(SendPacketLengthDataConvertor convertor) {
        this.sendPacketLengthDataConvertor = convertor;
        return this;
    }

    public SocketPacketHelper setReceivePacketDataLengthConvertor(ReceivePacketDataLengthConvertor convertor) {
        this.receivePacketDataLengthConvertor = convertor;
        return this;
    }

    public SocketPacketHelper setReceivePacketLengthDataLength(int length) {
        this.receivePacketLengthDataLength = length;
        return this;
    }

    public SocketPacketHelper setSendSegmentLength(int sendSegmentLength) {
        this.sendSegmentLength = sendSegmentLength;
        return this;
    }

    public SocketPacketHelper setSendSegmentEnabled(boolean sendSegmentEnabled) {
        this.sendSegmentEnabled = sendSegmentEnabled;
        return this;
    }

    public long getSendTimeout() {
        return sendTimeoutEnabled ? sendTimeout : 0;
    }

    public SocketPacketHelper setSendTimeout(long sendTimeout) {
        this.sendTimeout = sendTimeout;
        return this;
    }

    public SocketPacketHelper setSendTimeoutEnabled(boolean sendTimeoutEnabled) {
        this.sendTimeoutEnabled = sendTimeoutEnabled;
        return this;
    }

    /**
     * 读超时（毫秒），未启用时为 0（不超时）
     */
    public long getReceiveTimeout() {
        return receiveTimeoutEnabled ? receiveTimeout : 0;
    }

    public SocketPacketHelper setReceiveTimeout(long receiveTimeout) {
        this.receiveTimeout = receiveTimeout;
        return this;
    }

    public SocketPacketHelper setReceiveTimeoutEnabled(boolean receiveTimeoutEnabled) {
        this.receiveTimeoutEnabled = receiveTimeoutEnabled;
        return this;
    }
}
