/*
 * Wraps a list of Site objects handed in at construction.
 */
package com.evvevan.app.model.site;

import java.util.List;

public class DownloadSitesResponse {

    public List<Site> sites;

    public DownloadSitesResponse(List<Site> sites) {
        this.sites = sites;
    }
}
