/*
 * A request whose response body is read fully into a String; readResponse hands back the text
 * built by readAsString.
 */
package com.dradatro.android.webservice;

import com.dradatro.android.common.util.logging.Logger2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class TextRequest extends BaseRequest {

    public TextRequest(String url) {
        super(url);
    }
    
    @Override
    protected Object readResponse(InputStream inputStream) {
        return readAsString(inputStream);
    }

    /**
     * Each line gets a trailing "\n", so "a\r\nb" becomes "a\nb\n". An empty stream gives "", and
     * a read error gives the text read so far. The stream is closed in every case.
     */
    protected String readAsString(InputStream inputStream) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            Logger2.error("dradatro", "RestClient error", e);
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                Logger2.error("dradatro", "RestClient error", e);
            }
        }
        return sb.toString();
    }
}
