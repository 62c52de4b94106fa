/*
 * Frames data on a socket stream as a header of two bracketed groups, the tag [PHPDATA] and then
 * [size], written with writeChars as two-byte chars, followed by the payload. File packets copy
 * the payload as raw bytes in blocks of up to BLOCK_SIZE, either from a FileInputStream to the
 * socket or from the socket into a FileOutputStream. Small packets carry a String as chars. Each
 * write method is paired with the matching read method. Both readers resynchronise by scanning
 * forward to the tag before trusting the size, and they overwrite packetSize with the size they
 * parse.
 */
package st.paperharbour.server;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import st.paperharbour.errorhandling.STException;
import st.paperharbour.global.STGlobal;

public class STPaperHarbourPacket
{
    private final String packetTag = "[PHPDATA]";
    /**
     * Chunk size for file payloads; a 5000-byte file moves as 2048, 2048 and 904 bytes.
     */
    private final int BLOCK_SIZE = 2048;

    /**
     * Counts bytes for file packets and chars for String packets.
     */
    private long packetSize = 0;
    private String packetData = "";
    /**
     * Only read here and never closed, so the caller that opened it must close it.
     */
    private FileInputStream file;
    private long readStatus = 0;
    private long writeStatus = 0;

    public STPaperHarbourPacket() { }

    /**
     * size must not exceed the bytes left in the stream, or writeFilePacket fails partway with
     * EOFException.
     */
    public STPaperHarbourPacket(FileInputStream in, long size)
    {
        file = in;
        packetSize = size;
    }

    public STPaperHarbourPacket(String data)
    {
        packetSize = data.length();
        packetData = data;
    }

    public long getReadStatus()
    {
        return readStatus;
    }
    
    public long getWriteStatus()
    {
        return writeStatus;
    }

    public long getPacketSize()
    {
        return packetSize;
    }

    /**
     * Writes the header, then copies exactly packetSize bytes from the file; writeStatus grows
     * after each block, so progress can be polled during the transfer.
     */
    public void writeFilePacket(DataOutputStream out)
        throws IOException
    {
        // first write a META: [PHPDATA]
        out.writeChars(packetTag);
        STGlobal.debugOut("Wrote: " + packetTag);

        // secondly write how many bytes we are about to send.
        out.writeChars("[" + packetSize + "]");
        STGlobal.debugOut("Wrote: [" + packetSize + "]");

        // write METAs complete. Prepare for reading the file now.

        writeStatus = 0;

        int blockSize = 0;
        long bytesWritten = 0;

        while (packetSize-bytesWritten > 0)
        {
            // read BLOCK_SIZE bytes only...
            if (packetSize-bytesWritten < BLOCK_SIZE)
            {
                blockSize = (int)(packetSize-bytesWritten);
            }
            else
            {
                blockSize = BLOCK_SIZE;
            }

            byte []bytes = new byte[blockSize];
            // readFully blocks until the whole block is read and throws EOFException if the file
            // ends first, so a sent block is always complete.
            new DataInputStream(file).readFully(bytes, 0, blockSize);

            out.write(bytes, 0, blockSize);
            bytesWritten += blockSize;

            writeStatus = bytesWritten;
        }
    }

    /**
     * Finds the header, parses the size, then copies that many raw bytes from the socket into
     * file, which the caller closes.
     */
    public void readFilePacket(DataInputStream in, FileOutputStream file)
        throws IOException, STException
    {
        char c='0';
        String input = "";
        boolean packetFound = false;

        readStatus = 0;

        STGlobal.debugOut("Reading header...");

        // Skips any chars before the first '['; a stream that ends first raises EOFException.
        while (c != '[')
        {
            c = in.readChar();
            STGlobal.debugOut("Char - " + c);
        }

        STGlobal.debugOut("Reading a tag...");

        // packetSize briefly holds the tag length, 9, as the width of the search window.
        packetSize = packetTag.length();
        input = "[";
        // Sliding window: for "[X[PHPDATA]" the window "[X[PHPDAT" fails and drops its first char.
        // It then grows to "X[PHPDATA", fails again, and finally matches "[PHPDATA]".
        while (packetFound == false)
        {
            while (input.length () < packetSize)
                input = input + in.readChar();

            STGlobal.debugOut("Read: " + input);

            if (input.compareTo(packetTag) == 0)
                packetFound = true;
            else
                input = input.substring(1); // not the tag yet: look one character further
        }

        // read the second tag.
        c = in.readChar();
        if (c != '[')
        {
            throw new STException("STPaperHarbourPacket: readPacket",
                "Incorrect packet format.");
        }

        String size = "";

        // load the packet size.
        while ((c = in.readChar()) != ']')
            size = size + c;

        STGlobal.debugOut("Read: " + size);

        // Non-digit size text makes parseLong throw NumberFormatException.
        packetSize = Long.parseLong(size);
        input = "";
        long count = 0;
        int lastBlockSize = 0;

        // Reads full blocks while at least BLOCK_SIZE bytes remain, then one shorter tail block; a
        // size of 0 skips the loop.
        while (count < packetSize)
        {
            if (packetSize-count < BLOCK_SIZE)
            {
                lastBlockSize = (int)(packetSize-count);

                byte []bytes = new byte[lastBlockSize];
                in.readFully(bytes, 0, lastBlockSize);

                // write bytes to a file
                file.write(bytes, 0, lastBlockSize);
                count += lastBlockSize;
            }
            else
            {
                byte []bytes = new byte[BLOCK_SIZE];
                in.readFully(bytes, 0, BLOCK_SIZE);

                // write bytes to a file
                file.write(bytes, 0, BLOCK_SIZE);
                count += BLOCK_SIZE;
            }

            readStatus = count;
        }

        STGlobal.debugOut("Read: " + packetData);
    }

    public void writeSmallPacket(DataOutputStream out)
        throws IOException
    {
        // first write a META: [PHPDATA]
        out.writeChars(packetTag);
        STGlobal.debugOut("Wrote: " + packetTag);

        // secondly write how many bytes we are about to send.
        out.writeChars("[" + packetSize + "]");
        STGlobal.debugOut("Wrote: [" + packetSize + "]");

        // send the data
        out.writeChars(packetData);
        STGlobal.debugOut("Wrote: " + packetData);
    }

    /**
     * Uses the same tag search as readFilePacket, then reads as many chars as the size parsed from
     * the header.
     */
    public void readSmallPacket(DataInputStream is)
        throws IOException, STException
    {
        char c='0';
        String input = "";
        boolean packetFound = false;

        STGlobal.debugOut("Reading a packet...");

        while (c != '[')
        {
            c = is.readChar();
            STGlobal.debugOut("Char - " + c);
        }

        STGlobal.debugOut("Reading a tag...");

        long readSize = packetTag.length();
        input = "[";

        while (packetFound == false)
        {
            while (input.length () < readSize)
                input = input + is.readChar();

            STGlobal.debugOut("Read: " + input);

            if (input.compareTo(packetTag) == 0)
                packetFound = true;
            else
                input = input.substring(1); // not the tag yet: look one character further
        }

        // read the second tag.
        c = is.readChar();
        if (c != '[')
        {
            throw new STException("STPaperHarbourPacket: readPacket",
                "Incorrect packet format.");
        }

        String size = "";

        // load the packet size.
        while ((c = is.readChar()) != ']')
            size = size + c;

        STGlobal.debugOut("Read: " + size);

        packetSize = Long.parseLong(size);
        input = "";

        while (input.length () < packetSize)
            input = input + is.readChar();

        packetData = input;

        STGlobal.debugOut("Read: " + packetData);
    }

    public String getData()
    {
        return packetData;
    }
}
