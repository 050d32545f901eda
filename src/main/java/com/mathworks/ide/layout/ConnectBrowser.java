/*
 * Builds the content of the connection browser from a ConnectLooper. The top row shows source and
 * target beans with their icons and display names, then an events label on the left and a handlers
 * label with a choice of five handler kinds on the right. Below are a source list and a target
 * list, and at the bottom Cancel and Connect buttons. Each interactive control reports to the same
 * looper through MWMessageItem or MWMessageAction, each with its own numeric code. CustomLayout
 * gives the two sides equal widths around a 13-pixel middle gap.
 */
package com.mathworks.ide.layout;

import com.mathworks.mwt.MWButton;
import com.mathworks.mwt.MWCanvas;
import com.mathworks.mwt.MWChoice;
import com.mathworks.mwt.MWImageCanvas;
import com.mathworks.mwt.MWImageResource;
import com.mathworks.mwt.MWLabel;
import com.mathworks.mwt.MWPanel;
import com.mathworks.mwt.MWTList;
import com.mathworks.mwt.decorations.Decorations;
import com.mathworks.util.PlatformInfo;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.beans.BeanInfo;
import java.io.Serializable;

class ConnectBrowser extends MWPanel {
    /**
     * Left and right inset, used in getInsets.
     */
    private static final int H_MARGIN = 23;
    /**
     * Top and bottom inset, also used as the gap between the buttons and above the button row.
     */
    private static final int V_MARGIN = 13;
    private static final int X_MARGIN = 3;
    private static final String kUnknownIconPath = "/com/mathworks/ide/resources/unknownicon.gif";

    // lays out exactly three components: two equal-width sides and a middle gap
    private class CustomLayout implements LayoutManager, Serializable {
        public void addLayoutComponent(String str, Component component) {
        }

        public void removeLayoutComponent(Component component) {
        }

        CustomLayout() {
        }

        /**
         * Width is left plus 13 plus right and height is the taller side; the middle component's
         * own size is ignored, and any count other than three gives 0 by 0.
         */
        public Dimension preferredLayoutSize(Container container) {
            Dimension dimension = new Dimension(0, 0);
            if (container.getComponentCount() == 3) {
                Dimension preferredSize = container.getComponent(0).getPreferredSize();
                dimension.width += preferredSize.width;
                dimension.height = Math.max(dimension.height, preferredSize.height);
                dimension.width += 13;
                Dimension preferredSize2 = container.getComponent(2).getPreferredSize();
                dimension.width += preferredSize2.width;
                dimension.height = Math.max(dimension.height, preferredSize2.height);
            }
            return dimension;
        }

        public Dimension minimumLayoutSize(Container container) {
            Dimension dimension = new Dimension(0, 0);
            if (container.getComponentCount() == 3) {
                Dimension minimumSize = container.getComponent(0).getMinimumSize();
                dimension.width += minimumSize.width;
                dimension.height = Math.max(dimension.height, minimumSize.height);
                dimension.width += 13;
                Dimension minimumSize2 = container.getComponent(2).getMinimumSize();
                dimension.width += minimumSize2.width;
                dimension.height = Math.max(dimension.height, minimumSize2.height);
            }
            return dimension;
        }

        /**
         * With any count other than three, nothing is placed.
         */
        public void layoutContainer(Container container) {
            Dimension size = container.getSize();
            if (container.getComponentCount() == 3) {
                container.getComponent(1);
                // Each side gets half of what is left after the 13-pixel gap, and the middle takes
                // the remainder. A width of 200 gives sides of 93 and a middle of 14; 201 gives 94
                // and 13, so the three always sum to the full width.
                int i = (size.width - 13) / 2;
                int i2 = size.width - (i * 2);
                Component component2 = container.getComponent(0);
                component2.setLocation(0, 0);
                component2.setSize(i, size.height);
                Component component3 = container.getComponent(1);
                component3.setLocation(i, 0);
                component3.setSize(i2, size.height);
                Component component4 = container.getComponent(2);
                component4.setLocation(i + i2, 0);
                component4.setSize(i, size.height);
            }
        }
    }

    /**
     * Top and bottom use 13, left and right use 23.
     */
    public Insets getInsets() {
        return new Insets(13, 23, 13, 23);
    }

    ConnectBrowser(ConnectLooper looper) {
        super(new BorderLayout());
        // Non-opaque panels throughout let the parent's background show through.
        setOpaque(false);
        MWPanel headerPanel = new MWPanel(new BorderLayout());
        add(headerPanel, "North");
        // Three children in the order source column, filler and target column, as CustomLayout
        // expects.
        MWPanel beanPanel = new MWPanel(new CustomLayout());
        beanPanel.setOpaque(false);
        headerPanel.add(beanPanel, "Center");
        MWCanvas headerSpacer = new MWCanvas();
        headerSpacer.setOpaque(false);
        headerSpacer.setPreferredSize(new Dimension(3, 3));
        headerPanel.add(headerSpacer, "South");
        // Single-column grid: title row, then the events label, giving rows of equal height.
        MWPanel sourceColumn = new MWPanel(new GridLayout(0, 1));
        sourceColumn.setOpaque(false);
        beanPanel.add(sourceColumn);
        MWPanel middleFiller = new MWPanel();
        middleFiller.setOpaque(false);
        beanPanel.add(middleFiller);
        MWPanel targetColumn = new MWPanel(new GridLayout(0, 1));
        targetColumn.setOpaque(false);
        beanPanel.add(targetColumn);
        MWPanel sourceTitlePanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        sourceTitlePanel.setOpaque(false);
        sourceColumn.add(sourceTitlePanel);
        // Shared fallback image for either bean that supplies no icon.
        Image image = new MWImageResource(kUnknownIconPath).getImage();
        BeanInfo sourceBeanInfo = looper.getSourceBeanInfo();
        String displayName = sourceBeanInfo.getBeanDescriptor().getDisplayName();
        // Asks for the 16x16 color icon (BeanInfo.ICON_COLOR_16x16).
        Image icon = sourceBeanInfo.getIcon(1);
        if (icon == null) {
            icon = image;
        }
        sourceTitlePanel.add(new MWImageCanvas(icon), "West");
        MWCanvas sourceSpacer = new MWCanvas();
        sourceSpacer.setOpaque(false);
        sourceSpacer.setPreferredSize(new Dimension(6, 6));
        sourceTitlePanel.add(sourceSpacer);
        MWLabel sourceNameLabel = new MWLabel(displayName);
        sourceNameLabel.setOpaque(false);
        sourceTitlePanel.add(sourceNameLabel, "Center");
        MWLabel eventsLabel = new MWLabel(LayoutEditor.sLayoutBundle.getString("label.events"));
        eventsLabel.setOpaque(false);
        sourceColumn.add(eventsLabel);
        MWPanel targetTitlePanel = new MWPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        targetTitlePanel.setOpaque(false);
        targetColumn.add(targetTitlePanel);
        BeanInfo targetBeanInfo = looper.getTargetBeanInfo();
        String displayName2 = targetBeanInfo.getBeanDescriptor().getDisplayName();
        Image icon2 = targetBeanInfo.getIcon(1);
        if (icon2 == null) {
            icon2 = image;
        }
        targetTitlePanel.add(new MWImageCanvas(icon2), "West");
        MWCanvas targetSpacer = new MWCanvas();
        targetSpacer.setOpaque(false);
        targetSpacer.setPreferredSize(new Dimension(6, 6));
        targetTitlePanel.add(targetSpacer);
        MWLabel targetNameLabel = new MWLabel(displayName2);
        targetNameLabel.setOpaque(false);
        targetTitlePanel.add(targetNameLabel, "Center");
        MWPanel handlersPanel = new MWPanel(new BorderLayout());
        handlersPanel.setOpaque(false);
        targetColumn.add(handlersPanel);
        MWLabel handlersLabel = new MWLabel(LayoutEditor.sLayoutBundle.getString("label.handlers"));
        handlersLabel.setOpaque(false);
        handlersPanel.add(handlersLabel, "Center");
        // Five handler kinds; selection changes go to the looper with code 3.
        MWChoice handlerChoice = new MWChoice();
        handlerChoice.setName("Choice");
        handlerChoice.addItem(LayoutEditor.sLayoutBundle.getString("choice.direct"));
        handlerChoice.addItem(LayoutEditor.sLayoutBundle.getString("choice.double"));
        handlerChoice.addItem(LayoutEditor.sLayoutBundle.getString("choice.integer"));
        handlerChoice.addItem(LayoutEditor.sLayoutBundle.getString("choice.boolean"));
        handlerChoice.addItem(LayoutEditor.sLayoutBundle.getString("choice.all"));
        handlerChoice.addItemListener(new MWMessageItem(looper, 3));
        handlersPanel.add(handlerChoice, "East");
        // Horizontal gap of 13 between the regions of the button area.
        MWPanel buttonArea = new MWPanel(new BorderLayout(V_MARGIN, 0));
        add(buttonArea, "South");
        MWCanvas buttonSpacer = new MWCanvas();
        buttonSpacer.setOpaque(false);
        buttonSpacer.setPreferredSize(new Dimension(V_MARGIN, V_MARGIN));
        buttonArea.add(buttonSpacer, "North");
        // One row of equal-width buttons with 13 pixels between them.
        MWPanel buttonPanel = new MWPanel(new GridLayout(1, 0, V_MARGIN, 0));
        buttonPanel.setOpaque(false);
        buttonArea.add(buttonPanel, "East");
        MWButton cancelButton = new MWButton(LayoutEditor.sLayoutBundle.getString("button.cancel"));
        cancelButton.setName("Cancel");
        cancelButton.addActionListener(new MWMessageAction(looper, 2));
        MWButton connectButton = new MWButton(LayoutEditor.sLayoutBundle.getString("button.connect"));
        connectButton.setName("Connect");
        // Connect starts disabled; clicks reach the looper with code 1, and Cancel clicks with
        // code 2.
        connectButton.setEnabled(false);
        connectButton.addActionListener(new MWMessageAction(looper, 1));
        // button order follows the platform appearance
        if (PlatformInfo.getAppearance() == 0) {
            buttonPanel.add(cancelButton);
            buttonPanel.add(connectButton);
        } else {
            buttonPanel.add(connectButton);
            buttonPanel.add(cancelButton);
        }
        // Same three-slot layout as the header, so the lists line up under the bean titles: source
        // list, 13-pixel spacer, target list.
        MWPanel listsPanel = new MWPanel(new CustomLayout());
        listsPanel.setOpaque(false);
        add(listsPanel, "Center");
        Font font = Decorations.getFont(0);
        MWPanel sourceListPanel = new MWPanel(new BorderLayout());
        sourceListPanel.setOpaque(false);
        listsPanel.add(sourceListPanel);
        MWCanvas listSpacer = new MWCanvas();
        listSpacer.setPreferredSize(new Dimension(V_MARGIN, V_MARGIN));
        listsPanel.add(listSpacer);
        MWPanel targetListPanel = new MWPanel(new BorderLayout());
        targetListPanel.setOpaque(false);
        listsPanel.add(targetListPanel);
        // Both lists share the font from Decorations, and their item events reach the looper with
        // codes 4 and 5.
        MWTList sourceList = new MWTList(false, false);
        sourceList.setName("SourceList");
        sourceList.setFont(font);
        sourceList.addItemListener(new MWMessageItem(looper, 4));
        sourceListPanel.add(sourceList, "Center");
        MWTList targetList = new MWTList(false, false);
        targetList.setName("TargetList");
        targetList.setFont(font);
        targetList.addItemListener(new MWMessageItem(looper, 5));
        targetListPanel.add(targetList, "Center");
    }
}
