package com.mathworks.mwswing;

import com.mathworks.util.PlatformInfo;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.ComponentInputMap;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.UIResource;

public class MJOptionPane extends JOptionPane {
	public static final String YES_STRING = getButtonString("dialog.MJOptionPane.Yes"); //$NON-NLS-1$
	public static final String NO_STRING = getButtonString("dialog.MJOptionPane.No"); //$NON-NLS-1$
	public static final String CANCEL_STRING = getButtonString("dialog.MJOptionPane.Cancel"); //$NON-NLS-1$
	public static final String SAVE_STRING = getButtonString("dialog.MJOptionPane.Save"); //$NON-NLS-1$
	public static final String DONT_SAVE_STRING = getButtonString("dialog.MJOptionPane.DontSave"); //$NON-NLS-1$

	private static String getButtonString(String key) {
		String result = MJUtilities.intlString(key);
		if (PlatformInfo.isMacintosh())
			result = MJUtilities.exciseAmpersand(result);
		return result;
	}

	static {
		// Set up the icons for the option pane
		UIManager.put("OptionPane.informationIcon", new ImageIcon(MJOptionPane.class //$NON-NLS-1$
				.getResource("/com/mathworks/mwswing/resources/infoicon.gif"))); //$NON-NLS-1$
		UIManager.put("OptionPane.questionIcon", new ImageIcon(MJOptionPane.class //$NON-NLS-1$
				.getResource("/com/mathworks/mwswing/resources/questionicon.gif"))); //$NON-NLS-1$
		UIManager.put("OptionPane.warningIcon", new ImageIcon(MJOptionPane.class //$NON-NLS-1$
				.getResource("/com/mathworks/mwswing/resources/warningicon.gif"))); //$NON-NLS-1$
		UIManager.put("OptionPane.errorIcon", new ImageIcon(MJOptionPane.class //$NON-NLS-1$
				.getResource("/com/mathworks/mwswing/resources/erroricon.gif"))); //$NON-NLS-1$
	}

	/**
	 * Creates a MJOptionPane with a default message.
	 */
	public MJOptionPane() {
		super();
	}

	/**
	 * Creates an instance of MJOptionPane to display a message
	 * using the default icon for the corresponding
	 * message type.
	 *
	 * @param message the object to display.
	 */
	public MJOptionPane(Object message) {
		super(message);
	}

	public MJOptionPane(Object message, int messageType) {
		this(message, messageType, DEFAULT_OPTION);
	}

	public MJOptionPane(Object message, int messageType, int optionType) {
		this(message, messageType, optionType, null);
	}

	public MJOptionPane(Object message, int messageType, int optionType,
			Icon icon) {
		this(message, messageType, optionType, icon, null);
	}

	public MJOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object options[]) {
		this(message, messageType, optionType, icon, options, null);
	}

	public MJOptionPane(Object message, int messageType, int optionType,
			Icon icon, Object options[], Object initialValue) {
		super(message, messageType, optionType, icon, options, initialValue);
		configureButtons(options);
	}

	public JDialog createDialog(Component parentComponent, String title) {
		final MJOptionPane optionPane = this;
		Window window = getWindowForComponent(parentComponent);

		final MJDialog dialog;

		if (window instanceof Frame)
			dialog = new MJDialog((Frame) window, title, true);
		else
			dialog = new MJDialog((Dialog) window, title, true);
		Container contentPane = dialog.getContentPane();

		contentPane.setLayout(new BorderLayout());
		contentPane.add(this, BorderLayout.CENTER);
		dialog.pack();
		dialog.setLocationRelativeTo(parentComponent);

		// Add the arrow keys as focus traversal keys unless the message is a
		// component that does not allow it through EnhancedKeyHandling
		boolean addArrowKeysToFocusTraversal = false;
		if (!(this.message instanceof Component)) {
			addArrowKeysToFocusTraversal = true;
		} else if (this.message instanceof EnhancedKeyHandling) {
			addArrowKeysToFocusTraversal = ((EnhancedKeyHandling) this.message)
					.allowArrowKeyTraversal();
		}
		if (addArrowKeysToFocusTraversal) {
			Set originalForwardKeys = dialog.getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS);
			Set originalBackwardKeys = dialog.getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS);

			Set forwardKeys = new HashSet(originalForwardKeys);
			Set backwardKeys = new HashSet(originalBackwardKeys);

			forwardKeys.add(AWTKeyStroke.getAWTKeyStroke("RIGHT")); //$NON-NLS-1$
			forwardKeys.add(AWTKeyStroke.getAWTKeyStroke("DOWN")); //$NON-NLS-1$
			backwardKeys.add(AWTKeyStroke.getAWTKeyStroke("LEFT")); //$NON-NLS-1$
			backwardKeys.add(AWTKeyStroke.getAWTKeyStroke("UP")); //$NON-NLS-1$
			dialog.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
					forwardKeys);
			dialog.setFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
					backwardKeys);
		}

		dialog.addWindowListener(new WindowAdapter() {
			boolean gotFocus = false;

			public void windowClosing(WindowEvent we) {
				optionPane.setValue(null);
			}

			public void windowActivated(WindowEvent we) {
				// Once window gets focus, set initial focus
				if (!gotFocus) {
					optionPane.selectInitialValue();
					gotFocus = true;
				}
			}
		});

		addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent event) {
				// Close the dialog once a value or input value has been set
				if (dialog.isVisible()
						&& event.getSource() == optionPane
						&& (event.getPropertyName().equals(VALUE_PROPERTY) || event
								.getPropertyName().equals(INPUT_VALUE_PROPERTY))) {
					dialog.setVisible(false);
					dialog.dispose();
				}
			}
		});
		return dialog;
	}

	public static String showInputDialog(Object message) {
		return showInputDialog(null, message);
	}

	public static String showInputDialog(Component parentComponent,
			Object message) {
		return showInputDialog(parentComponent, message,
				MJUtilities.intlString("dialog.MJOptionPane.InputTitle"), //$NON-NLS-1$
				QUESTION_MESSAGE);
	}

	public static String showInputDialog(Component parentComponent,
			Object message, String title, int messageType) {
		return (String) showInputDialog(parentComponent, message, title,
				messageType, null, null, null);
	}

	public static Object showInputDialog(Component parentComponent,
			Object message, String title, int messageType, Icon icon,
			Object selectionValues[], Object initialSelectionValue) {

		MJOptionPane pane = new MJOptionPane(message, messageType,
				OK_CANCEL_OPTION, icon, null, null);

		pane.setWantsInput(true);
		pane.setSelectionValues(selectionValues);
		pane.setInitialSelectionValue(initialSelectionValue);

		Component c = ((parentComponent == null) ? getRootFrame()
				: parentComponent);
		pane.setComponentOrientation(c.getComponentOrientation());

		JDialog dialog = pane.createDialog(parentComponent, title);

		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();

		Object value = pane.getInputValue();

		if (value == UNINITIALIZED_VALUE)
			return null;
		return value;
	}

	public static void showMessageDialog(Component parentComponent,
			Object message) {
		showMessageDialog(parentComponent, message,
				MJUtilities.intlString("dialog.MJOptionPane.MessageTitle"), //$NON-NLS-1$
				INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parentComponent,
			Object message, String title, int messageType) {
		showMessageDialog(parentComponent, message, title, messageType, null);
	}

	public static void showMessageDialog(Component parentComponent,
			Object message, String title, int messageType, Icon icon) {
		showOptionDialog(parentComponent, message, title, DEFAULT_OPTION,
				messageType, icon, null, null);
	}

	public static int showConfirmDialog(Component parentComponent,
			Object message) {
		return showConfirmDialog(
				parentComponent,
				message,
				MJUtilities.intlString("dialog.MJOptionPane.ConfirmTitle"), //$NON-NLS-1$
				YES_NO_CANCEL_OPTION);
	}

	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType) {
		return showConfirmDialog(parentComponent, message, title, optionType,
				QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType, int messageType) {
		return showConfirmDialog(parentComponent, message, title, optionType,
				messageType, null);
	}

	public static int showConfirmDialog(Component parentComponent,
			Object message, String title, int optionType, int messageType,
			Icon icon) {
		return showOptionDialog(parentComponent, message, title, optionType,
				messageType, icon, null, null);
	}

	public static int showOptionDialog(Component parentComponent,
			Object message, String title, int optionType, int messageType,
			Icon icon, Object options[], Object initialValue) {

		// Replace the ampersand in each of the text buttons for the Mac.
		if (options != null && PlatformInfo.isMacintosh()) {
			for (int i = 0; i != options.length; i++) {
				if (options[i] instanceof String)
					options[i] = MJUtilities
							.exciseAmpersand((String) options[i]);
			}
		}

		Object[] reconstructedOptions = configureButtons(options);

		MJOptionPane pane = new MJOptionPane(message, messageType, optionType,
				icon, reconstructedOptions, initialValue);

		pane.setParentOptionPane(reconstructedOptions);

		pane.setInitialValue(initialValue);
		Component c = ((parentComponent == null) ? getRootFrame()
				: parentComponent);
		pane.setComponentOrientation(c.getComponentOrientation());

		JDialog dialog = pane.createDialog(parentComponent, title);

		// Add hot keys unless the message is a component that does not allow
		// mnemonic handling through EnhancedKeyHandling
		boolean foundMnemonic = false;
		if (!(message instanceof Component)) {
			foundMnemonic = true;
		} else if (message instanceof EnhancedKeyHandling) {
			foundMnemonic = ((EnhancedKeyHandling) message)
					.allowMnemonicHandling();
		}
		if (foundMnemonic) {
			pane.addDefaultHotKeys(options);
		}

		pane.selectInitialValue();
		dialog.show();
		dialog.dispose();

		Object selectedValue = pane.getValue();

		if (selectedValue == null)
			return CLOSED_OPTION;
		if (options == null) {
			if (selectedValue instanceof Integer)
				return ((Integer) selectedValue).intValue();
			return CLOSED_OPTION;
		}
		for (int counter = 0, maxCounter = options.length; counter < maxCounter; counter++) {
			if (options[counter].equals(selectedValue))
				return counter;
		}
		return CLOSED_OPTION;
	}

	static Window getWindowForComponent(Component parentComponent) {
		if (parentComponent == null)
			return getRootFrame();
		if (parentComponent instanceof Frame
				|| parentComponent instanceof Dialog)
			return (Window) parentComponent;
		return getWindowForComponent(parentComponent.getParent());
	}

	static Object[] configureButtons(Object options[]) {
		Object[] reconstructedOptions = null;
		if (options != null) {
			reconstructedOptions = new Object[options.length];
			for (int i = 0; i < options.length; i++) {
				// Strings with a mnemonic become buttons whose action sets the
				// string as the option pane's value
				if (options[i] instanceof String
						&& MJUtilities.indexOfMnemonic((String) options[i]) != -1) {
					MJButton optionButton = new MJButton(
							new ButtonAction((String) options[i]));
					optionButton.setToolTipText(null);
					MJUtilities.setOptionFont(optionButton);
					reconstructedOptions[i] = optionButton;
				} else {
					// Other options are kept; buttons with a default font get the option font
					if (options[i] instanceof JButton) {
						JButton JOptionButton = (JButton) options[i];
						if (JOptionButton.getFont() instanceof UIResource)
							MJUtilities.setOptionFont(JOptionButton);
					}
					reconstructedOptions[i] = options[i];
				}
			}
		}
		return reconstructedOptions;
	}

	static class ButtonAction extends MJAbstractAction {
		/**
		 * Creates the action for the given option string, which is also its value.
		 */
		ButtonAction(String s) {
			super(s);
			fValue = s;
		}

		/**
		 * Sets the option pane that receives the value.
		 */
		void setOptionPane(MJOptionPane mjop) {
			fOptionPane = mjop;
		}

		/**
		 * Sets this action's value on the option pane.
		 */
		public void actionPerformed(ActionEvent e) {
			if (fOptionPane != null)
				fOptionPane.setValue(fValue);
		}

		Object fValue; // The value that will be assigned to the MJOptionPane for this action
		MJOptionPane fOptionPane;
	}

	private void setParentOptionPane(Object[] buttonArray) {
		if (buttonArray != null) {
			for (int i = 0; i != buttonArray.length; i++)
				if ((buttonArray[i] instanceof JButton) && ((JButton) buttonArray[i]).getAction() instanceof ButtonAction)
					((ButtonAction) (((JButton) buttonArray[i]).getAction())).setOptionPane(this);
		}
	}

	/*
	 * Bind a hot key to a value for this message box
	 */
	public void addHotKey(char hotkey, Object value) {
		Window w = SwingUtilities.windowForComponent(this);
		if (w instanceof JDialog) {
			JRootPane root = ((JDialog) w).getRootPane();
			if (fHotKeyInputMap == null) {
				InputMap parent = root
						.getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
				fHotKeyInputMap = new ComponentInputMap(root);
				fHotKeyInputMap.setParent(parent);
				root.setInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW,
						fHotKeyInputMap);
			}

			Action action = new HotKeyAction(this, value);

			// Bind both the lower and upper case character
			fHotKeyInputMap.put(KeyStroke.getKeyStroke(Character.toLowerCase(hotkey)), action);
			fHotKeyInputMap.put(KeyStroke.getKeyStroke(Character.toUpperCase(hotkey)), action);

			// The action is its own key in the root pane's action map
			ActionMap map = root.getActionMap();
			map.put(action, action);
		}
	}

	static class HotKeyAction extends AbstractAction {
		Object fValue; // The value that will be assigned to the MJOptionPane for this action

		HotKeyAction(MJOptionPane optionPane, Object value) {
			this.optionPane = optionPane;
			this.fValue = value;
		}

		public void actionPerformed(ActionEvent e) {
			optionPane.setValue(fValue);
		}

		private final MJOptionPane optionPane;
	}

	/*
	 * Add hot keys for the options of this message box, or for the standard
	 * buttons of its option type
	 */
	private void addDefaultHotKeys(Object options[]) {
		if (!PlatformInfo.isMacintosh()) {
			if (options != null) {
				for (int i = 0; i != options.length; i++)
					addHotKey(options[i]);
			} else {
				switch (this.getOptionType()) {
				default:
					addHotKey('O', new Integer(OK_OPTION));
					break;
				case OK_CANCEL_OPTION:
					addHotKey('O', new Integer(OK_OPTION));
					addHotKey('C', new Integer(CANCEL_OPTION));
					break;
				case YES_NO_OPTION:
					addHotKey('Y', new Integer(YES_OPTION));
					addHotKey('N', new Integer(NO_OPTION));
					break;
				case YES_NO_CANCEL_OPTION:
					addHotKey('Y', new Integer(YES_OPTION));
					addHotKey('N', new Integer(NO_OPTION));
					addHotKey('C', new Integer(CANCEL_OPTION));
					break;
				}
			}
		}
	}

	// If the option is a string with a mnemonic character, register that
	// mnemonic with the option as value; a cancel string without one gets 'C'.
	// Buttons register their own mnemonic.
	private void addHotKey(Object option) {
		if (option instanceof String) {
			String buttonText = (String) option;
			int start = MJUtilities.indexOfMnemonic(buttonText);
			if (start != -1)
				addHotKey(((String) option).charAt(start), option);
			else if (buttonText.equals(CANCEL_STRING))
				addHotKey('C', option);
		} else if (option instanceof AbstractButton) {
			int mnemonic = ((AbstractButton) option).getMnemonic();
			if (mnemonic != -1 && mnemonic != ((int) '\u0000'))
				addHotKey((char) mnemonic, option);
		}
	}

	static Class classForName(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	private InputMap fHotKeyInputMap;

	/**
	 * Implemented by message components that control whether MJOptionPane
	 * adds mnemonic hot keys and arrow-key focus traversal.
	 */
	public interface EnhancedKeyHandling {
		public boolean allowMnemonicHandling();

		public boolean allowArrowKeyTraversal();
	}
}
