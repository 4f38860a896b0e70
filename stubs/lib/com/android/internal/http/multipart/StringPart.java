// Stand-in for Android's hidden multipart StringPart: a text form field.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class StringPart extends Part {
    private final byte[] content;

    public StringPart(String name, String value, String charset) {
        super(name, "text/plain", charset == null ? "UTF-8" : charset, "8bit");
        content = value.getBytes(Charset.forName(getCharSet()));
    }

    public StringPart(String name, String value) {
        this(name, value, null);
    }

    @Override
    protected void sendData(OutputStream out) throws IOException {
        out.write(content);
    }

    @Override
    protected long lengthOfData() {
        return content.length;
    }
}
