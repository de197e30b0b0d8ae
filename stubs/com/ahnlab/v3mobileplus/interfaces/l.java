// Stand-in for the anti-malware SDK's listener interface (not served by any registry).
package com.ahnlab.v3mobileplus.interfaces;

public interface l {
    /** The engine asks the app to go on to its main screen. */
    void a();

    /** The engine has started. */
    void b();

    /** The engine asks the app to finish; true when it will. */
    boolean c();
}
