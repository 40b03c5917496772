/*
 * Stand-in for Nokia's UI API class com.nokia.mid.ui.FullCanvas, which no registry serves.
 * It is not Nokia's code: only a Canvas that puts itself in full-screen mode.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas{
	protected FullCanvas(){
		setFullScreenMode(true);
	}
}
