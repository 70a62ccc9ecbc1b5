/*
 * Holds one release's size, version numbers, source branch and commit, and hash; Gson fills the
 * fields by name within ChannelVersion.
 */
package com.evvevan.app.net.c3.model;

public class UpdateVersion {
    public long      length;
    public String    date;
    public String    changeLog;
    public int       majorVersion;
    public int       minorVersion;
    public int       revisionVersion;
    public int       releaseCandidate;
    public String    commit;
    public String    branch;
    public String    semanticVersion;
    public String    sha512;
}
