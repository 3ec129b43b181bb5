/*
 * Stand-in for the phone's com.alcatelonetouchx.CanvasPlus, which no package registry serves: the
 * repaint calls of a full-screen canvas (FullCanvas implements it).
 */
package com.alcatelonetouchx;

public interface CanvasPlus {

    void repaint();

    void serviceRepaints();
}
