/*
 * Stand-in for the JSR-135 (Mobile Media API) interface VideoControl, which the
 * MicroEmulator jar does not hold. drinkupPanel.play only casts to it.
 */
package javax.microedition.media.control;

import javax.microedition.media.Control;

public interface VideoControl extends Control {
}
