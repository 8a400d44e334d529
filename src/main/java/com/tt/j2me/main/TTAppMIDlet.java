package com.tt.j2me.main;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import unnamed.MainMenuCanvas;

/**
 * The MIDlet the phone starts. It shows MainMenuCanvas and keeps the vibration setting.
 */
public final class TTAppMIDlet extends MIDlet
{
	/**
	 * Vibration starts on. The options screen flips it.
	 */
	private boolean vibrationEnabled = true;

	private MainMenuCanvas canvas;

	/**
	 * startApp runs again after every resume, so the canvas is created only once.
	 */
	protected void startApp()
	{
		if (canvas == null)
		{
			canvas = new MainMenuCanvas(this);
		}
		Display.getDisplay(this).setCurrent(canvas);
	}

	protected void pauseApp()
	{
	}

	protected void destroyApp(boolean unconditional)
	{
	}

	/**
	 * ends the MIDlet
	 */
	public final void exitApp()
	{
		destroyApp(true);
		notifyDestroyed();
	}

	/*
	 * return if vibration is enabled or disabled
	 */
	public final boolean getVibrationStatus()
	{
		return vibrationEnabled;
	}

	/*
	 * toggle vibration
	 */
	public final void changeVibrationStatus()
	{
		vibrationEnabled = !vibrationEnabled;
	}

	/**
	 * Vibrates the display once, only while vibration is enabled.
	 */
	public final void vibration()
	{
		if (vibrationEnabled)
		{
			Display.getDisplay(this).vibrate(300);
		}
	}
}
