/*
 * Supplies custom drag-and-drop cursors and a drag image, each built from bundled GIF resources
 * the first time it is requested and then kept in static fields. getCursor calls initializeIcons
 * before answering, so all four cursors exist by the time one is returned; getMacImageToDrag loads
 * and caches its image on its own.
 */
package com.mathworks.mwswing.datatransfer;

import java.awt.Cursor;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;

import javax.swing.ImageIcon;

public final class MJDragCursorUtilities {
    private final static String sCopyImagePath = "/com/mathworks/mwswing/resources/win32_CopyDrop32x32.gif";

    private final static String sMoveImagePath = "/com/mathworks/mwswing/resources/win32_MoveDrop32x32.gif";

    private final static String sMoveNoImagePath = "/com/mathworks/mwswing/resources/win32_MoveNoDrop32x32.gif";

    private final static String sCopyNoImagePath = "/com/mathworks/mwswing/resources/win32_CopyNoDrop32x32.gif";

    /**
     * These stay null until initializeIcons runs, so read them only through getCursor.
     */
    private static Cursor sCopyCursor, sMoveCursor;
    private static Cursor sCopyNoDrop, sMoveNoDrop;
    private static Image sMacImage;

    /**
     * These two codes differ from DnDConstants.ACTION_COPY and ACTION_MOVE, so they can share the
     * switch in getCursor without colliding.
     */
    public static final int DefaultCopyNoDrop = 0x1d8b;
    public static final int DefaultMoveNoDrop = 0x1d8c;

    public static Cursor getCursor(int pID) {

        initializeIcons();

        switch (pID) {
        case DnDConstants.ACTION_COPY:
            return sCopyCursor;
        case DnDConstants.ACTION_MOVE:
            return sMoveCursor;
        case DefaultCopyNoDrop:
            return sCopyNoDrop;
        case DefaultMoveNoDrop:
            return sMoveNoDrop;
        default:
            break;
        }
        // Any other ID lands here; for example ACTION_LINK or ACTION_NONE both get the copy
        // no-drop cursor.
        return sCopyNoDrop;
    }

    public static Image getMacImageToDrag() {
        // Loaded on first call and reused afterwards.
        if (sMacImage == null)
            sMacImage = new ImageIcon(MJDragCursorUtilities.class.getResource("/com/mathworks/mwswing/resources/txt.gif")).getImage();

        return sMacImage;
    }

    private static void initializeIcons() {

        // sCopyCursor works as the guard for all four cursors because the block below assigns all
        // of them together.
        if (sCopyCursor == null) {
            ImageIcon copyImage = new ImageIcon(MJDragCursorUtilities.class.getResource(sCopyImagePath));
            ImageIcon moveImage = new ImageIcon(MJDragCursorUtilities.class.getResource(sMoveImagePath));
            ImageIcon moveNoImage = new ImageIcon(MJDragCursorUtilities.class.getResource(sMoveNoImagePath));
            ImageIcon copyNoImage = new ImageIcon(MJDragCursorUtilities.class.getResource(sCopyNoImagePath));

            // The hotspot (0, 0) puts the cursor's active point at the image's top-left pixel.
            sCopyCursor = Toolkit.getDefaultToolkit().createCustomCursor(copyImage.getImage(), new Point(0, 0),
                                                                         "MJCopyCursor");
            sMoveCursor = Toolkit.getDefaultToolkit().createCustomCursor(moveImage.getImage(), new Point(0, 0),
                                                                         "MJMoveCursor");
            sMoveNoDrop = Toolkit.getDefaultToolkit().createCustomCursor(moveNoImage.getImage(), new Point(0, 0),
                                                                         "MJMoveNoCursor");
            sCopyNoDrop = Toolkit.getDefaultToolkit().createCustomCursor(copyNoImage.getImage(), new Point(0, 0),
                                                                         "MJCopyNoCursor");
        }
    }
}
