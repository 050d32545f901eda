/*
 * Shows an image, rendered by MATLAB, of how a set of graphics properties will look. Subclasses
 * name the properties to watch in getPreviewedProperties; initialize(PropertyPair) copies any new
 * values for them into fProps and, if one changed, queues PrintFigureRunnable to run once MATLAB
 * is ready. That runnable calls mtPrintFigure, which sends the key, background color, size and
 * property arguments to MATLAB and turns the returned array into the canvas image. Handles and
 * status text go to the broker when one is set, and several PropertyChanger callbacks are left
 * empty.
 */
package com.mathworks.page.utils;

import com.mathworks.hg.types.HGHandle;
import com.mathworks.jmi.types.MLArrayRef;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.page.propertyeditor.PropertyChanger;
import com.mathworks.page.propertyeditor.PropertyChangerBroker;

import java.awt.Color;

public abstract class HGPreview extends MWImageCanvas implements PropertyChanger
{
    private PropertyChangerBroker fBroker = null;
    private HGHandle[] fHandle = null;
    private PropertyPair fProps = new PropertyPair();
    private String[] fProperties = new String[0];
    /**
     * Computed once at class load: each channel of the decoration color is scaled from 0..255 to
     * 0..1, e.g. 255 becomes 1.0.
     */
    private static double[] fColorDbl = getBackgroundColor();
    private int[] fSize = null;

    public HGPreview()
    {
        this(200, 200);
    }
    public HGPreview(int width, int height)
    {
        // getPreviewedProperties runs here, before subclass field initializers, so an
        // implementation must not depend on subclass fields; if it throws, fProperties stays empty
        // and initialize finds nothing to preview.
        super(width, height);

        fSize = new int[]{width, height};

        try
        {
            fProperties = getPreviewedProperties();
        }
        catch (Exception e)
        {
        }
    }

    private static double[] getBackgroundColor()
    {
        Color c = Decorations.getColor(1);
        return new double[]{c.getRed()/255d, c.getGreen()/255d, c.getBlue()/255d};
    }

    protected String getID()
    {
        return getPropertyChangerListKey();
    }

    protected void mtPrintFigure() throws Exception
    {
        if (!MLEval.isMatlabAvailable())
            throw new Exception("Matlab not available");

        Object obj = MLEval.mtFeval("jpropeditutils",
                new Object[]{"jpreview", getID(), fColorDbl, fSize,
                fProps.getInputArguments()}, 1);
        try
        {
            MLArrayRef ref = (MLArrayRef) obj;
            // Dimension 0 is read as the image height and dimension 1 as its width; the array is
            // disposed once converted, and a failed conversion leaves the previous image shown.
            MWImageResource image = new MWImageResource(ref.getDimensions()[1],
                    ref.getDimensions()[0], MLArrayRef.convertImageData(ref));
            ref.dispose();
            setImageResource(image);
            repaint();
        }
        catch (Exception e)
        {
        }
    }

    public void initialize()
    {
    }

    public void initialize(PropertyPair props)
    {
        // Only previewed properties present in props are compared; a value missing from fProps
        // gives a null cval, which counts as changed. Rendering is queued once per call, however
        // many properties changed.
        boolean changed = false;
        Object cval;
        Object pval;
        for (int i = 0; i < fProperties.length; i++)
        {
            if (props.containsProperty(fProperties[i]))
            {
                try
                {
                    cval = fProps.getValue(fProperties[i]);
                }
                catch (Exception e)
                {
                    cval = null;
                }
                pval = props.getValue(fProperties[i]);

                if ((cval == null) || !MatlabData.equals(cval, pval))
                {
                    fProps.put(fProperties[i], pval, false);
                    changed = true;
                }
            }
        }
        if (changed)
        {
            MLEval.whenMatlabReady(new PrintFigureRunnable());
        }
    }

    public void setBroker(PropertyChangerBroker broker)
    {
        this.fBroker = broker;
    }

    public PropertyChangerBroker getBroker()
    {
        return fBroker;
    }

    public void setHandle(HGHandle handle)
    {
        setHandle(new HGHandle[]{handle});
    }

    public void setHandle(HGHandle[] handle)
    {
        fHandle = handle;
    }

    public HGHandle[] getHandle()
    {
        // Handles set on this preview take precedence; the broker's are used only when none were
        // set.
        if ((fHandle == null) && (fBroker != null))
        {
            return fBroker.getHandle();
        }
        return fHandle;
    }

    public void setStatusText()
    {
        if (fBroker != null)
            fBroker.setStatusText();
    }

    public void setStatusText(String statusText)
    {
        if (fBroker != null)
            fBroker.setStatusText(statusText);
    }

    public void propertyChanged(PropertyPair properties)
    {
    }

    public void propertyActionPerformed(MLEval eval)
    {
    }

    public void propertyActionPerformed(MLEval eval, PropertyPair properties)
    {
    }

    public void setCommandEnabled(int commandIndex, boolean b)
    {
    }

    public String getPropertyChangerListKey()
    {
        // The class name is both the list key and the ID sent to MATLAB, so all instances of one
        // subclass share it.
        return this.getClass().getName();
    }

    private class PrintFigureRunnable implements Runnable
    {
        public void run()
        {
            try
            {
                mtPrintFigure();
            }
            catch (Exception e)
            {
                // ignore
            }
        }
    }

    public abstract String[] getPreviewedProperties();
}
