// Stand-in for Android's hidden multipart StringPart: a text form field.
package com.android.internal.http.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class StringPart extends Part {
    private final byte[] content;

    public StringPart(String name, String value) {
        // Uses UTF-8, where commons-httpclient's StringPart defaults to US-ASCII.
        super(name, "text/plain", "UTF-8", "8bit");
        content = value.getBytes(StandardCharsets.UTF_8);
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
