/*
 * encrypt writes a new IV and then the ciphertext, and decrypt reads that many bytes back as the
 * IV before deciphering the rest. Both sides must therefore use the same key string, IV_LENGTH and
 * CIPHER.
 */
package st.paperharbour.security;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts archived documents, stream to stream, with the
 * site's user key (AES-128, CBC). The random IV is written before the
 * ciphertext. The caller closes both streams.
 */
public class STStreamEncryptor
{
    private SecretKeySpec key;

    public STStreamEncryptor(String keyString)
    {
        // The key is built once and reused by every call on this instance.
        key = STStringEncryptor.makeKey(keyString);
    }

    public void encrypt(InputStream in, OutputStream out) throws IOException, GeneralSecurityException
    {
        byte[] iv = new byte[STStringEncryptor.IV_LENGTH];
        // A new random IV on each call makes equal inputs encrypt to different output.
        new SecureRandom().nextBytes(iv);
        out.write(iv);

        Cipher cipher = Cipher.getInstance(STStringEncryptor.CIPHER);
        cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));

        CipherOutputStream cipherOut = new CipherOutputStream(out, cipher);
        in.transferTo(cipherOut);
        // Closing runs the cipher's final step, which writes the last padded block; without it the
        // output is cut short.
        cipherOut.close();
    }

    public void decrypt(InputStream in, OutputStream out) throws IOException, GeneralSecurityException
    {
        // These are the IV bytes that encrypt wrote ahead of the ciphertext.
        byte[] iv = in.readNBytes(STStringEncryptor.IV_LENGTH);

        Cipher cipher = Cipher.getInstance(STStringEncryptor.CIPHER);
        cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));

        new CipherInputStream(in, cipher).transferTo(out);
    }
}
