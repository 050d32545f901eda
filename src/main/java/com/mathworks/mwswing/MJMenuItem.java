package com.mathworks.mwswing;

import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.UIManager;

public class MJMenuItem extends JMenuItem {
	protected static final String BASE_NAME = "MenuItem";

	public MJMenuItem() {
		super();
	}

	public MJMenuItem(Action a) {
		super();
		setAction(a);
	}

	public MJMenuItem(Icon icon) {
		super(icon);
	}

	public MJMenuItem(String text) {
		super();
		setText(text);
	}

	public MJMenuItem(String text, Icon icon) {
		super(icon);
		setText(text);
	}

	public MJMenuItem(String text, int mnemonic) {
		super(MJUtilities.exciseAmpersand(text), mnemonic);
	}

	public void setText(String c) {
		if (c == null) {
			super.setText(null);
			setMnemonic('\u0000');
		} else {
			super.setText(MJUtilities.exciseAmpersand(c));
			MJUtilities.setMnemonicFromText(this, c);
		}
	}

	public void setAction(Action a) {
		Action oldAction = getAction();
		if (oldAction != null) {
			oldAction.removePropertyChangeListener(fActionPropertyHandler);
			if (oldAction.getValue("AcceleratorKey") != null) //$NON-NLS-1$
				// Drop the accelerator that came from the old action
				setAccelerator(null);
		}

		super.setAction(a);

		if (a == null) {
			if (oldAction instanceof MJAbstractAction)
				setName("MenuItem");
		} else {
			if (a.getValue(Action.SHORT_DESCRIPTION) != null)
				setToolTipText(null);

			// Listen for accelerator, tooltip and mnemonic changes on the action
			if (fActionPropertyHandler == null)
				fActionPropertyHandler = new ActionPropertyHandler();
			a.addPropertyChangeListener(fActionPropertyHandler);

			KeyStroke key = (KeyStroke) a.getValue("AcceleratorKey"); //$NON-NLS-1$
			if (key != null)
				this.setAccelerator(key);

			Integer mnemonicIndex = (Integer) a.getValue("MnemonicIndex"); //$NON-NLS-1$
			if (mnemonicIndex != null)
				this.setDisplayedMnemonicIndex(mnemonicIndex.intValue());

			String name = (String) a.getValue("ComponentName"); //$NON-NLS-1$
			if (name != null)
				setName(name + BASE_NAME);

			if (a instanceof MJAbstractAction
					&& (((MJAbstractAction) a).getAcceleratorSequence() != null)
					&& (!(getUI() instanceof MBasicMenuItemUI)))
				// Accelerator sequences need a UI that can display them
				setUI(getLookAndFeelUI());
		}
	}

	private static MBasicMenuItemUI getLookAndFeelUI() {
		if (UIManager.getLookAndFeel().getClass().getName().equals(
				"com.sun.java.swing.plaf.motif.MotifLookAndFeel")) { //$NON-NLS-1$
			return new MMotifMenuItemUI();
		} else if (UIManager.getLookAndFeel().getClass().getName().equals(
				"com.sun.java.swing.plaf.windows.WindowsLookAndFeel")) { //$NON-NLS-1$
			return new MWindowsMenuItemUI();
		} else {
			return new MBasicMenuItemUI();
		}
	}

	protected void configurePropertiesFromAction(Action a) {
		super.configurePropertiesFromAction(a);
		Integer i = (a == null) ? null : (Integer) a.getValue("MnemonicKey"); //$NON-NLS-1$
		setMnemonic((i == null) ? 0 : i.intValue());
	}

	private PropertyChangeListener fActionPropertyHandler;

	class ActionPropertyHandler implements PropertyChangeListener {
		public void propertyChange(PropertyChangeEvent e) {
			if (e.getPropertyName().equals("AcceleratorKey")) { //$NON-NLS-1$
				setAccelerator((KeyStroke) e.getNewValue());
				repaint();
			} else if (e.getPropertyName().equals("AcceleratorSequence")) { //$NON-NLS-1$
				if (e.getNewValue() != null)
					setAccelerator(null);
				if (!(getUI() instanceof MBasicMenuItemUI))
					setUI(getLookAndFeelUI());
				repaint();
			} else if (e.getPropertyName().equals("ShortDescription")) { //$NON-NLS-1$
				// Menu items show no tooltip from the action's short description
				setToolTipText(null);
			} else if (e.getPropertyName().equals("MnemonicKey") //$NON-NLS-1$
					&& getMnemonic() != 0 && MJPopupMenu.isInContextMenu(MJMenuItem.this)) {
				MJPopupMenu.removeMnemonic(MJMenuItem.this);
			}
		}
	}

	// A bound key is not processed while the item sits in a hidden or
	// disabled parent menu.
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent
			e, int condition, boolean pressed) {
		boolean hasAction = false;
		InputMap inputMap = getInputMap(condition);
		ActionMap am = getActionMap();
		if (inputMap != null && am != null && isEnabled()) {
			Object command = inputMap.get(ks);
			Action action = (command == null) ? null : am.get(command);
			hasAction = (action != null);
		}
		if (!hasAction)
			return super.processKeyBinding(ks, e, condition, pressed);
		else if (isInDisabledParent(this))
			return false;
		else
			return super.processKeyBinding(ks, e, condition, pressed);
	}

	static boolean isInDisabledParent(JComponent parent) {
		if (parent instanceof JPopupMenu) {
			if (((JPopupMenu) parent).getInvoker() instanceof JMenuItem || ((JPopupMenu) parent).getInvoker() instanceof JPopupMenu)
				return isInDisabledParent((JComponent) ((JPopupMenu) parent).getInvoker());
			else
				return false;
		} else if (parent == null)
			return false;
		else if (parent.isVisible() && parent.isEnabled())
			if (parent.getParent() instanceof JMenuItem || parent.getParent() instanceof JPopupMenu)
				return isInDisabledParent((JComponent) parent.getParent());
			else
				return false;
		else
			return true;
	}
}
