/*
 * Parses an MDict version 2 dictionary file and looks words up in it. The constructor reads the
 * header, the keyword section and the record section in that order from one pass over the file,
 * recording where each compressed block lies and indexing every keyword block by its first key in
 * a red-black tree. lookup picks a keyword block from that tree, decompresses it to find the
 * word's record offset, and then reads the record text from the record block that covers that
 * offset. Decompressed blocks are cached by file offset, and the file is reopened by path for
 * every block that is not cached.
 */
package lib.dict.reader;

import app.mdict.StringKeys;
import app.mdict.core.BlockInfo;
import app.mdict.core.ByteCodec;
import app.mdict.core.ChineseNumeral;
import app.mdict.core.IntBox;
import app.mdict.core.LruCache;
import app.mdict.core.MdictLog;
import app.mdict.core.SortablePair;
import app.mdict.core.Span;
import app.mdict.model.TextEntry;
import app.tree.RbNode;
import app.tree.RbTree;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

/**
 * Reads an MDict version 2 .mdx file: the header, the keyword index and blocks, the record blocks.
 */
public class DictReader {
    private final String mPath;
    private final Map<String, String> mHeader = new HashMap<>();
    /**
     * Stays UTF-8 unless the header names another encoding.
     */
    private Charset mCharset = Charset.forName("UTF-8");
    /**
     * Bytes per character in keys; it is 2 for UTF-16, where terminators are also two zero bytes.
     */
    private int mCharWidth = 1;
    // First key of each keyword block -> the block's number.
    private final RbTree<SortablePair<String, Integer>> mKeyIndex = new RbTree<>();
    private final List<BlockInfo> mKeyBlocks = new ArrayList<>();
    // Record blocks: decompressed start/end, file offset, compressed size.
    private final List<Span> mRecordBlocks = new ArrayList<>();
    /**
     * Keyed by a block's file offset, which is unique for every keyword and record block.
     */
    private final LruCache<Long, byte[]> mBlockCache = new LruCache<>(16, LruCache.DEFAULT_MAX_SIZE, 64);

    public DictReader(String mdxPath) {
        mPath = mdxPath;
        // The order matters: each section starts exactly where the previous one ended.
        try (RandomAccessFile f = new RandomAccessFile(mdxPath, "r")) {
            readHeader(f);
            readKeywordSection(f);
            readRecordSection(f);
        } catch (IOException | RuntimeException e) {
            // Errors are only logged, so the reader keeps whatever blocks were indexed before the
            // failure, and lookups over a partly read file may return null.
            MdictLog.logFatal("open " + mdxPath, e);
        }
    }

    public String getName() {
        return mHeader.get("Title");
    }

    /**
     * Finds the word by its normalized key; a key equal to the word wins over other spellings.
     * With followLink an "@@@LINK=other" entry gives the entry of the other word.
     */
    public synchronized TextEntry lookup(String word, boolean followLink) {
        // The pair's second value takes no part in the search; the node found carries the number
        // of the keyword block to read.
        RbNode<SortablePair<String, Integer>> node = mKeyIndex.find(new SortablePair<>(word, 0));
        if (node == null) return null;
        try {
            int block = node.getKey().second;
            List<String> keys = new ArrayList<>();
            List<Long> offsets = new ArrayList<>();
            readKeys(block, keys, offsets);
            String key = StringKeys.normalize(word);
            int found = -1;
            // An exact match stops the scan at once; otherwise the first key whose normalized form
            // matches is kept while the scan goes on looking for an exact one. With keys [X,
            // word], where X normalizes like word, found becomes 0 and then 1.
            for (int i = 0; i < keys.size(); i++) {
                if (keys.get(i).equals(word)) {
                    found = i;
                    break;
                }
                if (found < 0 && StringKeys.normalize(keys.get(i)).equals(key)) found = i;
            }
            if (found < 0) return null;
            // Offsets are positions in the decompressed record stream, which spans every record
            // block end to end.
            long start = offsets.get(found);
            // The record's end is the next key's offset, then the first offset of the next keyword
            // block, and for the last key of all the end of the whole record stream.
            long end = mRecordBlocks.get(mRecordBlocks.size() - 1).end;
            if (found + 1 < offsets.size()) {
                end = offsets.get(found + 1);
            } else if (block + 1 < mKeyBlocks.size()) {
                List<Long> next = new ArrayList<>();
                readKeys(block + 1, new ArrayList<>(), next);
                end = next.get(0);
            }
            // Trailing zero bytes and whitespace left by the record's terminator are stripped.
            String text = readRecord(start, end).replaceAll("[\\x00\\s]+$", "");
            if (followLink && text.startsWith("@@@LINK=")) {
                // substring(8) drops the "@@@LINK=" prefix; followLink is passed as false, so a
                // link is followed at most one hop.
                return lookup(text.substring(8).trim(), false);
            }
            // The entry's size is the record's length in the decompressed stream.
            return new TextEntry((int) (end - start), keys.get(found), text);
        } catch (IOException | RuntimeException e) {
            MdictLog.logFatal("lookup " + word, e);
            return null;
        }
    }

    private void readHeader(RandomAccessFile f) throws IOException {
        // The first 4 bytes give the header's byte length.
        int size = ByteCodec.readInt(read(f, 4), 0);
        String header = new String(read(f, size), "UTF-16LE");
        f.skipBytes(4); // Adler-32 of the header, little-endian
        // Collects every name="value" attribute of the header text into mHeader.
        Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
        while (m.find()) {
            mHeader.put(m.group(1), m.group(2));
        }
        String encoding = mHeader.get("Encoding");
        // Any UTF-16 variant is read as UTF-16LE with 2-byte characters; other non-empty names go
        // to Charset.forName, which throws on unknown names and is caught by the constructor.
        if (encoding != null && encoding.toUpperCase().startsWith("UTF-16")) {
            mCharset = Charset.forName("UTF-16LE");
            mCharWidth = 2;
        } else if (encoding != null && !encoding.isEmpty()) {
            mCharset = Charset.forName(encoding);
        }
    }

    private void readKeywordSection(RandomAccessFile f) throws IOException {
        // Five 8-byte fields: block count at 0, decompressed info size at 16, info size at 24 and
        // total size of the keyword blocks at 32.
        byte[] head = read(f, 40);
        f.skipBytes(4); // Adler-32 of the 40 bytes
        long blockCount = ByteCodec.readLong(head, 0);
        long infoSize = ByteCodec.readLong(head, 24);
        long blocksSize = ByteCodec.readLong(head, 32);
        byte[] info = read(f, (int) infoSize);
        String encrypted = mHeader.get("Encrypted");
        // "Yes" counts as flag 1; any other value is parsed as a number, with 0 as the default.
        int flags = "Yes".equals(encrypted) ? 1 : ChineseNumeral.parseInt(encrypted, 0);
        // Bit 2 means the info bytes must pass through ByteCodec.encodeBlock before they can be
        // unpacked.
        if ((flags & 2) != 0) {
            info = ByteCodec.encodeBlock(info);
        }
        info = unpack(info, ByteCodec.readLong(head, 16));
        // The keyword blocks follow the info directly, so each block starts at the sum of the
        // compressed sizes before it; with sizes 100 and 250 after pointer P they start at P and
        // P+100.
        long offset = f.getFilePointer();
        IntBox pos = new IntBox();
        for (int i = 0; i < blockCount; i++) {
            long entries = ByteCodec.readLong(info, pos.value);
            pos.value += 8;
            String first = readInfoKey(info, pos);
            // The block's last key is read only to move pos past it.
            readInfoKey(info, pos);
            long compSize = ByteCodec.readLong(info, pos.value);
            BlockInfo block = new BlockInfo(offset, offset + compSize);
            block.entryCount = entries;
            block.keyBlockLength = compSize;
            block.dataBlockLength = ByteCodec.readLong(info, pos.value + 8);
            // Skips both size fields, the compressed one and the decompressed one.
            pos.value += 16;
            mKeyBlocks.add(block);
            mKeyIndex.insert(new SortablePair<>(first, i));
            offset += compSize;
        }
        // Skips past every keyword block so the record section header is read next.
        f.seek(f.getFilePointer() + blocksSize);
    }

    private void readRecordSection(RandomAccessFile f) throws IOException {
        // Block count at 0 and the size of the block info at 16.
        byte[] head = read(f, 32);
        long blockCount = ByteCodec.readLong(head, 0);
        byte[] info = read(f, (int) ByteCodec.readLong(head, 16));
        long offset = f.getFilePointer();
        long start = 0;
        for (int i = 0; i < blockCount; i++) {
            // Each info entry is 16 bytes: compressed size, then decompressed size.
            long compSize = ByteCodec.readLong(info, i * 16);
            long size = ByteCodec.readLong(info, i * 16 + 8);
            // Spans tile the decompressed stream: blocks of (40 compressed, 100 plain) and (60,
            // 200) give [0,100) at O and [100,300) at O+40.
            mRecordBlocks.add(new Span(start, start + size, offset, compSize));
            start += size;
            offset += compSize;
        }
    }

    // A key of the keyword index: its length in characters, the text, a terminating zero.
    private String readInfoKey(byte[] info, IntBox pos) {
        // With width 1 and a length of 5, the text is bytes pos+2 to pos+6 and pos then moves 8
        // bytes, past the zero.
        int bytes = ByteCodec.readChar(info, pos.value) * mCharWidth;
        String key = new String(info, pos.value + 2, bytes, mCharset);
        pos.value += 2 + bytes + mCharWidth;
        return key;
    }

    // The entries of a keyword block: an 8-byte record offset and a zero-terminated key each.
    private void readKeys(int index, List<String> keys, List<Long> offsets) throws IOException {
        BlockInfo info = mKeyBlocks.get(index);
        // The block is decompressed (or taken from the cache) before its entries can be scanned.
        byte[] data = block(info.startOffset, info.keyBlockLength, info.dataBlockLength);
        int p = 0;
        while (p < data.length) {
            offsets.add(ByteCodec.readLong(data, p));
            p += 8;
            int e = p;
            while (data[e] != 0 || (mCharWidth == 2 && data[e + 1] != 0)) e += mCharWidth;
            keys.add(new String(data, p, e - p, mCharset));
            // Skips the terminator so p lands on the next entry's offset.
            p = e + mCharWidth;
        }
    }

    private String readRecord(long start, long end) throws IOException {
        for (Span span : mRecordBlocks) {
            // Finds the single span whose decompressed range holds start.
            if (start >= span.start && start < span.end) {
                byte[] data = block(span.offset, span.size, span.end - span.start);
                int from = (int) (start - span.start);
                // Positions become block-relative, and the end is clamped to the block's length;
                // for span [100,300), start 150 and end 180 the slice is bytes 50 to 80.
                int to = (int) Math.min(end - span.start, data.length);
                return new String(data, from, to - from, mCharset);
            }
        }
        // An offset outside every span yields an empty record.
        return "";
    }

    private byte[] block(long offset, long compSize, long size) throws IOException {
        // Only reached from the synchronized lookup, so the cache and its file reads happen one at
        // a time.
        byte[] data = mBlockCache.get(offset);
        if (data == null) {
            try (RandomAccessFile f = new RandomAccessFile(mPath, "r")) {
                f.seek(offset);
                // The decompressed length comes from the caller, since the packed block does not
                // carry it here.
                data = unpack(read(f, (int) compSize), size);
            }
            mBlockCache.put(offset, data);
        }
        return data;
    }

    // A packed block: 4 bytes type (0 stored, 2 zlib), 4 bytes Adler-32 of the content, the data.
    private static byte[] unpack(byte[] packed, long size) throws IOException {
        // The output array's size is fixed by the caller's expected length.
        byte[] data = new byte[(int) size];
        // Only the first of the four type bytes is tested; type 2 is inflated from byte 8, and any
        // other type is copied as stored.
        if (packed[0] == 2) {
            Inflater inflater = new Inflater();
            inflater.setInput(packed, 8, packed.length - 8);
            try {
                inflater.inflate(data);
            } catch (DataFormatException e) {
                throw new IOException(e);
            } finally {
                inflater.end();
            }
        } else {
            System.arraycopy(packed, 8, data, 0, data.length);
        }
        // A checksum mismatch is only logged; the data is still returned.
        if (ByteCodec.readInt(packed, 4) != ByteCodec.checksum(data)) {
            MdictLog.logFatal("checksum mismatch");
        }
        return data;
    }

    private static byte[] read(RandomAccessFile f, int n) throws IOException {
        byte[] b = new byte[n];
        // readFully throws EOFException if the file holds fewer than n bytes.
        f.readFully(b);
        return b;
    }
}
