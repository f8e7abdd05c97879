/*
 * Fetches the update description over HTTP and delivers it to a callback through a background
 * UpdateTask and an UpdateHandler.
 */
package com.qihoo360.transfer.update;

import com.qihoo360.transfer.android.common.log.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UpdateRequest
{
    /**
     * Returns the response body, or an empty string if the status is not 200 or any exception
     * occurs. Callers treat the empty string as failure.
     */
    public static String fetchUpdateInfo()
    {
        String jSonDataString = "";
        
        try
        {
            // The system property "transfer.update.url" overrides the built-in address.
            URL myFileUrl = new URL(System.getProperty("transfer.update.url", "http://update.example/Object.getFile/qkfile/T1NTMy5BOS5CTEFOSy50cmFuc2ZlcnVwLnhtbA=="));
            HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Content-Type", "application/octet-stream");
            conn.setUseCaches(false);
            // These limits bound the connect time to 5 seconds and the time between reads to 10
            // seconds. A timeout throws, which is logged and turned into an empty result.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(10000);
            conn.connect();
            if (conn.getResponseCode() == 200)
            {
                InputStreamReader in = new InputStreamReader(conn.getInputStream());
                BufferedReader buffer = new BufferedReader(in);
                try
                {
                    String inputString = null;
                    StringBuilder sBuffer = new StringBuilder("");
                    // Lines are joined without separators, so line breaks in the body are lost.
                    while ((inputString = buffer.readLine()) != null)
                    {
                        sBuffer.append(inputString);
                    }
                    return sBuffer.toString();
                }
                finally
                {
                    buffer.close();
                    conn.disconnect();
                }
            }
            conn.disconnect();
        }
        catch(Exception e)
        {
            Log.e("UpdateRequest", "[ConnFromQK][Exception]" + e);
        }
        return jSonDataString;
    }
    
    /**
     * The UpdateHandler is created on the calling thread, so that thread needs a Looper, and the
     * callback later runs on it. The network work happens on a new thread.
     */
    public static void requestUpdateInfo(UpdateCallback callback)
    {
        UpdateHandler handler = new UpdateHandler(callback);
        UpdateTask task = new UpdateTask(handler);
        new Thread(task).start();
    }
}
