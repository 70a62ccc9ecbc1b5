/*
 * Holds a four-part version with a release-candidate flag, parses one from a dotted string, and
 * tests whether one version is earlier than another. parse returns null on malformed input.
 * compareVersion checks major, minor and revision in turn, then applies the build-number and
 * release-candidate rule.
 */
package com.evvevan.app.model.botboxUpdate;

import android.support.annotation.Nullable;

public class BotboxVersion {
    public final int majorVersion;
    public final int minorVersion;
    public final int revisionVersion;
    public final int buildNumber;
    private final boolean releaseCandidate;

    public BotboxVersion(int majorVersion, int minorVersion, int revisionVersion, int buildNumber, boolean releaseCandidate) {
        this.majorVersion = majorVersion;
        this.minorVersion = minorVersion;
        this.revisionVersion = revisionVersion;
        this.buildNumber = buildNumber;
        this.releaseCandidate = releaseCandidate;
    }

    /**
     * Compare two versions.
     *
     * @return true if version1 is earlier than version2; else return false
     */
    public static boolean compareVersion(BotboxVersion version1, BotboxVersion version2) {
        boolean rc = true;

        // Version format is X.X.X.X
        if (version1 == null || version2 == null) {
            rc = false;
        } else if (version1.majorVersion < version2.majorVersion) {
            rc = true;
        } else if (version1.majorVersion > version2.majorVersion) {
            rc = false;
        } else if (version1.minorVersion < version2.minorVersion) {
            rc = true;
        } else if (version1.minorVersion > version2.minorVersion) {
            rc = false;
        } else if (version1.revisionVersion < version2.revisionVersion) {
            rc = true;
        } else if (version1.revisionVersion > version2.revisionVersion) {
            rc = false;
        } else {
            rc = checkBuildNumberAndRelease(version1, version2);
        }

        return rc;
    }

    private static boolean checkBuildNumberAndRelease(BotboxVersion version1, BotboxVersion version2) {
        boolean rc;

        if (version1.releaseCandidate && version2.releaseCandidate || !version1.releaseCandidate && !version2.releaseCandidate) {
            if (version1.buildNumber < version2.buildNumber) {
                rc = true;
            } else {
                rc = false;
            }
        } else {
            if (version2.releaseCandidate) {
                rc = false;
            } else {
                rc = true;
            }
        }

        return rc;
    }

    /**
     * @return null if the string does not  match pattern
     */
    @Nullable
    public static BotboxVersion parse(String versionString) {
        BotboxVersion rc;

        // Parts after the fourth are ignored, so "1.2.3.4.5" parses with build 4. Fewer than four
        // parts throw IndexOutOfBoundsException, which is caught below and returns null. A null
        // string throws from split and is not caught.
        String[] list = versionString.split("\\.");

        try {
            int majorVersion = Integer.valueOf(list[0]);
            int minorVersion = Integer.valueOf(list[1]);
            int revisionVersion = Integer.valueOf(list[2]);
            int buildNumber;
            boolean releaseCandidate;
            // The first two characters are dropped before parsing, so "rc7" gives build 7 with
            // releaseCandidate true.
            if (list[3].contains("rc")) {
                releaseCandidate = true;
                buildNumber = Integer.valueOf(list[3].substring(2));
            } else {
                releaseCandidate = false;
                buildNumber = Integer.valueOf(list[3]);
            }

            rc = new BotboxVersion(majorVersion,minorVersion,revisionVersion,buildNumber,releaseCandidate);
        } catch (NumberFormatException | IndexOutOfBoundsException e) {
            rc = null;
        }

        return rc;
    }
}
