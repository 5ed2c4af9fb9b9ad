/*
 * Runnable that passes its stored ScreenSplash to the static ScreenSplash.onSplashFinished when
 * run.
 */
package app.splash;

import cn.calvitec.photo.splash.ScreenSplash;

public class SplashTask implements Runnable {

	public final ScreenSplash splash;
	
	public SplashTask(ScreenSplash splash) {
		this.splash = splash;
	}
	
	@Override
	public void run() {
		ScreenSplash.onSplashFinished(splash);
	}

}
