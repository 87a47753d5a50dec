/*
 * Stand-in for the ezy "update" library (ezy.boost.update), which no registry here serves. The
 * project's own code, written from how the app calls it.
 */
package ezy.boost.update;

public class UpdateInfo {
	public boolean hasUpdate;
	public boolean isSilent;
	public boolean isForce;
	public boolean isIgnorable;
	public String versionName;
	public String updateContent;
	public String url;
	public String md5;
	public long size;
}
