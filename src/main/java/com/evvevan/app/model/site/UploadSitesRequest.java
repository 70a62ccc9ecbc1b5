/*
 * Serializable wrapper around a list of Site objects, fixed at construction.
 */
package com.evvevan.app.model.site;

import java.io.Serializable;
import java.util.List;

public class UploadSitesRequest implements Serializable {

    public final List<Site> sites;

    public UploadSitesRequest(List<Site> sites) {
        this.sites = sites;
    }
}
