/*
 * Keeps one shared list of window activators, ordered so entries of the same group are adjacent,
 * and a separate list of closers. Each change to membership or visibility bumps fVersion, and
 * populate compares it with the version it last rendered, rebuilding a menu's trailing items only
 * when they differ or the target menu changes. Items are removed again by counting back
 * fOwnedCount components from the menu's end, so nothing may be appended after them. Every method
 * that touches the lists is synchronized, and lookups reuse one probe ActivatorData whose equality
 * is activator identity.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJMenuItem;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JMenu;
import javax.swing.SwingUtilities;

/**
 * Registry for window actions.
 */
public class DTWindowRegistry {
	/**
	 * ActivatorData entries in menu order, grouped by group name.
	 */
	private List fActivators = new ArrayList();
	/**
	 * Closers, whether registered directly or as activators that can also close.
	 */
	private List fClosers = new ArrayList();
	/**
	 * fVersion changes on every add, remove or visibility change; fOwnedVersion and fOwnedCount
	 * record what populate last put into fItemOwner.
	 */
	private int fVersion;
	private JMenu fItemOwner;
	private int fOwnedVersion, fOwnedCount;
	/**
	 * Reusable probe for indexOf lookups; its activator is set just before a search and cleared
	 * right after so it keeps no reference.
	 */
	private DTWindowRegistry.ActivatorData fTargetData = new DTWindowRegistry.ActivatorData();
	private static DTWindowRegistry sInstance = new DTWindowRegistry();

	private DTWindowRegistry() {
	}

	public static DTWindowRegistry getInstance() {
		return sInstance;
	}

	public synchronized void addActivator(DTWindowActivator a) {
		DTWindowRegistry.ActivatorData data = this.new ActivatorData(a);
		// Duplicates are detected by activator identity and ignored, leaving the version and
		// closers unchanged.
		if(this.fActivators.indexOf(data) == -1) {
			data.init();
			++this.fVersion;
			String grp = null;
			int insLoc = 0;

			// Finds the end of the matching group run: grp follows the group of the run being
			// walked (compared by reference), and the loop stops at the first run boundary where
			// the new entry's group is null or equals the run just passed. Example: for [null,
			// null, x, x, y] a new x entry stops at index 4 and a null entry at index 2; a group
			// not present goes to the end.
			for(int len = this.fActivators.size(); insLoc < len; ++insLoc) {
				DTWindowRegistry.ActivatorData sd = (DTWindowRegistry.ActivatorData)this.fActivators.get(insLoc);
				if(sd.fGroup != grp) {
					if(data.fGroup == null || data.fGroup.equals(grp)) {
						break;
					}

					grp = sd.fGroup;
				}
			}

			this.fActivators.add(insLoc, data);
			// An activator that can also close is listed among closers, and is taken out of that
			// list again on removal.
			if(a instanceof DTWindowCloser) {
				this.fClosers.add(a);
			}
		}

	}

	public synchronized void removeActivator(DTWindowActivator a) {
		this.fTargetData.fActivator = a;
		int fIndex = this.fActivators.indexOf(this.fTargetData);
		this.fTargetData.fActivator = null;
		if(fIndex != -1) {
			++this.fVersion;
			((DTWindowRegistry.ActivatorData)this.fActivators.get(fIndex)).fAction.disarm();
			this.fActivators.remove(fIndex);
			if(a instanceof DTWindowCloser) {
				this.fClosers.remove(a);
			}

		}
	}

	public synchronized void nameChange(DTWindowActivator activator) {
		this.fTargetData.fActivator = activator;
		int fIndex = this.fActivators.indexOf(this.fTargetData);
		this.fTargetData.fActivator = null;
		if(fIndex != -1) {
			DTWindowRegistry.ActivatorData data = (DTWindowRegistry.ActivatorData)this.fActivators.get(fIndex);
			// Action names change on the event dispatch thread; calls from other threads are
			// queued there.
			if(SwingUtilities.isEventDispatchThread()) {
				data.fAction.updateName();
			} else {
				SwingUtilities.invokeLater(new DTWindowRegistry.NameUpdater(data.fAction));
			}

		}
	}

	public synchronized void setVisible(DTWindowActivator activator, boolean isVisible) {
		this.fTargetData.fActivator = activator;
		int fIndex = this.fActivators.indexOf(this.fTargetData);
		this.fTargetData.fActivator = null;
		if(fIndex != -1) {
			DTWindowRegistry.ActivatorData data = (DTWindowRegistry.ActivatorData)this.fActivators.get(fIndex);
			// The version moves only on a real change, so populate rebuilds only then.
			if(data.fIsVisible != isVisible) {
				data.fIsVisible = isVisible;
				++this.fVersion;
			}
		}
	}

	/**
	 * Carries an action's name refresh onto the event dispatch thread.
	 */
	class NameUpdater implements Runnable {
		ActivationAction fAction;

		NameUpdater(ActivationAction action) {
			this.fAction = action;
		}

		public void run() {
			this.fAction.updateName();
		}
	}

	public synchronized void addCloser(DTWindowCloser c) {
		this.fClosers.add(c);
	}

	public synchronized void removeCloser(DTWindowCloser c) {
		this.fClosers.remove(c);
	}

	synchronized boolean isEmpty() {
		return this.fActivators.isEmpty();
	}

	synchronized void populate(JMenu mnuItemOwner) {
		// Rebuilds when another menu owns the items or the list changed since the last build.
		if(this.fItemOwner != mnuItemOwner || this.fVersion != this.fOwnedVersion) {
			if(this.fItemOwner != null) {
				this.depopulate(this.fItemOwner);
			}

			if(!this.isEmpty()) {
				// grp starts at a sentinel so the first visible grouped entry is preceded by a
				// separator; an entry with a null group always gets one.
				String grp = "NO GROUP";
				int mneInd = 0;
				int count = 0;

				// Hidden entries get no item and no mnemonic, so letters stay consecutive among
				// visible ones.
				for(int i = 0; i < this.fActivators.size(); ++i) {
					DTWindowRegistry.ActivatorData data = (DTWindowRegistry.ActivatorData)this.fActivators.get(i);
					if(data.fIsVisible) {
						if(data.fGroup == null || !data.fGroup.equals(grp)) {
							mnuItemOwner.addSeparator();
							++count;
							grp = data.fGroup;
						}

						data.fAction.setMnemonicIndex(mneInd++);
						mnuItemOwner.add(data.getMenuItem());
						++count;
					}
				}

				this.fItemOwner = mnuItemOwner;
				this.fOwnedVersion = this.fVersion;
				// The count includes separators so depopulate removes exactly what was added; with
				// no activators nothing is recorded and fItemOwner stays null.
				this.fOwnedCount = count;
			}
		}
	}

	synchronized void depopulate(JMenu menu) {
		if(menu == this.fItemOwner) {
			int i = menu.getMenuComponentCount();

			// Removes from the end, relying on the owned items still being the menu's last
			// components.
			for(int j = 0; j < this.fOwnedCount; ++j) {
				--i;
				menu.remove(i);
			}

			this.fItemOwner = null;
		}

	}

	/**
	 * Only visible activators are returned, in menu order, in a new list.
	 */
	public synchronized Collection getActivators() {
		List a = new ArrayList(this.fActivators.size());

		for(int i = 0; i < this.fActivators.size(); ++i) {
			DTWindowRegistry.ActivatorData data = (DTWindowRegistry.ActivatorData)this.fActivators.get(i);
			if(data.fIsVisible) {
				a.add(data.fActivator);
			}
		}

		return a;
	}

	public synchronized Collection getClosers() {
		return new ArrayList(this.fClosers);
	}

	/**
	 * Collects closers among registered activators in menu order; closers added only through
	 * addCloser are left out, unlike getCloseAllTransaction.
	 */
	synchronized DTCloseTransaction getCloseAllListedTransaction() {
		List c = new ArrayList(this.fActivators.size());

		for(int i = 0; i < this.fActivators.size(); ++i) {
			DTWindowRegistry.ActivatorData data = (DTWindowRegistry.ActivatorData)this.fActivators.get(i);
			if(data.fActivator instanceof DTWindowCloser) {
				c.add(data.fActivator);
			}
		}

		return new DTCloseTransaction(c);
	}

	synchronized DTCloseTransaction getCloseAllTransaction() {
		return new DTCloseTransaction(new ArrayList(this.fClosers));
	}

	synchronized boolean canCloseAll() {
		int i = 0;

		for(int len = this.fClosers.size(); i < len; ) {
			if(!((DTWindowCloser)this.fClosers.get(i)).canClose()) {
				return false;
			}

			// A closer removed itself; the next one now sits at the same index
			if(this.fClosers.size() < len) {
				len = this.fClosers.size();
				continue;
			}

			++i;
		}

		return true;
	}

	synchronized void closeAll() {
		int i = 0;

		for(int len = this.fClosers.size(); i < len; ) {
			((DTWindowCloser)this.fClosers.get(i)).close();
			// A closer removed itself; the next one now sits at the same index
			if(this.fClosers.size() < len) {
				len = this.fClosers.size();
				continue;
			}

			++i;
		}

	}

	class ActivatorData {
		DTWindowActivator fActivator;
		String fGroup;
		DTWindowRegistry.ActivationAction fAction;
		boolean fIsVisible = true;
		private MJMenuItem fMenuItem;

		ActivatorData() {
		}

		ActivatorData(DTWindowActivator activator) {
			this.fActivator = activator;
		}

		void init() {
			this.fGroup = this.fActivator.getGroupName();
			this.fAction = new ActivationAction(this.fActivator);
		}

		/**
		 * The item is made once and reused; for a DTClient whose full title differs from its short
		 * title, the full title becomes the tooltip.
		 */
		MJMenuItem getMenuItem() {
			if(this.fMenuItem == null) {
				this.fMenuItem = new MJMenuItem(this.fAction);
			}

			if(this.fActivator instanceof DTClient) {
				DTClient client = (DTClient)this.fActivator;
				if(!client.getTitle().equals(this.fActivator.getShortTitle())) {
					this.fMenuItem.setToolTipText(client.getTitle());
				}
			}

			return this.fMenuItem;
		}

		/**
		 * Equality is activator identity, which lets the probe and new instances be found with
		 * indexOf.
		 */
		public boolean equals(Object o) {
			if(o instanceof DTWindowRegistry.ActivatorData) {
				return ((DTWindowRegistry.ActivatorData)o).fActivator == this.fActivator;
			} else {
				return false;
			}
		}
	}

	static class ActivationAction extends MJAbstractAction {
		DTWindowActivator fActivator;
		/**
		 * -1 means no mnemonic assigned yet, so the first setMnemonicIndex always renames.
		 */
		int fMnemonicIndex = -1;

		ActivationAction(DTWindowActivator activator) {
			super(activator.getShortTitle());
			this.fActivator = activator;
			this.setComponentName("Select" + activator.getShortTitle());
		}

		void setMnemonicIndex(int i) {
			if(this.fActivator != null) {
				if(i != this.fMnemonicIndex) {
					this.fMnemonicIndex = i;
					this.setName(createName(this.fActivator, this.fMnemonicIndex));
				}

			}
		}

		void updateName() {
			if(this.fActivator != null) {
				this.setName(createName(this.fActivator, this.fMnemonicIndex));
				this.setComponentName("Select" + this.fActivator.getShortTitle());
			}
		}

		/**
		 * Prefixes the title with a letter for the first 26 positions, marked with '&' as the
		 * mnemonic; later positions get a space instead. Example: index 0 and title Editor give
		 * "&A Editor", index 2 gives "&C Editor", index 30 gives "  Editor".
		 */
		private String createName(DTWindowActivator activator, int mneInd) {
			char acc = 32;
			String title = activator.getShortTitle();
			StringBuffer b = new StringBuffer(title.length() + 3);
			if(mneInd < 26) {
				acc = (char)(65 + mneInd);
				b.append('&');
			}

			b.append(acc);
			b.append(' ');
			b.append(title);
			return b.toString();
		}

		void disarm() {
			this.fActivator = null;
		}

		/**
		 * Does nothing once disarmed.
		 */
		public void actionPerformed(ActionEvent evt) {
			if(this.fActivator != null) {
				this.fActivator.activate();
			}

		}
	}
}
