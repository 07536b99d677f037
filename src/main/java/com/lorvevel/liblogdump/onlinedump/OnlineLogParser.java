/*
 * Writes raw log bytes to a file in shared storage through MediaStore and passes incoming packets
 * to the queues of AbstractLogParser. createLogFile opens the output stream kept in mOutputStream,
 * logToFile appends to it, and stop flushes and closes it, so createLogFile must succeed before
 * anything is written. parseRxDataToQueue checks a packet's length field, queues the whole packet,
 * and for two command codes hands its payload to parsingTextureLog, which drops a fixed header and
 * queues the rest as a string.
 */
package com.lorvevel.liblogdump.onlinedump;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.lorvevel.liblogdump.AbstractLogParser;
import com.lorvevel.libutils.Converter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class OnlineLogParser extends AbstractLogParser {

    static final String TAG = "OnlineLogParser";
    private LoggerList<Byte> ret = null;
    /**
     * Number of bytes skipped at the start of a payload in parsingTextureLog before the rest is
     * converted.
     */
    private int LENGTH_TEXTURE_HEADER = 10;

    private File mRawFile = null;
    private FileOutputStream mFos = null;
    private OutputStream mOutputStream;

    public OnlineLogParser() {
    }

    @Override
    public void renameLogfile(String fileName, String folderName){}

    @Override
    public final void createLogFile(Context context, String folderPath, String fileName) {
        try {
            // The file goes under Documents/Lorvevel/Dump/folderPath/ in shared storage, written
            // through MediaStore rather than a direct path.
            String mRelativeDownloadPath = Environment.DIRECTORY_DOCUMENTS + File.separator + "Lorvevel" + File.separator + "Dump" + File.separator + folderPath + File.separator;

            ContentResolver resolver = context.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, mRelativeDownloadPath);
            Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), contentValues);
            // The stream stays open across many logToFile calls until stop closes it.
            mOutputStream = resolver.openOutputStream(uri);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final String getNewLogFileName() {
        return null;
    }

    @Override
    public final void logToFile(byte[] logData) {
        try {
            // Writes made before createLogFile has opened a stream are dropped without any log.
            if (mOutputStream == null) {
                return;
            }
            mOutputStream.write(logData);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException 2: " + e.getMessage());
        }
    }

    @Override
    public final void stop() {
        try {
            if (mOutputStream == null) {
                return;
            }
            // The finally block closes the stream even when flush throws.
            try {
                mOutputStream.flush();
            } finally {
                mOutputStream.close();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d(TAG, "FileNotFoundException: " + e.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "IOException 2: " + e.getMessage());
        }
    }

    @Override
    public final boolean parseRxDataToQueue(byte[] rxData) {
        // A packet needs at least six bytes, because the length field sits at offsets 2 and 3 and
        // the command bytes at offsets 4 and 5.
        if (rxData == null || rxData.length < 6) {
            return false;
        }
        int dataLength = Converter.bytesToShort(rxData[3], rxData[2]);
        dataLength = dataLength - 2; // length field also counts the two bytes at offsets 4 and 5
        // For example, a field value of 12 gives a 10-byte payload at offsets 6 to 15, so rxData
        // must be at least 16 bytes long or the packet is rejected.
        if (dataLength < 0 || dataLength > rxData.length - 6) {
            Log.d(TAG, "invalid length field: " + dataLength);
            return false;
        }
        byte[] tempData = new byte[dataLength];
        System.arraycopy(rxData, 6, tempData, 0, dataLength);

        // The full packet, header included, is queued before its command is checked, so packets
        // with other commands are still queued in raw form.
        addLogToQueue(rxData);

        if (rxData[4] == (byte) 0x10 && rxData[5] == (byte) 0x0f) {
            parsingTextureLog(tempData);
        } else if (rxData[4] == (byte) 0x40 && rxData[5] == (byte) 0x0f) {
            parsingTextureLog(tempData);
        }
        return true;
    }

    public final synchronized void parsingTextureLog(byte[] logByte) {
        // Payloads shorter than the header are ignored, while one exactly 10 bytes long passes an
        // empty array to the converter.
        if (logByte == null || logByte.length < LENGTH_TEXTURE_HEADER) {
            return;
        }
        byte[] header = new byte[logByte.length - LENGTH_TEXTURE_HEADER];
        System.arraycopy(logByte, LENGTH_TEXTURE_HEADER, header, 0, (logByte.length - LENGTH_TEXTURE_HEADER));
        addLogToTextureQueue(Converter.hexToAsciiString(header));
    }

}
