package app.mdict.core;

public class Span {
    public long start;
    public long end;
    public long offset;
    public long size;
    /**
     * Arguments come in order: start, end, offset, size.
     */
    public Span(long s,long e, long o, long s2) {
        start = s;
        end = e;
        offset = o;
        size = s2;
    }
}
