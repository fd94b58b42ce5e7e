/*
 * Encrypts or decrypts one file into another with AES in CFB mode and no padding, so the output is
 * exactly as long as the input. crypt checks the mode, opens both files, runs the source through
 * the cipher in chunks of up to 1024 bytes, and reports success as a boolean, catching every
 * exception.
 */
package com.tencent.ysdk.shell;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesFileCipher {

    private byte[] decodeKey(String key) {
        return KeyCodec.decode(key);
    }

    public boolean crypt(int cryptMode, File src, File dest, String key) {
        // Any other mode, such as wrap or unwrap, is refused before a file is opened.
        if (cryptMode != Cipher.ENCRYPT_MODE && cryptMode != Cipher.DECRYPT_MODE) {
            return false;
        }

        FileChannel in = null;
        FileChannel out = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            byte[] keyBytes = decodeKey(key);

            in = new RandomAccessFile(src, "r").getChannel();
            out = new RandomAccessFile(dest, "rw").getChannel();
            // Cutting dest to zero length means no bytes from an older, longer file remain past
            // the new end.
            out.truncate(0);

            SecretKeySpec secretKeySpec = new SecretKeySpec(keyBytes, "AES");
            // The IV is a zero-filled array one block long, 16 bytes for AES, and is the same on
            // every call.
            byte[] iv = new byte[cipher.getBlockSize()];
            IvParameterSpec ivParams = new IvParameterSpec(iv);

            cipher.init(cryptMode, secretKeySpec, ivParams);

            ByteBuffer buffer = ByteBuffer.allocate(1024);
            while (in.read(buffer) != -1) {
                buffer.flip();

                int len = buffer.remaining();
                byte[] tmp = new byte[len];
                buffer.get(tmp, 0, len);
                // doFinal returns the cipher to its initialized state, so each chunk starts again
                // from the same IV. A file therefore comes back only when it is run through with
                // the same chunk boundaries.
                byte[] bytes = cipher.doFinal(tmp);
                out.write(ByteBuffer.wrap(bytes));
                buffer.clear();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
