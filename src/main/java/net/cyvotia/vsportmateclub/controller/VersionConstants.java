/*
 * Fixed values for this build: package name, version type, database name and schema version, and a
 * page name.
 */
package net.cyvotia.vsportmateclub.controller;

public class VersionConstants {
	
	public static final String VERSION_PACKAGE = "net.cyvotia.vsportmateclub";
    public static final String VERSION_TYPE ="SMIAP";
    public static final String DATABASE_NAME = "vsportmateclub";
    public static final int DATABASE_VERSION = 10;
    public static final String QUICKVIEW_PAGE_NAME = "QV_AND_PLAY";
	
}
