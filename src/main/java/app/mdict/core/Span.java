/*
 * Plain holder of four longs, start, end, offset and size, set by the constructor.
 */
package app.mdict.core;

public class Span {
    public long start;
    public long end;
    public long offset;
    public long size;
    public Span(long start,long end, long offset, long size) {
        this.start = start;
        this.end = end;
        this.offset = offset;
        this.size = size;
    }
}
