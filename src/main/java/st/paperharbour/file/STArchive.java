package st.paperharbour.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.StringTokenizer;
import java.awt.Desktop;

import st.paperharbour.data.STRevision;
import st.paperharbour.database.SQLHandler;
import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;
import st.paperharbour.security.STEncryptor;

/**
 * This class handles the file transfer of archived objects between the
 * client and the server.
 * 
 * The term 'upload' is used for transfer from the client to the server archive.
 * The term 'download' is used for transfer from the server archive to the client. 
 * 
 * This class also organizes the check-in of files pulling them through the STEncryptor 
 * class for secure storing of the file in question.
 */
public class STArchive
{
    static STEncryptor encryptor;

    public static void connectToEncryptor()
    {
        encryptor = new STEncryptor();
    }

    //////////////////////// Upload/Download ////////////////////////////

    private static void uploadToArchive(String fileReference, String source)
            throws STException
    {
        STGlobal.getServerInterface().requestUpload(fileReference, source);
    }

    private static void downloadFromArchive(String fileReference, String source)
            throws STException
    {
        STGlobal.getServerInterface().requestDownload(fileReference, source);
    }

    /**
     * Copies an archived file, as it is stored, to another file reference.
     */
    public static void copyInArchive(String fromReference, String toReference)
            throws STException
    {
        File tempFile;

        try
        {
            tempFile = File.createTempFile("PHM", "xph");
        }

        catch (IOException e)
        {
            throw new STException(STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
        }

        checkOutFile(fromReference, tempFile, false);
        uploadToArchive(toReference, tempFile.getAbsolutePath());
        tempFile.delete();
    }

    private static void copyFile(File source, File target) throws STException
    {
        try
        {
            FileInputStream in = new FileInputStream(source);
            FileOutputStream out = new FileOutputStream(target);

            int data = in.read();

            while (data != -1)
            {
                out.write(data);
                data = in.read();
            }

            in.close();
            out.close();
        }

        catch (IOException e)
        {
            throw new STException(STGlobal.strError("SYS_FILE_ACCESS") + "\n" +
                    "\n" + e.getMessage());
        }
    }

    //////////////////////// ARCHIVING ////////////////////////////////
    public static String checkInFile(STRevision revision, File file)
            throws SQLException, STException
    {
        if (revision.getDocument().getEncryptionFlag() == 1)
        {
            STGlobal.debugOut("ENCRYPT AND UPLOAD");

            // Create a temporary file for the encrypt to write to.
            File targetFile;

            try
            {
                targetFile = File.createTempFile("PHU", "xph");
            }

            catch (IOException e)
            {
                throw new STException(
                        STGlobal.strError("SYS_TEMP_FILE_ACCESS"));
            }

            encryptor.encryptAndCopy(file, targetFile);

            uploadToArchive(revision.getRevisionFile().getFileReference(),
                    targetFile.getAbsolutePath());
        }

        else
        {
            STGlobal.debugOut("UPLOAD DIRECT");

            uploadToArchive(revision.getRevisionFile().getFileReference(), file.getAbsolutePath());
        }

        return file.getName();
    }

    /**
     * Download the archived file given by the file reference to the file given
     * with to, decrypting it on the way if requested.
     * The caller of this method is responsible for handling the created
     * file.
     * 
     * @param fileReference
     * @param to
     * @param decrypt
     * @throws STException
     */
    public static void checkOutFile(String fileReference, File to,
            boolean decrypt) throws STException
    {
        if (decrypt == true)
        {
            // Create a temporary file for the download.
            File targetFile;

            // The downloaded file has to go to some temporary file
            // before it can be decrypted.

            try
            {
                targetFile = File.createTempFile("PHD", "xph");
            }

            catch (IOException e)
            {
                throw new STException(
                        "Could not create a temporary file,\nplease contact your administrator.");
            }

            downloadFromArchive(fileReference, targetFile.getAbsolutePath());

            // Then it can be decrypted.
            encryptor.decryptAndCopy(targetFile, to);
        }

        else
        {
            // No decryption necessary, copy file to target.
            downloadFromArchive(fileReference, to.getAbsolutePath());
        }
    }

    public static void viewRevision(STRevision revision) throws STException,
            SQLException
    {
        String sFormat = revision.getRevisionFile().getFormat();

        String viewerExe = "exe";

        Statement statement = SQLHandler.openNewStatement();
        try
        {
            ResultSet rs = SQLHandler.queryGetFormatType(statement, sFormat);

            rs.next();

            viewerExe = rs.getString("VIEWER");
        }
        finally
        {
            statement.close();
        }

        // Prefix the temporary file name with a time-based number.
        GregorianCalendar today = new GregorianCalendar();
        Date time = today.getTime();
        String tmpNumber = String.valueOf(time.getDay()) + time.getHours()
                + time.getMinutes() + time.getMonth();

        File tempFile = new File(STGlobal.getTempDirectory()
                + tmpNumber + "_"
                + revision.getRevisionFile().getFile());

        if (revision.getDocument().getEncryptionFlag() == 1)
        {
            STGlobal.debugOut("CREATE ENCRYPT FILE");

            checkOutFile(revision.getRevisionFile().getFileReference(),
                    tempFile, true);
        }
        else
        
        {
            STGlobal.debugOut("CREATE FILE");

            checkOutFile(revision.getRevisionFile().getFileReference(),
                    tempFile, false);
        }
        
        try
        {
            StringTokenizer tokenizer = new StringTokenizer(viewerExe);
            String[] command = new String[tokenizer.countTokens() + 1];
            int index = 0;

            while (tokenizer.hasMoreTokens())
            {
                command[index++] = tokenizer.nextToken();
            }

            command[index] = tempFile.getPath();

            Runtime.getRuntime().exec(command);
        }

        catch (IOException e)
        {
            String os = System.getProperty("os.name").toLowerCase();

            if (os.startsWith("windows"))
            {
                try
                {
                    Desktop.getDesktop().open(tempFile);
                }

                catch (IOException e1)
                {
                    throw new STException(
                            STGlobal.strError("SYS_VIEWER_ACCESS").replace(
                                    "${viewer}", viewerExe));
                }
            }
            else
            {
                throw new STException(STGlobal.strError("SYS_VIEWER_ACCESS")
                        .replace("${viewer}", viewerExe));
            }
        }
    }
}
