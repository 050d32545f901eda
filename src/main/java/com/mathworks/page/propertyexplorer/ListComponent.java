/*
 * Provides a property editor backed by a JList. The displayed value is the selected item, and
 * setting a value selects that item. Once addEditStoppedSupport has run, every selection change
 * calls propertyEditStopped.
 */
package com.mathworks.page.propertyexplorer;

import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class ListComponent extends PropertyComponent {
    JList mList = new JList();
    JScrollPane mScrollPane = null;
    /**
     * Registered only by addEditStoppedSupport, so selection changes made before that call are not
     * reported.
     */
    ListSelectionListener list = new ListSelectionListener() {
        public void valueChanged(ListSelectionEvent event) {
            ListComponent.this.propertyEditStopped();
        }
    };

    public ListComponent() {
        this.mList.setBorder(BorderFactory.createEmptyBorder());
        this.mScrollPane = new JScrollPane(this.mList);
        this.setCustomEditor(this.mScrollPane);
    }

    public ListComponent(Vector data) {
        this.mList.setListData(data);
    }

    public ListComponent(Object[] data) {
        this.mList.setListData(data);
    }

    public void setListData(Object[] data) {
        this.mList.setListData(data);
    }

    public void addEditStoppedSupport() {
        this.mList.addListSelectionListener(this.list);
    }

    public void setDisplayedValue(Object value) {
        // A null value clears the selection, and the second argument scrolls a matching item into
        // view.
        this.mList.setSelectedValue(value, true);
    }

    public Object getDisplayedValue() {
        // Returns null when nothing is selected.
        return this.mList.getSelectedValue();
    }
}
