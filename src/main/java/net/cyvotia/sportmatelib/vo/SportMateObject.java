/*
 * Holds a build id and reference, a session id, an ad flag and a version. Each starts as zero or
 * an empty string.
 */
package net.cyvotia.sportmatelib.vo;

public class SportMateObject {

	public int buildId = 0;
	public String buildRef = "";
	public String sessionId = "";
	/**
	 * showAds is an int, so code that reads it tests a number rather than a boolean.
	 */
	public int showAds = 0;
	public int version = 0;

	public SportMateObject() {

	}

	/**
	 * Sets only the build and session fields; showAds and version stay 0 until their setters are
	 * called.
	 */
	public SportMateObject(int buildId, String buildRef, String sessionId) {
		super();
		this.buildId = buildId;
		this.buildRef = buildRef;
		this.sessionId = sessionId;
	}

	public int getBuildId() {
		return buildId;
	}

	public void setBuildId(int buildId) {
		this.buildId = buildId;
	}

	public String getBuildRef() {
		return buildRef;
	}

	public void setBuildRef(String buildRef) {
		this.buildRef = buildRef;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public int getShowAds() {
		return showAds;
	}

	public void setShowAds(int showAds) {
		this.showAds = showAds;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
