/*
 * Shows an image from a bundled resource in a non-resizable frame centred on the screen, then
 * removes it. splash() calls StartSplash, blocks the calling thread for SLEEPTIME milliseconds and
 * then calls StopSplash. The frame lives in a static field, so StopSplash must follow a
 * StartSplash and disposes only the most recent frame.
 */
package com.mathworks.ide;

import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWImageResource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Toolkit;

public class SplashScreen extends MWCanvas
{
    private static final int SLEEPTIME = 3000;
    private static MWFrame frame = null;

    /**
     * The image's own size becomes the canvas's preferred size, which sets both the centring and
     * the frame's content size.
     */
    private Image fSplashImage = new MWImageResource("/com/mathworks/ide/resources/demosplash.jpg").getImage();

    public void paint(Graphics g)
    {
        g.drawImage(fSplashImage, 0, 0, this);
    }

    public Dimension getPreferredSize()
    {
        return new Dimension(fSplashImage.getWidth(this),
                             fSplashImage.getHeight(this));
    }

    public static void splash()
    {
        StartSplash();

        try
        {
            Thread.sleep(SLEEPTIME);

        }catch(Exception e) {}

        StopSplash();
    }

    public static void StartSplash()
    {
        SplashScreen splash = new SplashScreen();

        frame = new MWFrame("MATLAB IDE");

        frame.setResizable(false);
        frame.add(splash, BorderLayout.CENTER);

        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension preferredSize = splash.getPreferredSize();
        // Centring example: on a 1280 by 1024 screen a 400 by 300 image gives x = 440 and y = 362.
        int x = (screenSize.width - preferredSize.width) / 2;
        int y = (screenSize.height - preferredSize.height) / 2;
        frame.setLocation(x,y);
        frame.setContentSize(preferredSize);
        frame.setVisible(true);
    }

    public static void StopSplash()
    {
        frame.dispose();
    }

    public static void main(String[] args)
    {
    }
}
