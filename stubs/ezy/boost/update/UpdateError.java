/*
 * Stand-in for the ezy "update" library (ezy.boost.update), which no registry here serves. The
 * project's own code, written from how the app calls it.
 */
package ezy.boost.update;

public class UpdateError extends Throwable {

	public UpdateError(String message) {
		super(message);
	}
}
