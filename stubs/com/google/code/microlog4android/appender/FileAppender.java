// Replacement for microlog4android's com.google.code.microlog4android.appender.FileAppender (no
// registry serves microlog4android): writes each message as one line to the named file on external
// storage.
package com.google.code.microlog4android.appender;

import android.os.Environment;

import com.google.code.microlog4android.Level;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class FileAppender {

    private String fileName = "microlog.txt";
    private boolean append = false;
    private Writer writer;

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setAppend(boolean append) {
        this.append = append;
    }

    public void open() throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        file.getParentFile().mkdirs();
        writer = new FileWriter(file, append);
    }

    public void doLog(Level level, Object message) {
        if (writer != null) {
            try {
                writer.write(String.valueOf(message) + "\r\n");
                writer.flush();
            } catch (IOException e) {
                // a line that cannot be written is lost
            }
        }
    }
}
