package com.tt.j2me.helper.framework;

import javax.microedition.lcdui.Canvas;

/**
 * Common base of the game's canvases. It adds nothing to Canvas.
 */
public abstract class BaseCanvas extends Canvas
{
}
