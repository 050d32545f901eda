package com.mathworks.ide.filtermgr;

import com.mathworks.mwt.MWTextField;
import com.mathworks.mwt.command.MWCommandCenter;
import com.mathworks.mwt.command.MWCommandSource;
import com.mathworks.mwt.command.MWCommandTarget;
import com.mathworks.mwt.text.MWTextAdapter;
import com.mathworks.mwt.text.MWTextEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * A text field that sends its command to the target whenever its text changes. In live mode this
 * happens on each edit; it also happens when the user presses Enter.
 */
class FilterNameTextField extends MWTextField implements MWCommandSource, ActionListener {
	
	private MWCommandTarget fTarget;

	private int fCommand;

	private boolean fLive;

	/**
	 * Starts empty, so the first non-empty text fires the command. Setting the same text again
	 * never fires it twice in a row.
	 */
	private String fLastVal = "";
	
	FilterNameTextField(MWCommandCenter commandCenter, int commandID) {
		
		// Subscribe to the command center
		commandCenter.addCommandSource(this, commandID);
		
		// Save the commandID that this will be emitting.
		fCommand = commandID;

		// Set the live flag
		fLive = true;

		// Enter fires the command too, but only if the text differs from the last value sent.
		addActionListener(this);

		// if we are not in "live" mode, there's no need for this listener
		if (fLive) {
			
			// fLive was just set to true, so this listener is always added.
			getModel().addTextListener(new FilterNameTextHandler(this));

		}
	}

	/**
	 * Issues the command whenever the text changes while in live mode.
	 */
	private static class FilterNameTextHandler extends MWTextAdapter {

		private final FilterNameTextField textField;

		private FilterNameTextHandler(FilterNameTextField textField) {
			this.textField = textField;
		}

		public void textChanged(MWTextEvent event) {
			
			// With no target, fLastVal is left unchanged. After a target is set, the first text
			// that differs from fLastVal still fires.
			if( this.textField.fTarget != null ){
				if (this.textField.fLive) {
					if (!this.textField.getText().equals(this.textField.fLastVal)) {
						this.textField.fLastVal = this.textField.getText();
						this.textField.fTarget.doCommand(this.textField.fCommand);
					}
				}
			}
			
		}
	}

	////////////////////////////////////////
	// MWCommandSource Interface Methods
	////////////////////////////////////////

	public void actionPerformed(ActionEvent e) {
		
		if (fTarget != null) {
			if (!getText().equals(fLastVal)) {
				fLastVal = getText();
				fTarget.doCommand(fCommand);
			}
		}
	}

	public void setTarget(MWCommandTarget target) {
		fTarget = target;
	}

	public MWCommandTarget getTarget() {
		return fTarget;
	}

	public void setCommand(int commandID) {
		fCommand = commandID;
	}

	public int getCommand() {
		return fCommand;
	}

	/**
	 * Enable the command and any objects that are attached to it.
	 */
	public void enableCommand(boolean enabled) {
		
		// Skips setEnabled when the state already matches.
		if (enabled != isEnabled()) {
			setEnabled(enabled);
		}
	}
}
