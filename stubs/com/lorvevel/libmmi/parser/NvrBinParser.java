package com.lorvevel.libmmi.parser;

import com.lorvevel.libmmi.model.NvrDescriptor;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the vendor SDK's NVR file parser, written from its caller LorvevelMmiMgr. The file
 * is a run of entries: NV key (u16 little-endian), value length (u16 little-endian), value.
 */
public class NvrBinParser {
    private final String mFilePath;
    private List<NvrDescriptor> mListNvrDescriptor;

    public NvrBinParser(String filePath) {
        mFilePath = filePath;
    }

    /** @return false when the file cannot be read or an entry is cut short */
    public boolean startParse() {
        File file = new File(mFilePath);
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (IOException e) {
            return false;
        }
        List<NvrDescriptor> list = new ArrayList<>();
        int pos = 0;
        while (pos < data.length) {
            if (data.length - pos < 4) {
                return false;
            }
            short key = (short) ((data[pos] & 0xFF) | ((data[pos + 1] & 0xFF) << 8));
            int length = (data[pos + 2] & 0xFF) | ((data[pos + 3] & 0xFF) << 8);
            pos += 4;
            if (data.length - pos < length) {
                return false;
            }
            byte[] value = new byte[length];
            System.arraycopy(data, pos, value, 0, length);
            pos += length;
            list.add(new NvrDescriptor(key, value));
        }
        mListNvrDescriptor = list;
        return true;
    }

    public List<NvrDescriptor> getListNvrDescriptor() {
        return mListNvrDescriptor;
    }
}
