// Stand-in for the Cashfree SDK's GooglePayStatusListener (not the real package): whether Google Pay can be used.
package com.gocashfree.cashfreesdk.ui.gpay;

public interface GooglePayStatusListener {

    void isReady();

    void isNotReady();
}
