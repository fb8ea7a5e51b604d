/*
 * Mutable record of one block: its entry count, key and data bytes with their lengths, and its
 * start and end offsets.
 */
package app.mdict.core;

public class BlockInfo {
    public long entryCount;
    public byte[] keyBlock;
    public byte[] dataBlock;
    public long startOffset;
    public long endOffset;
    public long keyBlockLength;
    public long dataBlockLength;
    public BlockInfo(long startOffset, long endOffset) {
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }
}
