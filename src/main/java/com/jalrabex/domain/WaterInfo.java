/*
 * Holds one serializable item with an id, a thumbnail path, a url and a source path, plus the
 * flags isDownLoad and local, each with its own getter and setter.
 */
package com.jalrabex.domain;

import java.io.Serializable;

public class WaterInfo implements Serializable {
    private int id;
    private String thumPath;
    private String url;
    private String sourcePath;
    private boolean isDownLoad;
    private boolean local;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getThumPath() {
        return thumPath;
    }

    public void setThumPath(String thumPath) {
        this.thumPath = thumPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    public void setSourcePath(String sourcePath) {
        this.sourcePath = sourcePath;
    }

    public boolean isDownLoad() {
        return isDownLoad;
    }

    /**
     * Pairs with isDownLoad(). The field and the getter share one name, which Java allows because
     * fields and methods live in separate namespaces.
     */
    public void setIsDownLoad(boolean isDownLoad) {
        this.isDownLoad = isDownLoad;
    }

    public boolean isLocal() {
        return local;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }
}
