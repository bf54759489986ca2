// Stand-in for the DVR client library: image size of a simulated DVR, not the real device protocol.
package com.tordetec.libumsc;

public class UMSCSize {
    public int width;
    public int height;

    public UMSCSize() {
    }

    public void set(UMSCSize s) {
        if (s != null) {
            width = s.width;
            height = s.height;
        }
    }

    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof UMSCSize)) return false;
        UMSCSize s = (UMSCSize) o;
        return s.width == width && s.height == height;
    }

    @Override
    public int hashCode() {
        return width * 31 + height;
    }
}
