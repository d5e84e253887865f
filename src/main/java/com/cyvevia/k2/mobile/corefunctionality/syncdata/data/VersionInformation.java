/*
 * Plain holder for the major, minor and build numbers of a server version, each 0 until its setter
 * runs.
 */
package com.cyvevia.k2.mobile.corefunctionality.syncdata.data;

/*
 * VersionInformation
 *
 * Stores basic version information (Major, Minor, and Build) from the Server.
 */
public class VersionInformation {

    private int _major;
    private int _minor;
    private int _build;

    public int getBuild() {
        return _build;
    }

    public int getMajor() {
        return _major;
    }

    public int getMinor() {
        return _minor;
    }

    public void setBuild(int build) {
        this._build = build;
    }

    public void setMajor(int major) {
        this._major = major;
    }

    public void setMinor(int minor) {
        this._minor = minor;
    }

}
