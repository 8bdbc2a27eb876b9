/*
 * Defines a checked exception with only a no-argument constructor, so any method that throws it
 * must declare it.
 */
package cn.sharesdk.tencent.qq;

import com.nd.sdp.imapp.fix.Hack;

/**
   The exception will be thrown if the mobile doesn't install the qq client.
 */
public class TencentSSOClientNotInstalledException extends Exception {

    /**
	 * Generated serial version UID.
	 */
	private static final long serialVersionUID = 2300079639485971415L;

    /** Constructor with no arguments.*/
    public TencentSSOClientNotInstalledException() {
        // super() leaves the message and cause null.
        super();
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
