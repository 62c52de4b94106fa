/*
 * Copies one file to another while encrypting or decrypting it through an STStreamEncryptor built
 * from the user key held by STGlobal. Separately, it holds a four-part long key that callers can
 * set and read.
 */
package st.paperharbour.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

import st.paperharbour.global.STGlobal;

public class STEncryptor {

    private long key[] = new long[4];

    public STEncryptor() {
        // Defaults that stand until setEncryptionKey replaces them.
        key[0] = 100;
        key[1] = 110;
        key[2] = 111;
        key[3] = 101;
    }

    public void setEncryptionKey(long k0, long k1, long k2, long k3) {
        key[0] = k0;
        key[1] = k1;
        key[2] = k2;
        key[3] = k3;
    }

    public long[] getEncryptionKey() {
        // Returns the field itself, so writes through the returned array change this object's key.
        return key;
    }

    public void encryptAndCopy(File from, File to) {
        try {
            STStreamEncryptor streamEncryptor = 
            	new STStreamEncryptor(STGlobal.getUserKey());

            // The output file is opened for overwrite, and both streams are closed when the block
            // ends, even on failure.
            try (FileInputStream in = new FileInputStream(from);
                FileOutputStream out = new FileOutputStream(to)) {
                streamEncryptor.encrypt(in, out);
            }

        } catch (Exception e) {
        	// Any failure, including a missing source file, is shown here and not rethrown, so
        	// callers cannot tell whether the copy succeeded.
        	STGlobal.showException(e);
        }
    }

    public void decryptAndCopy(File from, File to) {
        try {
            STStreamEncryptor streamEncryptor = 
            	new STStreamEncryptor(STGlobal.getUserKey());

            try (FileInputStream in = new FileInputStream(from);
                FileOutputStream out = new FileOutputStream(to)) {
                streamEncryptor.decrypt(in, out);
            }

        } catch (Exception e) {
            STGlobal.showException(e);
        }

    }
}
