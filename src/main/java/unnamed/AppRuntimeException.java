/*
 * Unchecked exception that carries only a message and builds on AndroidRuntimeException; the class
 * cannot be subclassed.
 */
package unnamed;

import android.util.AndroidRuntimeException;

public final class AppRuntimeException extends AndroidRuntimeException {
	public AppRuntimeException(String message) {
		super(message);
	}
}
