/*
 * Stand-in for the ezy "update" library (ezy.boost.update), which no registry here serves. The
 * project's own code, written from how the app calls it.
 */
package ezy.boost.update;

public class UpdateError extends Throwable {

	public static final int UPDATE_NO_NEWER = 1001;
	public static final int CHECK_NETWORK_IO = 2001;
	public static final int CHECK_HTTP_STATUS = 2002;
	public static final int CHECK_PARSE = 2003;

	public final int code;

	public UpdateError(int code, String message) {
		super(message);
		this.code = code;
	}

	@Override
	public String toString() {
		return "UpdateError[" + code + "] " + getMessage();
	}
}
