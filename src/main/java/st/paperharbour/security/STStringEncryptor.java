/*
 * Turns strings into Base64 text and back with AES in CBC mode and PKCS5 padding, under a key
 * derived once in the constructor from a shared key string. encrypt draws a fresh 16-byte IV from
 * the SecureRandom on every call and puts it in front of the ciphertext. decrypt splits the
 * decoded bytes at the same offset, so both ends need the same key string and this layout. Each
 * call builds its own Cipher.
 */
package st.paperharbour.security;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts the messages of the client/server protocol with a
 * pre-shared key (AES-128, CBC). Every message carries its own random IV, so
 * no state is kept between messages; the output is Base64 text.
 */
public class STStringEncryptor
{
    static final String CIPHER = "AES/CBC/PKCS5Padding";
    /**
     * AES block size in bytes, which is also the length of the IV prefix on every message.
     */
    static final int IV_LENGTH = 16;

    private SecretKeySpec key;
    private SecureRandom random = new SecureRandom();

    public STStringEncryptor(String keyString)
    {
        key = makeKey(keyString);
    }

    /**
     * The AES-128 key: the first 16 bytes of the SHA-256 hash of the key string.
     */
    static SecretKeySpec makeKey(String keyString)
    {
        if (keyString == null)
            throw new IllegalArgumentException("No encryption key.");

        try
        {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(keyString.getBytes(StandardCharsets.UTF_8));
            // The 32-byte digest is cut to its first 16 bytes, which gives a 128-bit key. The same
            // key string yields the same key on both ends.
            return new SecretKeySpec(Arrays.copyOf(hash, 16), "AES");
        }

        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String encrypt(String plain)
    {
        try
        {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);

            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));

            // Layout is 16 IV bytes, then ciphertext. For example, a 5-byte UTF-8 text pads to 16
            // bytes, so the message has 32 bytes and 44 Base64 characters.
            byte[] message = Arrays.copyOf(iv, IV_LENGTH + data.length);
            System.arraycopy(data, 0, message, IV_LENGTH, data.length);

            return Base64.getEncoder().encodeToString(message);
        }

        catch (GeneralSecurityException e)
        {
            throw new IllegalStateException(e);
        }
    }

    public String decrypt(String text) throws IOException
    {
        try
        {
            byte[] message = Base64.getDecoder().decode(text);

            // Input with no room for ciphertext after the IV is rejected here. Other bad lengths
            // fail in doFinal and are mapped below.
            if (message.length <= IV_LENGTH)
                throw new IOException("Corrupt message.");

            Cipher cipher = Cipher.getInstance(CIPHER);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(message, 0, IV_LENGTH));

            return new String(cipher.doFinal(message, IV_LENGTH, message.length - IV_LENGTH), StandardCharsets.UTF_8);
        }

        catch (IllegalArgumentException | GeneralSecurityException e)
        {
            // Decoder errors from malformed Base64 and cipher errors such as bad padding or block
            // length all surface as the same IOException.
            throw new IOException("Corrupt message.", e);
        }
    }
}
