package QMobileEngine;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Black screen with the logo in the middle, shown while the MIDlet starts.
 */
public class SplashScreen extends Canvas {
	Image logo;

	public SplashScreen() {
		try {
			logo = Image.createImage("/qstuff2.png");
		} catch (Exception e) {
			System.out.println(e);
		}
	}

	public void paint(Graphics g) {
		g.setColor(0x000000);
		g.fillRect(0, 0, getWidth(), getHeight());
		if (logo != null) {
			g.drawImage(logo, getWidth() / 2, getHeight() / 2, Graphics.HCENTER
					| Graphics.VCENTER);
		}
	}
}
