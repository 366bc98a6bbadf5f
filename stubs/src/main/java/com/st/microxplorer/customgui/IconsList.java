package com.st.microxplorer.customgui;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Stand-in for the MicroXplorer host: the icons it supplies, read from &lt;name&gt;.png beside this class.
 * Missing art gives a blank placeholder of the asked size.
 */
public enum IconsList {
	MoveUp, MoveDown;

	public Icon getIcon(int width, int height) {
		URL url = IconsList.class.getResource(name() + ".png");
		if (url == null)
			return new ImageIcon(new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB));
		return new ImageIcon(new ImageIcon(url).getImage().getScaledInstance(width, height, Image.SCALE_SMOOTH));
	}
}
