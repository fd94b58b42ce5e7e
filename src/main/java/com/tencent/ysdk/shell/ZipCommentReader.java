/*
 * Reads the comment stored in a ZIP file's end-of-central-directory record. readComment returns
 * null for a null or empty path or a zero-length file, and otherwise leaves the work to
 * readCommentBytes. That method walks back from the end of the file to the record's signature,
 * reads the two-byte comment length, and then reads the comment itself.
 */
package com.tencent.ysdk.shell;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.zip.ZipException;

public final class ZipCommentReader {

    /**
     * Zip End of central directory record signature
     */
    private final static LongValue eocdSignature = new LongValue(101010256L);

    /**
     * Convenience method that reads the comment bytes from the given file.
     *
     * @return The comment bytes, or <tt>null</tt> if there are none.
     * @throws java.io.IOException
     */
    private static byte[] readCommentBytes(RandomAccessFile file) throws IOException {
        // 22 bytes is the size of the record with an empty comment, so the scan starts where such
        // a record would begin. It then moves back one byte at a time.
        long originalOffset = file.length() - 22;
        long offset = originalOffset;
        file.seek(offset);

        byte[] eocd = eocdSignature.toBytes();
        boolean isThisEocd = false;
        int read;
        while ((read = file.read()) != -1) {
            if (read == eocd[0] && file.read() == eocd[1]
                    && file.read() == eocd[2] && file.read() == eocd[3]) {
                isThisEocd = true;
                break;
            }
            file.seek(--offset);
        }
        if (!isThisEocd) {
            throw new ZipException("archive is not a ZIP archive");
        }
        // The comment length sits 20 bytes past the start of the signature, and the comment
        // follows straight after it.
        file.seek(offset + (16 + 4)); //read Comment lenght from file

        byte[] commentlenbuf = new byte[2];
        file.readFully(commentlenbuf);
        int commentLen = new ShortValue(commentlenbuf).getValue();
        // A zero length means there is no comment, and the method returns null rather than an
        // empty array.
        if (commentLen == 0) {
            return null;
        }
        byte[] commentbuf = new byte[commentLen];
        file.read(commentbuf);
        return commentbuf;
    }


    public static byte[] readComment(String apkfile) throws IOException {
        if (apkfile == null || apkfile.length() <= 0)
            return null;
        RandomAccessFile file = new RandomAccessFile(apkfile, "r");
        if (file.length() == 0) {
            file.close();
            System.out.println("ERROR:[ZipEocdCommentTool]Your file length is zero!");
            return null;
        }
        try {
            return readCommentBytes(file);
        } finally {
            file.close();
        }
    }


}
