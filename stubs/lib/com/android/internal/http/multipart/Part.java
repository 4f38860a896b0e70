// Stand-in for Android's hidden multipart Part: a commons-httpclient 3.1 Part, so Part.sendParts/getLengthOfParts write the body.
package com.android.internal.http.multipart;

import org.apache.commons.httpclient.methods.multipart.PartBase;

public abstract class Part extends PartBase {
    protected Part(String name, String contentType, String charSet, String transferEncoding) {
        super(name, contentType, charSet, transferEncoding);
    }
}
