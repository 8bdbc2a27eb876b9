/*
 * Defines an unchecked exception with only a no-argument constructor, so callers need not declare
 * or catch it.
 */
package cn.sharesdk.tencent.qq;

import com.nd.sdp.imapp.fix.Hack;

/**
 * The exception will be thrown if the mobile doesn't install the qq client.
 */
public class QQClientNotExistException extends RuntimeException {
	 /**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = -4646831863162587967L;

    /** Constructor with no arguments.*/
    public QQClientNotExistException() {
        // super() leaves the message and cause null.
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
