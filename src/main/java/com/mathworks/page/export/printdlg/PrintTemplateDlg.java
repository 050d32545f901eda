/*
 * Runs a modal dialog that edits a caller-supplied Hashtable of print options in place. The
 * constructors store the table and create a modal TemplateDialog, and show() builds the
 * components, copies the table's values into them, then positions and displays the dialog. The OK
 * button disposes the dialog and writes checkbox states, the renderer choice and the resolution
 * choice back into the same table. Cancel and the window's close button only dispose the dialog. A
 * listener on the resolution group makes the DPI text field editable only while manual resolution
 * is chosen.
 */
package com.mathworks.page.export.printdlg;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCheckbox;
import com.mathworks.mwt.MWExclusiveGroup;
import com.mathworks.mwt.MWFrame;
import com.mathworks.mwt.MWGroupbox;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.dialog.DummyFrame;
import com.mathworks.mwt.dialog.MWDialog;
import com.mathworks.page.utils.VertFlowLayout;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Hashtable;
import java.util.ResourceBundle;

/**
 * The class PrintTemplateDlg declares the print options dialog.
 */

public class PrintTemplateDlg {

    // Resolution column width
    private static final int RESOLUTION_COLUMN_WIDTH = 6;

    /**
     * When true, cancelling ends the whole JVM through System.exit in cancelAction.
     */
    private boolean fIsStandAlone = false;
    private MWDialog fDialog;
    /**
     * Screen position applied by show() on every display; defaults to (200, 200).
     */
    private Point location = new Point(200, 200);

    /**
     * Table shared with the caller: populateDialog reads it and okAction writes it. Loose, CMYK,
     * Adobecset and PrintUI hold Doubles, Renderer and ResolutionMode hold Strings, and DPI may
     * hold any non-null value.
     */
    private Hashtable fOpt;

    /**
     * createDlg runs on every show() but the checkboxes are reused fields, so this flag keeps the
     * resolution listener from being registered again on a second show().
     */
    private boolean fResolutionListenerAdded = false;

    /**
     * Loaded once when the class initializes; every label, title and button text comes from it, so
     * a missing key fails during field initialization.
     */
    private static ResourceBundle fPrintTemplateDlgBundle =
            ResourceBundle.getBundle("com.mathworks.page.export.printdlg.resources.RES_PrintTemplateDlg");

    private MWGroupbox topGroup = new MWGroupbox("", 0);
    private MWCheckbox looseBox =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.loose_bounding_box"));
    private MWCheckbox cmykBox =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.use_cmyk_colors"));
    private MWCheckbox adobecsetBox =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.use_adobe_ps"));
    private MWCheckbox nouiBox =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.suppress_printing"));

    private MWGroupbox rendererGroup = new MWGroupbox(
            fPrintTemplateDlgBundle.getString("checkbox.Handle_Graphics_Renderer"),
            0);
    /**
     * Tracks the single selected renderer checkbox, which okAction reads back through
     * getSelectedItem.
     */
    private MWExclusiveGroup rendererExGroup = new MWExclusiveGroup();
    private MWCheckbox autoRadioButton =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Have_MATLAB_select_based_on_complexity"), false,
            rendererExGroup);
    private MWCheckbox paintersRadioButton =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Render_using_painter_s_algorithm"), false,
            rendererExGroup);
    private MWCheckbox zbufferRadioButton =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Render_using_Z_buffer"), false,
            rendererExGroup);
    private MWCheckbox openglRadioButton =
            new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Render_using_OpenGL"), false,
            rendererExGroup);

    private MWGroupbox resolutionGroup = new MWGroupbox(fPrintTemplateDlgBundle.getString("groupbox.Printing_Resolution"), 0);
    private MWExclusiveGroup resolutionExGroup = new MWExclusiveGroup();
    private MWCheckbox autoResolution = new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.select_based_on_Renderer"), false, resolutionExGroup);
    private MWCheckbox screenResolution = new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Use_same_resolution_as_the_screen"), false, resolutionExGroup);
    private MWCheckbox manualResolution = new MWCheckbox(fPrintTemplateDlgBundle.getString("checkbox.Specify_resolution_in_dots_per_inch"), false, resolutionExGroup);
    /**
     * Holds the DPI as text, six columns wide.
     */
    private MWTextField resolutionField = new MWTextField(RESOLUTION_COLUMN_WIDTH);

    /**
     * Print Dialog, auxiliary dialog for set more parameters.
     */
    public PrintTemplateDlg(Dialog frame, Hashtable opt) {
        // Dialog-owner variant: TemplateDialog builds its own DummyFrame parent instead of using
        // this Dialog.
        fOpt = opt;
        fDialog = new TemplateDialog(this, frame, fPrintTemplateDlgBundle.getString("dialog.Options_to_PRINT_command"));
        // Only the close handler is installed here; components are built later, in show().
        InitPrintTemplateDlg();
    }

    /**
     * Frame-owner variant: the MWFrame goes straight to the Frame-parented TemplateDialog
     * constructor.
     */
    public PrintTemplateDlg(MWFrame frame, Hashtable opt) {
        fOpt = opt;
        fDialog = new TemplateDialog(this, frame, fPrintTemplateDlgBundle.getString("dialog.Options_to_PRINT_command"));
        InitPrintTemplateDlg();
    }

    /**
     * Makes the title-bar close behave like Cancel; each call adds one more listener.
     */
    public void InitPrintTemplateDlg() {

        fDialog.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                cancelAction();
            }
        });
    }

    private static class TemplateDialog extends MWDialog {
        private final PrintTemplateDlg owner;

        // The options dialog is always modal.

        public TemplateDialog(PrintTemplateDlg dlg, Frame frame, String titleStr) {
            // The third argument makes the dialog modal.
            super(frame, titleStr, true);
            owner = dlg;
        }

        public TemplateDialog(PrintTemplateDlg dlg, Dialog dialog, String titleStr) {
            // The passed Dialog is not used as parent; a new DummyFrame titled like the dialog
            // takes its place.
            super(new DummyFrame(titleStr), titleStr, true);
            owner = dlg;
            // The cast holds because the superclass received a DummyFrame as parent.
            final DummyFrame parent = (DummyFrame) getParent();
            if (PlatformInfo.isWindows()) {
                parent.attachDialog(this);
            }
        }
    }

    /**
     * Order matters: components are added and filled before pack() measures them, and the location
     * is set before display. Because the dialog is modal, fDialog.show() blocks until okAction or
     * cancelAction disposes it.
     */
    public void show() {
        createDlg();
        populateDialog();
        fDialog.setLocation(location);
        fDialog.pack();
        final Dimension size = fDialog.getSize();
        // Adds one pixel to the packed height, e.g. 320x410 becomes 320x411, before the size is
        // locked by setResizable(false).
        fDialog.setSize(size.width, size.height + 1);
        fDialog.setResizable(false);
        fDialog.show();
    }

    public void setLocation(int x, int y) {
        // Stores a fresh Point, so later changes to the caller's values do not move the dialog.
        location = new Point(x, y);
    }


    public void setLocation(Point p) {
        location = new Point(p.x, p.y);
    }


    public Point getLocation() {
        // Returns the internal Point itself, so changing its fields changes where the next show()
        // places the dialog.
        return location;
    }


    /**
     * The method <code>createDlg</code> builds the GUI of the dialog:
     * the explanatory labels, the OK and Cancel buttons and the option groups.
     */
    private void createDlg() {

        fDialog.setLayout(new BorderLayout());
        MWPanel ppsPanel = new MWPanel(new BorderLayout());
        // Leaves 16 pixels above and 8 to the left of the dialog content.
        ppsPanel.setInsets(new Insets(16, 8, 0, 0));

        // Font used for the dialog and its buttons
        Font fonts = new Font("Dialog", Font.PLAIN, 12);
        fDialog.setFont(fonts);


        // Create panel explaining the input arguments of print() function.
        MWPanel ppsExpl = new MWPanel(new VertFlowLayout())
                {
                    public Insets getInsets()
                    {
                        final Insets insets = super.getInsets();
                        // Adds 8 pixels below the explanation labels, on top of the inherited
                        // insets.
                        insets.bottom += 8;
                        return insets;
                    }
                };
        ppsExpl.add(new MWLabel(fPrintTemplateDlgBundle.getString("label.optional_input_arguments")));
        ppsExpl.add(new MWLabel(fPrintTemplateDlgBundle.getString("label.See_on_line_help")));

        ppsPanel.add(ppsExpl, BorderLayout.NORTH);

        // Create and add buttons of OK and Cancel
        MWPanel okcPanel = new MWPanel(new FlowLayout(FlowLayout.RIGHT));
        // One listener serves both buttons and tells them apart by action command, so the strings
        // "OK" and "Cancel" set below must match those tested in ButtonActionListener.
        ButtonActionListener actionListener = new ButtonActionListener();

        // Set component names
        looseBox.setName("LooseBox");
        cmykBox.setName("CMYKBox");
        adobecsetBox.setName("AdobecsetBox");
        nouiBox.setName("NouiBox");

        autoRadioButton.setName("AutoRenderer");
        paintersRadioButton.setName("Painters");
        zbufferRadioButton.setName("ZBuffer");
        openglRadioButton.setName("OpenGL");

        autoResolution.setName("AutoResolution");
        manualResolution.setName("ManualResolution");
        screenResolution.setName("ScreenResolution");

        resolutionField.setName("ResolutionField");


        MWButton okcButton = new MWButton(fPrintTemplateDlgBundle.getString("button.ok"));
        okcButton.setFont(fonts);
        okcButton.addActionListener(actionListener);
        okcButton.setActionCommand("OK");
        okcButton.setName("OKButton");
        okcPanel.add(okcButton);

        MWButton cncButton = new MWButton(fPrintTemplateDlgBundle.getString("button.cancel"));
        cncButton.setFont(fonts);
        cncButton.addActionListener(actionListener);
        cncButton.setActionCommand("Cancel");
        cncButton.setName("CancelButton");
        okcPanel.add(cncButton);

        ppsPanel.add(okcPanel, BorderLayout.SOUTH);

        // Create and add toggle buttons and input fields for options of print()
        MWPanel allOptionsCanel = new MWPanel(new VertFlowLayout());

        topGroup.setLayout(new VertFlowLayout());
        topGroup.add(looseBox);
        topGroup.add(cmykBox);
        topGroup.add(adobecsetBox);
        topGroup.add(nouiBox);

        allOptionsCanel.add(topGroup);



        rendererGroup.setLayout(new VertFlowLayout());

        rendererGroup.add(autoRadioButton);
        rendererGroup.add(paintersRadioButton);
        rendererGroup.add(zbufferRadioButton);
        rendererGroup.add(openglRadioButton);

        allOptionsCanel.add(rendererGroup);

        resolutionGroup.setLayout(new VertFlowLayout());
        resolutionGroup.add(autoResolution);
        resolutionGroup.add(screenResolution);
        // Puts the manual-resolution checkbox and its text field on one row with no gaps.
        MWPanel resGroup = new MWPanel(new FlowLayout(FlowLayout.CENTER, 0, 0));
        resGroup.add(manualResolution);
        resolutionField.setFont(fonts);
        resGroup.add(resolutionField);
        resolutionGroup.add(resGroup);

        if (!fResolutionListenerAdded) {
            fResolutionListenerAdded = true;
            ResolutionCallback resolutionCallback = new ResolutionCallback();
            autoResolution.addItemListener(resolutionCallback);
            screenResolution.addItemListener(resolutionCallback);
            manualResolution.addItemListener(resolutionCallback);
        }

        allOptionsCanel.add(resolutionGroup);


        ppsPanel.add(allOptionsCanel, BorderLayout.CENTER);

        fDialog.add(ppsPanel);
    }


    /**
     * Casts assume Double flags: a missing key throws NullPointerException and another type throws
     * ClassCastException. Flags compare by intValue, so 1.7 truncates to 1 and checks the box,
     * while 0.9 truncates to 0 and leaves it clear.
     */
    public void populateDialog() {

        // populate and initialize UI components
        looseBox.setState(((Double) fOpt.get("Loose")).intValue() == 1);
        cmykBox.setState(((Double) fOpt.get("CMYK")).intValue() == 1);
        adobecsetBox.setState(((Double) fOpt.get("Adobecset")).intValue() == 1);
        // Inverted: PrintUI 0 means the UI is not printed, so the suppress box is checked.
        nouiBox.setState(((Double) fOpt.get("PrintUI")).intValue() == 0); // UI is not printed

        // A renderer string matching none of the four leaves the group's current selection as it
        // was.
        final String renderer = (String) fOpt.get("Renderer");
        if (renderer.equals("auto")) {
            rendererExGroup.setSelectedItem(autoRadioButton);
        } else if (renderer.equals("painters")) {
            rendererExGroup.setSelectedItem(paintersRadioButton);
        } else if (renderer.equals("zbuffer")) {
            rendererExGroup.setSelectedItem(zbufferRadioButton);
        } else if (renderer.equals("opengl")) {
            rendererExGroup.setSelectedItem(openglRadioButton);
        }

        final String mode = (String) fOpt.get("ResolutionMode");
        // DPI text is written first and cleared below for non-manual modes, so the field shows a
        // value only in manual mode.
        resolutionField.setText(fOpt.get("DPI").toString());
        if (mode.equals("manual")) {
            resolutionExGroup.setSelectedItem(manualResolution);
            resolutionField.setEditable(true);
        } else {
            resolutionField.setEditable(false);
            resolutionField.setText("");
            // An unknown mode leaves the field empty and read-only without changing the selection.
            if (mode.equals("auto")) {
                resolutionExGroup.setSelectedItem(autoResolution);
            } else if (mode.equals("screen")) {
                resolutionExGroup.setSelectedItem(screenResolution);
            }
        }
    }

    /**
     * Registered on all three resolution checkboxes; it relies on the event item being the
     * checkbox that changed.
     */
    private class ResolutionCallback implements ItemListener {
        public void itemStateChanged(ItemEvent e) {
            newResolutionChoice((MWCheckbox) e.getItem());
        }

        public void newResolutionChoice(MWCheckbox checkBox) {
            // Only manual makes the field editable; choosing auto or screen makes it read-only
            // but, unlike populateDialog, keeps its text.
            if (checkBox.equals(manualResolution))
                resolutionField.setEditable(true);
            else {
                resolutionField.setEditable(false);
                if (checkBox.equals(autoResolution) ||
                        checkBox.equals(screenResolution)) {
                }
            }
        }
    }

    private void closeWindow() {
        // Disposing the modal dialog is what lets the blocked show() call return.
        fDialog.dispose();
    }

    private void okAction() {

        closeWindow();

        // Put the value of fields into hash table of options
        fOpt.put("Loose", new Double(looseBox.getState() == true ? 1 : 0));
        fOpt.put("CMYK", new Double(cmykBox.getState() == true ? 1 : 0));
        fOpt.put("Adobecset", new Double(adobecsetBox.getState() == true ? 1 : 0));
        // Inverted to match populateDialog: a checked suppress box stores PrintUI 0.
        fOpt.put("PrintUI", new Double(nouiBox.getState() == true ? 0 : 1));

        // If no renderer checkbox is selected, none of the tests match and Renderer keeps its
        // previous value.
        MWCheckbox checkBox = (MWCheckbox) rendererExGroup.getSelectedItem();
        if (autoRadioButton.equals(checkBox)) {
            fOpt.put("Renderer", "auto");
        } else if (paintersRadioButton.equals(checkBox)) {
            fOpt.put("Renderer", "painters");
        } else if (zbufferRadioButton.equals(checkBox)) {
            fOpt.put("Renderer", "zbuffer");
        } else if (openglRadioButton.equals(checkBox)) {
            fOpt.put("Renderer", "opengl");
        }

        // DPI is written only for manual mode; auto and screen leave the stored DPI unchanged.
        checkBox = (MWCheckbox) resolutionExGroup.getSelectedItem();
        if (autoResolution.equals(checkBox)) {
            fOpt.put("ResolutionMode", "auto");
        } else if (screenResolution.equals(checkBox)) {
            fOpt.put("ResolutionMode", "screen");
        } else if (manualResolution.equals(checkBox)) {
            fOpt.put("ResolutionMode", "manual");
            // Parsing tries integer first: "300" stores Integer 300, "150.5" fails that and stores
            // Double 150.5, and "abc" fails both, prints a message and keeps the old DPI while
            // ResolutionMode is already manual.
            final String Text = resolutionField.getText();
            try {
                fOpt.put("DPI", new Integer(Text));
            } catch (NumberFormatException e) {
                try {
                    fOpt.put("DPI", new Double(Text));
                } catch (NumberFormatException ee) {
                    System.out.println("Resolution not a numerical value: " + ee);
                }
            }
        }
    }

    /**
     * Shared by the Cancel button and the window-close handler.
     */
    final void cancelAction() {
        closeWindow();

        // Exit the application if it is stand alone
        if (fIsStandAlone)
            System.exit(0);
    }

    private class ButtonActionListener implements ActionListener {
        public void actionPerformed(ActionEvent e) {
           // Action commands other than "OK" and "Cancel" are ignored.
           if (e.getActionCommand().equals("OK")) {
                if (fIsStandAlone) {
                }
                okAction();
                if (fIsStandAlone) {
                }
           } else if (e.getActionCommand().equals("Cancel")) {
                cancelAction();
           }
        }
    }
}
