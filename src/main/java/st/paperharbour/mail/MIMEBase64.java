package st.paperharbour.mail;

import java.io.IOException;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * Writes a file as MIME base64 (76-character lines, CRLF) for a mail
 * attachment.
 */
public class MIMEBase64
{
    /**
     * Write the named file base64-encoded onto the writer, which stays open.
     */
    public static void encode(String fileName, Writer out) throws IOException
    {
        byte[] data = Files.readAllBytes(Paths.get(fileName));

        out.write(Base64.getMimeEncoder().encodeToString(data));
        out.write("\r\n");
        out.flush();
    }
}
