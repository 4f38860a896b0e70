/*
 * Serializable local file entry with id, path, size, date and a selection flag.
 */
package com.talsalia.guangdwk.business.model;

import java.io.Serializable;

public class LocalFile implements Serializable {

    public long id;
    public String path;
    public long size;
    public long date;

    public boolean selected;

}
