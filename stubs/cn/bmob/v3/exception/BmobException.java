// Stand-in for the Bmob SDK's BmobException.
package cn.bmob.v3.exception;

public class BmobException extends Exception {
	/**
	 * Carries a message only; the SDK's BmobException also carries an error code.
	 */
	public BmobException(String message) {
		super(message);
	}
}
