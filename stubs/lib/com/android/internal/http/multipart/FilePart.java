// Stand-in for Android's hidden multipart FilePart: a file upload field streamed from disk.
package com.android.internal.http.multipart;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FilePart extends Part {
    private final File file;

    public FilePart(String name, File file) throws FileNotFoundException {
        super(name, "application/octet-stream", null, "binary");
        if (!file.isFile() || !file.canRead()) {
            throw new FileNotFoundException(file.getPath());
        }
        this.file = file;
    }

    @Override
    protected void sendDispositionHeader(OutputStream out) throws IOException {
        super.sendDispositionHeader(out);
        // This stub writes the file name as UTF-8 bytes, where commons-httpclient's FilePart
        // writes it as ASCII bytes.
        out.write(("; filename=\"" + file.getName() + "\"").getBytes("UTF-8"));
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
    }

    @Override
    protected long lengthOfData() {
        return file.length();
    }
}
