// Stand-in for the secure keypad library's (com.softsecurity.transkey) keypad activity class; the app only
// names it as the target of the Intent that carries the keypad settings and never launches it.
package com.softsecurity.transkey;

public class h {
}
