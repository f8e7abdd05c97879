package com.zenlalio.appdata.upgrade.model;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;

import org.apache.http.util.EncodingUtils;

public final class FileStore {

    /**
     * read Json file
     * @param fileName file name string
     * @return json Jsonstring or ""
     */
    public static String readFile(final Context context, final String fileName) {
        String strReturn = "";
        try {
            //get input file stream 
            FileInputStream inStream = context.openFileInput(fileName);

            // Read file data
            byte[] buffer = new byte[inStream.available()];
            inStream.read(buffer);
            strReturn = EncodingUtils.getString(buffer,"UTF-8");
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strReturn;
    }

    /**
     * store jsonstring to the file
     * @param json
     */
    public static void writeFile(final Context context, final String fileName, final String json) {
        try {
            //Set the output file stream
            FileOutputStream outStream = context.openFileOutput(
                    fileName, Context.MODE_PRIVATE);
            try {
                //Write file data
                outStream.write(json.getBytes());
            } finally {
                outStream.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
