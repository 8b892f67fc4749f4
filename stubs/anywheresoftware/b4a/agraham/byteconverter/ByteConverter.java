// A small replacement of the B4A library class ByteConverter, written from this app's calls.
package anywheresoftware.b4a.agraham.byteconverter;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ByteConverter {
    private ByteOrder order = ByteOrder.BIG_ENDIAN;

    public void setLittleEndian(boolean littleEndian) {
        order = littleEndian ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN;
    }

    public void ArrayCopy(Object source, int sourceStart, Object destination, int destinationStart, int count) {
        System.arraycopy(source, sourceStart, destination, destinationStart, count);
    }

    public byte[] IntsToBytes(int[] values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 4).order(order);
        for (int value : values) {
            buffer.putInt(value);
        }
        return buffer.array();
    }
}
