/*
 * Provides static helpers for Swing code, sharing state only through static fields and lazily
 * filled caches. The helpers cover checks for calls made off the event dispatch thread, parsing
 * ampersand-marked labels into mnemonics, shortening text with an ellipsis, desktop and screen
 * queries, putting a listener first in the order, and choosing contrasting colours. On Windows,
 * getOSFontName and getOSFontEncoding trigger a single read of the JRE font.properties file into
 * parallel tables indexed like FONT_NAMES. On the Mac, reflection reaches Cocoa classes to bring
 * the application to the front and to find a native window by its title. Class initialization
 * loads the resource bundle and tries to build the Mac linkage object, which decides which
 * activation route macActivateIgnoringOtherApps takes.
 */
package com.mathworks.mwswing;

import com.mathworks.util.FileUtils;
import com.mathworks.util.NativeJava;
import com.mathworks.util.PlatformInfo;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.text.JTextComponent;

/**
 * Collection of misc. Java utilities.
 */
public class MJUtilities
{
    /**
     * Gates beep(); it starts true, so beeping works until setBeepEnabled(false) is called.
     */
    private static boolean sBeepEnabled = true;

    /**
     * Filled by the static initializer below and read by intlString.
     */
    private static ResourceBundle sRes = null;

    /**
     * Off by default, so assertIsEventThread does nothing until setThreadingChecksEnabled(true) is
     * called.
     */
    private static boolean sThreadingChecksEnabled = false;

    /**
     * Counts calls to assertIsEventThread that ran off the event dispatch thread while checks were
     * enabled; it is never reset.
     */
    private static int sThreadWarningCount = 0;

    /**
     * When true, a detected threading violation prints only its one-line message instead of a full
     * stack trace.
     */
    private static boolean sThreadSafetyWarningStackTraceSuppressed = false;

    static
    {
        // Runs once at class load; if the bundle is missing, getBundle throws
        // MissingResourceException and the class fails to initialize.
        sRes = ResourceBundle.getBundle("com.mathworks.mwswing.resources.RES_mwswing");
    }

    public static boolean threadSafetyWarningStackTraceSuppressed()
    {
        return sThreadSafetyWarningStackTraceSuppressed;
    }

    public static void setThreadSafetyWarningStackTraceSuppressed(boolean b)
    {
        sThreadSafetyWarningStackTraceSuppressed = b;
    }

    public static boolean threadingChecksEnabled()
    {
        return sThreadingChecksEnabled;
    }

    public static void setThreadingChecksEnabled(boolean flag)
    {
        sThreadingChecksEnabled = flag;
    }

    /**
     * Does nothing unless checks are enabled and the caller is off the event dispatch thread; a
     * violation is counted and reported on System.out, but it is never thrown, so the caller keeps
     * running.
     */
    public static void assertIsEventThread()
    {
        if (sThreadingChecksEnabled)
        {
            if (!SwingUtilities.isEventDispatchThread())
            {
                sThreadWarningCount++;
                // The Throwable is created only to capture the caller's stack at this point; it is
                // printed, not thrown.
                ThreadSafetyWarning twa = new ThreadSafetyWarning();

                if (sThreadSafetyWarningStackTraceSuppressed)
                {
                    System.out.println(twa.getMessage());
                }
                else
                {
                    twa.printStackTrace(System.out);
                }
            }
        }
    }

    /**
     * Exists only to be printed by assertIsEventThread; extending Throwable makes the stack trace
     * get recorded when it is built, and the message names the offending thread.
     */
    static class ThreadSafetyWarning extends Throwable
    {
        public ThreadSafetyWarning()
        {
            super("Unsafe Swing component access from " + Thread.currentThread().getName());
        }
    }

    public static int getThreadWarningCount()
    {
        return sThreadWarningCount;
    }

    /**
     * Return a localized string from a resource bundle
     * 
     * @param key String
     * @return String
     */
    public static String intlString(String key)
    {
        // getString throws MissingResourceException for a key that the bundle lacks.
        return sRes.getString(key);
    }

    /**
     * Remove ampersand from text.
     *
     * @param text String
     * @return String
     */
    public static String exciseAmpersand(String text)
    {
        // Removes only the first ampersand that is followed by a non-whitespace character; e.g. "A
        // & B &Copy" skips the first '&' and becomes "A & B Copy", and an ampersand that ends the
        // text is kept.
        if (text != null)
        {
            int index = text.indexOf('&');

            // The bound excludes an ampersand in the last position, because it has no following
            // character to test.
            for (; 
                 ((index >= 0) && (index < (text.length()-1)));
                ) 
            {
                if (!Character.isWhitespace(text.charAt(index+1))) 
                {
                    text = new StringBuffer().append(text.substring(0,index)).append(text.substring(index+1)).toString();
                    break;
                }
                // An ampersand followed by whitespace is kept, and the search resumes just after
                // it.
                index = text.indexOf('&', index + 1);
            }

            // On the Mac, a trailing three-character "(x)" group is also dropped; e.g. "Open (&O)"
            // first becomes "Open (O)" with index 6 equal to length-2, then is cut to "Open ".
            if (PlatformInfo.isMacintosh()) {
                int length = text.length();
                if ((index == (length - 2)) &&
                    (length > 3) &&
                    (text.charAt(length - 1) == ')') &&
                    (text.charAt(length - 3) == '(')) 
                {
                    text = text.substring(0, length - 3);
                }
            }
        }

        return text;
    }

    /**
     * Extract the mnemonic character
     *
     * @param text String
     * @return Mnemonic character
     */
    public static char findMnemonic(String text)
    {
        // Uses the same scan as exciseAmpersand and returns the character after the first
        // qualifying ampersand; e.g. "&File" gives 'F', and null text or no match gives '\0'.
        if (text != null)
        {
            if (PlatformInfo.isMacintosh())
            {
                // The Mac never reports a mnemonic, so labels there get none.
                return '\0';
            }

            int index = text.indexOf('&');

            for (; 
                 ((index >= 0) && (index < (text.length()-1)));
                ) 
            {
				char mnemonic = text.charAt(index+1);
				
                if (!Character.isWhitespace(mnemonic))
                {
                    return mnemonic;
                }

                index = text.indexOf('&', index + 1);
            }
        }
        return '\0';
    }

	/**
	 * Returns the position of the mnemonic character in the text with the ampersand still present;
	 * e.g. "&File" gives 1, and null text, the Mac, or no qualifying ampersand gives -1.
	 */
	public static int indexOfMnemonic(String text)
	{
        if (text != null)
        {
            if (PlatformInfo.isMacintosh())
            {
                return -1;
            }

            int index = text.indexOf('&');

            for (; 
                 ((index >= 0) && (index < (text.length()-1)));
                ) 
            {
                if (!Character.isWhitespace(text.charAt(index+1))) 
				{
                  return index + 1;
                }
                index = text.indexOf('&', index + 1);
            }
        }
        return -1;
	}
	
	/**
	 * Sets the button's mnemonic from the ampersand marker in text; the displayed index assumes
	 * that the text shown has its ampersand removed.
	 */
	public static void setMnemonicFromText(AbstractButton button, String text)
	{
		int mnemonicIndex = indexOfMnemonic(text);
		if (mnemonicIndex == -1)
		{
			// Clears any earlier mnemonic, so text without a marker does not leave a stale one.
			button.setMnemonic('\0');
		}
		else
		{
			button.setMnemonic(text.charAt(mnemonicIndex));
			// Subtracts one because the ampersand before the character is gone from the displayed
			// text; for "&File" the raw index 1 becomes displayed index 0 in "File".
			button.setDisplayedMnemonicIndex(mnemonicIndex-1);
		}
	}

 
    /**
     * Returns how many leading characters fit into visWidth, leaving room
     * for an ellipsis when the whole text does not fit.
     */
    public static int getFitCount(char[] chars, FontMetrics fm, int visWidth)
    {
        // Returns the full length when everything fits; otherwise the answer leaves room for the
        // width of "... ", and it may be 0 when no prefix fits.
        int width = fm.charsWidth(chars, 0, chars.length);
        if (width <= visWidth)
        {
            return chars.length;
        }
        else
        {
            int ellipsisWidth = fm.stringWidth("... ");
            int remainingWidth = visWidth - ellipsisWidth;
            int fitCount = chars.length;
            // Drops one trailing character at a time and remeasures the prefix; e.g. with visWidth
            // 100 and an ellipsis width of 16, the loop stops at the first prefix no wider than
            // 84.
            while (width > remainingWidth && fitCount > 0)
            {
                fitCount--;
                width = fm.charsWidth(chars, 0, fitCount);
            }
            return fitCount;
        }
    }

    /**
     * Shortens the string with a trailing ellipsis if it is wider than availableWidth.
     */
    public static String shortenString(String originalString, FontMetrics fontMetrics, int availableWidth)
    {
        // Text that already fits comes back as the same object; only wider text is cut down by
        // getFitCount and gets "..." appended.
        final int stringWidth = fontMetrics.stringWidth(originalString);
        if (stringWidth <= availableWidth)
        {
             return originalString;
        }
        final int length = originalString.length();
        char[] chars = new char[length];
        originalString.getChars(0, length, chars, 0);	
        int toChar = getFitCount(chars, fontMetrics, availableWidth);
		return new StringBuffer().append(originalString.substring(0, toChar)).append("...").toString();
    }        

    /**
     * Find an action for a text component.
     *
     * @param textComponent JTextComponent
     * @param name String
     * @return Action
     */
    public static Action findAction(JTextComponent textComponent, String name)
    {
        Action result = null;
        // Returns the first action whose NAME equals name, comparing in getActions order, or null
        // when none matches.
        Action[] actions = textComponent.getActions();

        for (int i = 0; i < actions.length; i++)
        {
            // The cast assumes each action's NAME value is a String.
            if (((String) actions[i].getValue(Action.NAME)).equals(name))
            {
                result = actions[i];
                break;
            }
        }
        return result;
    }

    /**
     * Dispose of the button
     * 
     * @param button AbstractButton
     */
    public static void dispose(AbstractButton button)
    {
        // Buttons without an action are left untouched; otherwise the action is replaced, and
        // AbstractButton.setAction stops the old action from tracking the button.
        if (button.getAction() != null)
        {
            if (PlatformInfo.isMacintosh() && button instanceof JMenuItem)
            {
                // On the Mac, menu items get a DisposedButtonAction rather than null.
                button.setAction(new DisposedButtonAction());
            }
            else
            {
                button.setAction(null);
            }
        }
    }

    /**
     * Sets the font on an option button from a JOptionPane to be the
     * font specified in the OptionPane.buttonFont uidefault, if there is one.
     * @param button JButton to set the font on.
     */
    public static void setOptionFont(JButton button)
    {
        // UIManager.getFont returns null when the key is absent, so the button keeps its current
        // font in that case.
        Font font = UIManager.getFont("OptionPane.buttonFont");
        if (font != null)
        {
            button.setFont(font);
        }
    }
    
    /**
     * Platform-specific logic for recognizing a pending menu popup event
     */
    public static boolean isPopupPrecursor(MouseEvent mouseEvent) 
    {
        // True only on Windows for a right-button event; on other platforms this always returns
        // false.
        return PlatformInfo.isWindows() && 
               SwingUtilities.isRightMouseButton(mouseEvent);
    }

    /**
     * On X Windows, when our native library is loaded, the PRIVATE field of
     * the mouse event is copied to the converted event.
     */
    private static boolean sCopyPrivateDuringMouseEventConversion = NativeJava.nativeLibraryExists() && PlatformInfo.isXWindows();
     
    /**
     * Converts through SwingUtilities, and then copies extra event data through NativeJava when
     * the class-level flag allows it.
     */
    public static MouseEvent convertMouseEvent(Component source, MouseEvent sourceEvent, Component destination)
    {
        MouseEvent newMouseEvent = SwingUtilities.convertMouseEvent(source, sourceEvent, destination);
        if(sCopyPrivateDuringMouseEventConversion)
        {
            try
            {
                NativeJava.copyPrivateEventData(sourceEvent,newMouseEvent);
            }
            catch(Throwable t)
            {
                // Any failure turns the copy off for every later call, so one failure disables it
                // for the life of the class.
                sCopyPrivateDuringMouseEventConversion = false;
            }
        }
        return newMouseEvent;
    }
    /**
     * Return the screen bounds. If the Java version supports it get the
     * available bounds (i.e. remove the screen insets).
     */
    public static Rectangle getScreenBounds()
    {
        // Starts from the full screen at the origin and, when PlatformInfo.getVersion() reports 5
        // or more, removes the default screen's insets; e.g. a 1920x1080 screen with a 40-pixel
        // bottom inset gives (0,0,1920,1040).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = new Rectangle(0,0,screenSize.width, screenSize.height);
        if (PlatformInfo.getVersion() >= 5) 
        {
            GraphicsDevice gd = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
            if (gd != null) 
            {
                GraphicsConfiguration gc = gd.getDefaultConfiguration();
                if (gc != null) 
                {
                    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(gc);
                    bounds.x = insets.left;
                    bounds.y = insets.top;
                    bounds.width -= insets.left + insets.right;
                    bounds.height -= insets.top + insets.bottom;
                }
            }
        }
        return bounds;
    }

    /**
     * Get the double-click interval that the system is currently using.
     *
     * @return current double-click interval in milliseconds.
     */
    public static int getDoubleClickInterval()
    {
        // Falls back to 500 ms when the desktop property is absent or is not an Integer.
        Object value = Toolkit.getDefaultToolkit().getDesktopProperty("awt.multiClickInterval");
        if (value instanceof Integer)
        {
            return ((Integer) value).intValue();
        }
        else
        {
            return 500;
        }
    }
    
    /**
     * Get the caret blink rate that the system is currently using.
     *
     * @return current caret blink rate in milliseconds.
     */
    public static int getCaretBlinkRate()
    {
        // Falls back to 500 ms when the desktop property is absent or is not an Integer.
        Object value = Toolkit.getDefaultToolkit().getDesktopProperty("awt.cursorBlinkRate");
        if (value instanceof Integer)
        {
            return ((Integer) value).intValue();
        }
        else
        {
            return 500;
        }
    }
    
    /**
     * Is the key code a modifer only key. (i.e. Control, Alt, Meta, or Shift)
     * 
     * @param keyCode int Key code value, see KeyEvent.*
     * @return boolean true if the keyCode is a modifier only key 
     */
    public static boolean isModifierOnly(int keyCode)
    {
        // True only for the four modifier key codes; a key with a modifier held, such as Ctrl+A,
        // passes VK_A and gives false.
        return (keyCode == KeyEvent.VK_CONTROL) ||
               (keyCode == KeyEvent.VK_ALT)     ||
               (keyCode == KeyEvent.VK_META)    ||
               (keyCode == KeyEvent.VK_SHIFT);
    }

    /**
     * Wrapper for Toolkit.beep. Beeps only if beeping is enabled,
     * see setBeepEnabled.
     */
    public static void beep()
    {
        // Beeps only while sBeepEnabled is true.
        if (sBeepEnabled)
        {
            Toolkit.getDefaultToolkit().beep();
        }
    }
    
    public static void setBeepEnabled(boolean enable)
    {
        sBeepEnabled = enable;
    }
    
    // The Carbon linkage is only created on the Mac with Java 1.3; otherwise
    // macActivateIgnoringOtherApps goes through the Cocoa NSApplication.
    static final String JDirect_MacOSX = "/System/Library/Frameworks/Carbon.framework/Versions/A/Carbon";
  
    /**
     * These three Class caches are filled on first use by the "x == null ? (x = loadClass(...)) :
     * x" pattern.
     */
    private static Class mjUtilitiesClass;
    private static Class classClass;
    private static Class runnableClass;
    
    /**
     * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError, so the
     * method can be used inside field initializers and expressions.
     */
    static private Class loadClass(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * Only on the Mac with isVersion13 does this reflectively construct
     * com.apple.mrj.jdirect.Linker with (c, true); everywhere else, or on any failure, it returns
     * null.
     */
    private static Object JDirect3Link(Class c) 
    {
        Object rval = null;
        if (PlatformInfo.isMacintosh() && PlatformInfo.isVersion13()) {
            try {
                // The array holds the constructor's parameter types, Class and boolean, in that
                // order.
                Class[] types = { classClass == null ? (classClass = loadClass("java.lang.Class")) : classClass, boolean.class };
                Object[] args = { c, new Boolean(true) };
            
                Class linker = Class.forName("com.apple.mrj.jdirect.Linker");
                rval = linker.getConstructor(types).newInstance(args);
            }
            catch (Throwable t) {}
        }
        return rval;
    }  
    

    /**
     * Evaluated during class initialization; mjUtilitiesClass is still null at this point, so the
     * class is loaded by name. A null result sends macActivateIgnoringOtherApps down the
     * NSApplication route.
     */
    static Object sJDirectLinkage = JDirect3Link(mjUtilitiesClass == null ? (mjUtilitiesClass = loadClass("com.mathworks.mwswing.MJUtilities")) : mjUtilitiesClass);

    /**
     * These native methods are called only from macActivateIgnoringOtherApps, and only when
     * sJDirectLinkage is non-null.
     */
    private native static short GetCurrentProcess(byte[] arg0);
    private native static short SetFrontProcessWithOptions(byte[] arg0, int arg1);
    private native static short _SetFrontProcessWithOptions(byte[] arg0, int arg1);

    /** 
     * Activates the Java application on the Mac regardless of being in the foreground.
     * 
     * Call this method before invoking any Swing dialogs that should be
     * modal to the currently focused top window.
     * 
     * This method should *only* be called in circumstances where foreground
     * application focus needs to be re-directed to the given application.
     */
    public static void macActivateIgnoringOtherApps() 
    {
        // Does nothing off the Mac; on the Mac it uses the NSApplication route when there is no
        // linkage and the native calls when there is one, and it swallows all failures in both
        // cases.
        if (PlatformInfo.isMacintosh()) 
        {
            if (sJDirectLinkage == null) 
            {
                try 
                {
                    // Reaching NSApplication by reflection lets this class load without the Cocoa
                    // classes; if they are missing, the exception is ignored and nothing happens.
                    Class nsappClass = Class.forName("com.apple.cocoa.application.NSApplication");
                    if (nsappClass != null) 
                    {
                        // A null parameter-type array and a null argument array are treated as
                        // none, so this looks up and calls the static no-argument
                        // sharedApplication.
                        Method m = nsappClass.getMethod("sharedApplication", null);
                        if (m != null) 
                        {
                            Object sharedApp = m.invoke(null, null);
                            Method m2 = sharedApp.getClass().getMethod("activateIgnoringOtherApps", new Class[] { Boolean.TYPE });
                            m2.invoke(sharedApp, new Object[] { new Boolean(true) });
                        }
                    }
                }
                catch(Exception e) 
                {
                }
            }
            else 
            {
                try 
                {
                    // GetCurrentProcess fills this 8-byte buffer, which is then passed on to the
                    // front-process call.
                    byte[] psn = new byte[8];      // process serial number buffer
                    GetCurrentProcess(psn);
                    // isMacOSX_1 chooses which native variant is called and which option value it
                    // gets.
                    if (PlatformInfo.isMacOSX_1()) 
                    {
                        _SetFrontProcessWithOptions(psn, 0);
                    }
                    else 
                    {
                        SetFrontProcessWithOptions(psn, 1);
                    }
                }
                catch(Throwable e) {}
            }
        }       
    }
    
    /**
     * Convenience method that will remove previous mouse listeners, and
     * register the given listener before re-registering the previously
     * registered listeners, so that the given listener is notified first.
     * 
     * @param component the component to listen to
     * @param listener the listener to call first
     */
    public static void addFirstMouseListener(Component component, MouseListener listener) 
    {
        // Removes every registered listener, adds the new one, then re-adds the old ones in their
        // original order, so the new listener comes first in registration order.
        MouseListener[] listeners = component.getMouseListeners();
        for (int i=listeners.length-1; i >= 0; i--) 
        {
            component.removeMouseListener(listeners[i]);
        }
        
        component.addMouseListener(listener);
        
        for (int i = 0; i < listeners.length; i++) 
        {
            component.addMouseListener(listeners[i]);
        }
    }

    /**
     * Convenience method that will remove previous mouse motion listeners, 
     * and register the given listener before re-registering the previously
     * registered listeners, so that the given listener is notified first.
     * 
     * @param component the component to listen to
     * @param listener the listener to call first
     */
    public static void addFirstMouseMotionListener(Component component, MouseMotionListener listener) 
    {
        // Uses the same remove, add and re-add sequence as addFirstMouseListener, applied to mouse
        // motion listeners.
        MouseMotionListener[] listeners = component.getMouseMotionListeners();
        for (int i=listeners.length-1; i >= 0; i--) 
        {
            component.removeMouseMotionListener(listeners[i]);
        }
        
        component.addMouseMotionListener(listener);
        
        for (int i=0; i < listeners.length; i++) 
        {
            component.addMouseMotionListener(listeners[i]);
        }
    }
    
    /**
     * Trigger the context menu for the given component. Only supported on Windows.
     *  
     * @param component The current component - used to get location for event.
     * @param source This component receives the fake events that trigger the context menu. 
     * @param when Time stamp for the triggered event.
     */
    public static void triggerContextMenu(Component component, Component source, long when)
    {
        // Windows only; other platforms get IllegalStateException.
        if (PlatformInfo.isWindows()) 
        {
            // The events are placed at the top-left of the visible area for a JComponent, and at
            // (0,0) for any other component.
            Point start = component instanceof JComponent ?
                ((JComponent) component).getVisibleRect().getLocation() :
                new Point();
            // Fake mousePress, mouseRelease and mouseClick
            MMouseEvent event1 = new MMouseEvent(source, MouseEvent.MOUSE_PRESSED, when, 8,
                start.x, start.y, 1, false, true);
            // The release and click events are stamped 10 and 20 ms after when, so the three
            // events keep press, release, click order. All three use the same modifiers value 8
            // and a click count of 1.
            MMouseEvent event2 = new MMouseEvent(source, MouseEvent.MOUSE_RELEASED, when + 10, 8,
                start.x, start.y, 1, true, true);
            MMouseEvent event3 = new MMouseEvent(source, MouseEvent.MOUSE_CLICKED, when + 20, 8,
                start.x, start.y, 1, false, true);
            // The events name source as their source but are dispatched to component, in press,
            // release, click order.
            component.dispatchEvent(event1);
            component.dispatchEvent(event2);
            component.dispatchEvent(event3);
        }
        else 
        {
            throw new IllegalStateException("The invokeContextMenu method should only be used on Microsoft Windows platforms.");
        }
    }
    
    /**
     * Invokes the method on the event dispatch thread.
     */   
    public static void invokeLater(final Object obj, final Method method, final Object[] args)
    {
        // Queues a reflective call on the event dispatch thread and returns at once; obj may be
        // null for a static method.
        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
              try
              {
                method.invoke(obj, args);
              }
              catch (Exception enfe)
              {
                // Failures, including a wrapped exception thrown by the called method, are printed
                // to System.out and never reach the caller.
                System.out.println(enfe);
              }
            }
        });
    }
    
    /**
     * Null until the first getFontList call.
     */
    private static String[] sCalculatedFontList = null;
    
    /**
     * The font family list is computed once and cached.
     */
    public static String[] getFontList()
    {
        // The first call asks the graphics environment; each later call returns that same array
        // object, so fonts installed afterwards are not seen.
        if (sCalculatedFontList == null)
        {
            GraphicsEnvironment env = 
                GraphicsEnvironment.getLocalGraphicsEnvironment();
            sCalculatedFontList = env.getAvailableFontFamilyNames();
        }
        return sCalculatedFontList;
    }
    
    /**
     * Returns the OS font name for a logical Java font name on Windows;
     * other platforms get the name unchanged.
     */
    public static String getOSFontName(String javaFontName)
    {
        // Off Windows the name is returned unchanged; on Windows a logical name found in the
        // font.properties table is mapped and passed through escapesToUnicode, and any other name
        // comes back as given.
        if (!PlatformInfo.isWindows())
        {
            return javaFontName;
        }
        
        String osFontName = translatePureJavaToOS(javaFontName);
              
        if (osFontName != null) 
        {
            if (PlatformInfo.isWindows())
            {
                return escapesToUnicode(osFontName);
            }
            else
            {
                return osFontName;
            }
        }
        else
        {
            return javaFontName;
        }
    }
    

    /**
     * Returns null off Windows; otherwise it returns the encoding recorded for the matching
     * logical name (matched ignoring case), or the "dialog" entry for an unknown name, which can
     * itself be null if the file lacked it.
     */
    public static String getOSFontEncoding(String javaFontName)
    {
        if (!PlatformInfo.isWindows())
        {
            return null;
        }
        
        if (!sNamesLookedUp)
        {
            readPropertiesFile();            
        }
        
        for (int i = 0;i < 5;i++)
        {
            if (javaFontName.equalsIgnoreCase(FONT_NAMES[i]))
            {
                return sDefaultFontEncodings[i];
            }
        }
        return sDefaultFontEncodings[REFERENCE_FONT_INDEX];
    }    
    
    
    /**
     * Index i here lines up with index i in sDefaultFontNames and sDefaultFontEncodings.
     */
    private final static String[] FONT_NAMES = {"dialog", "dialoginput", "serif", "sansserif", "monospaced"};
    /**
     * Selects "dialog" as the fallback entry.
     */
    private final static int REFERENCE_FONT_INDEX = 0;
    /**
     * Replaced as a whole by readPropertiesFile; an entry stays null when no matching line was
     * found.
     */
    private static String[] sDefaultFontNames = new String[5];
    private static String[] sDefaultFontEncodings = new String[5];
    /**
     * Set after the first read, even one that found nothing, so the properties files are parsed at
     * most once.
     */
    private static boolean sNamesLookedUp = false;


    /**
     * Returns null for a name outside the five logical names, and also when the file had no entry
     * for that name.
     */
    private static String translatePureJavaToOS(String javaFontName)    
    {
        if (!sNamesLookedUp)
        {
            readPropertiesFile();            
        }
        for (int i = 0;i < 5;i++)
        {
            if (javaFontName.equalsIgnoreCase(FONT_NAMES[i]))
            {
                return sDefaultFontNames[i];
            }
        }
        return null;
    }
    
    /**
     * Fills the font tables from JRE lib font.properties files, preferring the most specific
     * locale file; e.g. for ja_JP it tries font.properties.ja_JP, then font.properties.ja, then
     * font.properties.
     */
    private static void readPropertiesFile()
    {
        if (!sNamesLookedUp)
        {
            String[] winFontName = new String[5];
            String[] winFontEncoding = new String[5];
        
            File propFile;
            Locale locale = Locale.getDefault();
            String language = locale.getLanguage();
            File fontDir = new File(System.getProperty("java.home"), "lib");
            File propStandard = new File(fontDir, "font.properties");
            propFile = propStandard;
            File propLanguage = new File(fontDir, "font.properties." + language);
            File propCountry = new File(fontDir, "font.properties." + language + "_" + locale.getCountry());
            // The country file wins over the language file; if neither exists, the plain file is
            // used.
            if (propCountry.exists())
            {
                propFile = propCountry;
            }
            else if (propLanguage.exists())
            {
                propFile = propLanguage;
            }
            int foundCount = 0;
            if (propFile.exists())
            {
                BufferedReader fontPropFile = null;
                try 
                {
                    String line;
                    fontPropFile = new BufferedReader(new FileReader(propFile));            
                    // Stops early once all five slots are filled; within a file, the first
                    // matching line for each name wins.
                    while (foundCount < 5 && (line = fontPropFile.readLine()) != null)            
                    {
                        for (int i = 0;i < 5;i++)
                        {
                            if (winFontName[i] == null
                                 && (line.startsWith(FONT_NAMES[i]+".plain.0") || 
                                   line.startsWith(FONT_NAMES[i]+".0") ))           
                            {
                                int comma = line.indexOf(',');
                                // The part between '=' and the first comma is the OS font name,
                                // and the rest is the encoding; e.g.
                                // "dialog.plain.0=Arial,ANSI_CHARSET" gives "Arial" and
                                // "ANSI_CHARSET". A line without a comma throws, which stops
                                // reading that file.
                                winFontName[i] = line.substring(line.indexOf("=")+1, comma);
                                winFontEncoding[i] = line.substring(comma+1);
                                foundCount++;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fontPropFile != null)
                    {
                        try
                        {
                            fontPropFile.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
            // The plain font.properties fills only the slots still empty, and is skipped when it
            // is the file already read.
            if (foundCount < 5 && propStandard.exists() && !propStandard.equals(propFile))
            {
                foundCount = 0;
                BufferedReader fontPropFile = null;
                try 
                {
                    String line;
                    fontPropFile = new BufferedReader(new FileReader(propStandard));
                    while (foundCount < 5 && (line = fontPropFile.readLine()) != null)            
                    {
                        for (int i = 0;i < 5;i++)
                        {
                            if (winFontName[i] == null
                                 && (line.startsWith(FONT_NAMES[i]+".plain.0") || 
                                   line.startsWith(FONT_NAMES[i]+".0") ))           
                            {
                                int comma = line.indexOf(',');
                                winFontName[i] = line.substring(line.indexOf("=")+1, comma);
                                winFontEncoding[i] = line.substring(comma+1);
                                foundCount++;
                            }
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
                finally
                {
                    if (fontPropFile != null)
                    {
                        try
                        {
                            fontPropFile.close();
                        }
                        catch (IOException e)
                        {
                        }
                    }
                }
            }
            // Published only after both passes, so the lookups read either the initial arrays or
            // the final ones.
            sDefaultFontNames = winFontName;
            sDefaultFontEncodings = winFontEncoding;
            sNamesLookedUp = true;
        }
    }
    
    /**
     * Feeds the name through EscapeHandler and collects every character it returns until -1; a
     * null name is replaced by the "dialog" OS name first.
     */
    private static String escapesToUnicode(String fontName)
    {
        StringBuffer unicodeFontName = new StringBuffer(64);
        if (fontName == null)
        {
            // if we have null for the font name - use the reference font
            fontName = translatePureJavaToOS(FONT_NAMES[REFERENCE_FONT_INDEX]);
        }
        EscapeHandler unicodeFontNameReader = new EscapeHandler(new StringReader(fontName));
        try
        {
            // An IOException ends the loop, and the characters collected so far are returned.
            int thisChar = unicodeFontNameReader.read();
            while (thisChar != -1)
            {
                unicodeFontName.append((char)thisChar);
                thisChar = unicodeFontNameReader.read();
            }
        }
        catch (IOException ie)
        {
        }    
        return unicodeFontName.toString();
    }

    private static Method sNSWindow_title;
    private static Method sNSApplication_windows;
    private static Object sSharedApplicationObject;
    private static Method sNSArray_objectEnumerator;

    /**
     * Mac only; elsewhere it throws IllegalStateException. Returns the first native window whose
     * title equals the frame's title, or null for a null frame, no match, or any reflection
     * failure.
     */
    public static Object getNSWindowFromFrame(final Frame frame)
    {
        Object result = null;

        if (PlatformInfo.isMacintosh())
        {
            if (frame == null)
            {
                return null;
            }

            Object[] NO_ARGS = {};
            // sNSArray_objectEnumerator is assigned last in the block below, so a non-null value
            // means all four reflected members are ready; after a failed lookup the block is
            // retried on the next call.
            if (sNSArray_objectEnumerator == null)
            {
                Class[] NO_ARGTYPES = {};

                try
                {
                    Class clazz = Class.forName("com.apple.cocoa.application.NSApplication");
                    sSharedApplicationObject = clazz.getDeclaredMethod("sharedApplication",NO_ARGTYPES).invoke(null,NO_ARGS);
                    sNSApplication_windows = clazz.getDeclaredMethod("windows",NO_ARGTYPES);
                    sNSWindow_title = Class.forName("com.apple.cocoa.application.NSWindow").getDeclaredMethod("title",NO_ARGTYPES);
                    sNSArray_objectEnumerator = Class.forName("com.apple.cocoa.foundation.NSArray").getDeclaredMethod("objectEnumerator",NO_ARGTYPES);
                }
                catch (Exception e)
                {
                }
            }

            if (sNSArray_objectEnumerator != null)
            {
                try
                {
                    Object nsarray = sNSApplication_windows.invoke(sSharedApplicationObject, NO_ARGS);
                    Enumeration enumeration = (Enumeration) sNSArray_objectEnumerator.invoke(nsarray,NO_ARGS);
                    // Matching is by title alone, so two windows with the same title resolve to
                    // whichever the enumeration yields first.
                    String frameTitle = frame.getTitle();
                    Object nsWindow;
                    while (enumeration.hasMoreElements())
                    {
                        nsWindow = enumeration.nextElement();
                        String windowTitle = (String) sNSWindow_title.invoke(nsWindow, NO_ARGS);
                        if (windowTitle.equals(frameTitle))
                        {
                            result = nsWindow;
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                }
            }
        }
        else
        {
            throw new IllegalStateException("The getNSWindowFromFrame method should only be used on Macintosh OS X.");
        }

        return result;
    }

    private static boolean sAssistiveTechAvailable;
    private static boolean sAssistiveTechChecked;

    /**
     * Computed once and then cached; the answer is always false off Windows, or when the
     * properties file, the key or the class is missing.
     */
    public static boolean isAssistiveTechAvailable()
    {
        if (!sAssistiveTechChecked)
        {
            if (!PlatformInfo.isWindows())
            {
                // Assistive tech is only looked for on Windows.
                sAssistiveTechAvailable = false;
            }
            else
            {
                final String javaHome = System.getProperty("java.home");
                final File libDir = new File(javaHome, "lib");
                final File f = new File(libDir, "accessibility.properties");
                // Reads java.home/lib/accessibility.properties when it exists.
                if (f.exists())
                {
                    // Determine the name of the AssistiveTech implementation class.
                    final String newlineKey = "\nassistive_technologies=";
                    final String crKey = "\rassistive_technologies=";
                    final String atKey = "assistive_technologies=";
                    final String contents = FileUtils.getFileContents(f.getAbsolutePath());
                    final int newlineIndex = contents.indexOf(newlineKey);
                    final int crIndex = contents.indexOf(crKey);
                    final int atIndex = contents.indexOf(atKey);

                    String atClassName = null;
                    // An index of 0 means the key starts the file; otherwise only occurrences
                    // after a newline or carriage return count, so a commented-out key is not
                    // matched.
                    if (atIndex == 0)
                    {
                        atClassName = contents.substring(atIndex + atKey.length());     
                    }
                    else 
                    {
                        if (newlineIndex != -1)
                        {
                            atClassName = contents.substring(newlineIndex + newlineKey.length());
                        }
                        // When both forms occur, the carriage-return match is taken because it is
                        // assigned last.
                        if (crIndex != -1)
                        {
                            atClassName = contents.substring(crIndex + crKey.length());
                        }
                    }

                    if (atClassName != null)
                    {    
                        // Find the end of the name of the implementation class, which is either
                        // the end of the file or the first end of line character.
                        int eolIndex = atClassName.indexOf("\n");
                        int crIndex1 = atClassName.indexOf("\r");
                        // Cuts at the earliest line break, or at the end of the text; e.g.
                        // "com.x.Bridge\r\nrest" has \r at 12 and \n at 13, giving "com.x.Bridge".
                        int index = atClassName.length();
                        if (eolIndex != -1)
                        {
                            index = eolIndex;
                        }
                        if (crIndex1 != -1)
                        {
                            index = (index < crIndex1 ? index : crIndex1);
                        }
                        atClassName = atClassName.substring(0, index).trim();

                        try
                        {
                            // Does this class directly implement Runnable?
                            Class atClass = Class.forName(atClassName);
                            boolean result = false;
                            Class[] superInterfaces = atClass.getInterfaces();
                            for (int i = 0; i < superInterfaces.length; i++)
                            {
                                // getInterfaces lists only the interfaces the class declares
                                // itself, so a Runnable inherited from a superclass is not
                                // counted.
                                result = result || superInterfaces[i].equals(runnableClass == null ? (runnableClass = loadClass("java.lang.Runnable")) : runnableClass);
                            }
                            sAssistiveTechAvailable = result;
                        }
                        catch (Exception e1)
                        {
                        }
                    }
                }
            }
            sAssistiveTechChecked = true;
        }
        return sAssistiveTechAvailable;
    }
    
    /**
     * Return the component foreground, or black or white, whichever shows
     * up more prominently over the secondary selection.
     */
    public static Color getSecondarySelectionForeground(Component component) 
    {
        // Keeps the component foreground unless it is too close to the secondary background; then
        // it uses white on a background with brightness below 0.5, and black otherwise.
        Color tentativeForeground = component.getForeground();
        Color background = getSecondarySelectionBackground(component);
        if (!areContrasting(tentativeForeground, background)) {
            float[] hsb = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
            if (hsb[2] < .5)
            {
                tentativeForeground = Color.WHITE;
            }
            else
            {
                tentativeForeground = Color.BLACK;
            }
        }

        return tentativeForeground;
    }
    
    /**
     * Return the secondary selection background for the current system.
     */
    public static Color getSecondarySelectionBackground(Component component) 
    {
        // Starts from a system colour and replaces it only when it does not contrast with the
        // component's own background.
        Color tentativeBackground = PlatformInfo.isMacintosh() ? 
            SystemColor.controlHighlight :
            SystemColor.activeCaptionBorder;
            
        Color background = component.getBackground();
        if (!areContrasting(tentativeBackground, background)) {
            // Manipulate the background's HSB brightness directly.
            float[] hsv = Color.RGBtoHSB(background.getRed(), background.getGreen(), background.getBlue(), null);
            // Hue and saturation are kept; e.g. brightness 0.2 is raised to 0.5, while 0.9 is
            // lowered to about 0.603.
            if (hsv[2] < .25f) hsv[2] = .5f; // The background is very dark, brighten it.
            else hsv[2] *= .67f; // The background is lighter, darken it.
            tentativeBackground = Color.getHSBColor(hsv[0], hsv[1], hsv[2]);
        }
        
        return tentativeBackground;
    }  
    
    /**
     * Returns true if two colors are distinct enough to be effectively contrasting.  
     */
    public static boolean areContrasting(Color color1,Color color2) 
    {
        // Compares the squared RGB distance with 1000 and ignores alpha; e.g. white against
        // (240,240,240) gives 675 and does not contrast, while against (235,235,235) it gives 1200
        // and does.
        final int deltaRed   = color1.getRed() - color2.getRed();
        final int deltaGreen = color1.getGreen() - color2.getGreen();
        final int deltaBlue  = color1.getBlue() - color2.getBlue();
        return (deltaRed * deltaRed + deltaGreen * deltaGreen + deltaBlue * deltaBlue > 1000);
    }
}
