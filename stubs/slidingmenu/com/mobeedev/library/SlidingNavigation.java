/*
 * Stand-in for the com.mobeedev sliding menu library, written for this project.
 * It holds only what the app calls and is not the library's code.
 */
package com.mobeedev.library;

/** Opens and closes a menu that {@link SlidingMenuBuilder#inject()} put under the content. */
public interface SlidingNavigation {

    void openMenu();

    void closeMenu(boolean animated);

    boolean isMenuOpened();
}
