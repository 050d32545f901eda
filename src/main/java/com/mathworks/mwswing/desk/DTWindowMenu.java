/*
 * Builds and maintains a desktop Window menu: a fixed Close All item, then a separator and one
 * item per singleton client, then (when more than one group exists) a separator and one item per
 * group, followed by window entries that DTWindowRegistry appends on each populate. It listens to
 * the desktop's singleton list and inserts, removes or moves items at fFirstSingletonIndex plus
 * the list index, so that offset must track every item inserted above the singletons. Attaching a
 * document container inserts its layout actions at the top and shifts that offset, and detaching
 * removes them. Singleton and group items hide themselves when disabled, and counts of showing
 * items decide whether each separator is visible.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJAbstractAction;
import com.mathworks.mwswing.MJCheckBoxMenuItem;
import com.mathworks.mwswing.MJMenuItem;
import com.mathworks.mwswing.MJUtilities;
import com.mathworks.util.PlatformInfo;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JMenuItem;

class DTWindowMenu extends DTMenu implements DTClientList.Listener {
	protected Desktop fDesktop;
	protected DTFrame fFrame;
	protected DTDocumentContainer fDocumentContainer;
	protected Component fSingletonSeparator, fGroupSeparator;
	/**
	 * fBaseItemCount is the number of fixed items above the singleton separator (1),
	 * fFirstSingletonIndex is the menu index of the first singleton item, and the Showing counts
	 * track enabled (visible) singleton and group items to drive separator visibility.
	 */
	protected int fBaseItemCount, fFirstSingletonIndex, fSingletonCount, fShowingSingletonCount, fShowingGroupCount;
	protected Action fCloseAllDocumentsAction;

	public DTWindowMenu(Desktop fDesktop, DTFrame fFrame) {
		super(Desktop.sRes.getString("menu.Window"), true);
		this.setName("DesktopWindowMenu");
		DTMenuMergeTag.WINDOW.setTag(this);
		this.fDesktop = fDesktop;
		this.fFrame = fFrame;

		this.fCloseAllDocumentsAction = new CloseAllDocumentsAction(this);
		this.add(this.fCloseAllDocumentsAction);
		// Index 0 holds Close All and the singleton separator goes at index 1, so singletons start
		// at index 2.
		byte itemCount = 1;
		this.fBaseItemCount = itemCount;
		this.fFirstSingletonIndex = itemCount + 1;

		// Singletons are added before the listener is registered and before groups, so singleton
		// indices stay contiguous ahead of the group section.
		this.addSingletons();
		this.fDesktop.getSingletons().addListener(this);
		this.addGroups();
	}

	private void addSingletons() {
		this.addSeparator();
		this.fSingletonSeparator = this.getMenuComponent(this.getMenuComponentCount() - 1);
		List e = this.fDesktop.getSingletons();
		int length = e.size();

		for(int i = 0; i < length; ++i) {
			DTClient singleton = (DTClient)e.get(i);
			// Type 1 marks a singleton item; the item does not count its own initial state, so it
			// is counted here.
			DTWindowMenu.VanishingMenuItem m = new DTWindowMenu.VanishingMenuItem(this, 1, singleton.getSelectAction());
			++this.fSingletonCount;
			if(m.isEnabled()) {
				++this.fShowingSingletonCount;
			}

			this.add(m);
		}

		this.updateSingletonSeparator();
	}

	private void addGroups() {
		List e = this.fDesktop.getGroups();
		// The group section appears only with two or more groups; with zero or one,
		// fGroupSeparator stays null and updateGroupSeparator does nothing.
		if(e.size() > 1) {
			this.addSeparator();
			this.fGroupSeparator = this.getMenuComponent(this.getMenuComponentCount() - 1);
			int length = e.size();

			for(int i = 0; i < length; ++i) {
				DTGroup group = (DTGroup)e.get(i);
				DTWindowMenu.VanishingMenuItem m = new DTWindowMenu.VanishingMenuItem(this, 2, group.getSelectAction());
				if(m.isEnabled()) {
					++this.fShowingGroupCount;
				}

				this.add(m);
			}

			this.updateGroupSeparator();
		}
	}

	public void clientAdded(DTClient client, int index) {
		DTWindowMenu.VanishingMenuItem m = new DTWindowMenu.VanishingMenuItem(this, 1, client.getSelectAction());
		// The listener index is relative to the singleton list: with fFirstSingletonIndex 11 and
		// index 0 the item goes at menu index 11.
		this.add(m, this.fFirstSingletonIndex + index);
		++this.fSingletonCount;
		if(m.isEnabled()) {
			++this.fShowingSingletonCount;
			this.updateSingletonSeparator();
		}
	}

	public void clientRemoved(DTClient client, int index) {
		index = this.fFirstSingletonIndex + index;
		JMenuItem m = (JMenuItem)this.getMenuComponent(index);
		// The showing count is adjusted before removal, while the item's state is still readable.
		if(m.isEnabled()) {
			--this.fShowingSingletonCount;
			this.updateSingletonSeparator();
		}

		this.remove(index);
		MJUtilities.dispose(m);
		--this.fSingletonCount;
	}

	/**
	 * Only the position changes; enablement is unchanged, so the counts and separator stay as they
	 * are.
	 */
	public void clientMoved(DTClient client, int oldIndex, int newIndex) {
		oldIndex = oldIndex + this.fFirstSingletonIndex;
		newIndex = newIndex + this.fFirstSingletonIndex;
		Component m = this.getMenuComponent(oldIndex);
		this.remove(oldIndex);
		this.add(m, newIndex);
	}

	public void clientsReordered(DTClientList list) {
	}

	void setDocumentContainer(DTDocumentContainer dc) {
		if(this.fDocumentContainer != dc) {
			DTDocumentContainer oldContainer = this.fDocumentContainer;
			if(this.fDocumentContainer != null) {
				// Removes every item the previous container put on top, looping until the offset
				// falls back to fBaseItemCount + 1. Example: eight base container items plus the
				// tile menu raise the offset from 2 to 11, so nine items are removed from index 0.
				while(this.fFirstSingletonIndex > this.fBaseItemCount + 1) {
					Component c = this.getMenuComponent(0);
					this.remove(0);
					if(c instanceof JMenuItem) {
						MJUtilities.dispose((AbstractButton)c);
					}

					--this.fFirstSingletonIndex;
				}

				// Removes the old container's select item placed after the last singleton, under
				// the same condition used when it was inserted.
				if(this.fDocumentContainer.getGroup() == null && this.fFrame.isMainFrame()) {
					this.remove(this.fFirstSingletonIndex + this.fSingletonCount);
				}
			}

			this.fDocumentContainer = dc;
			if(this.fDocumentContainer != null) {
				// Items are inserted at index 0, so the last inserted appears first: the tile menu
				// (if any), the four check boxes, a separator, cascade, minimize, undock (if any),
				// then the container's close-all, all above the fixed Close All.
				this.insert(dc.getCloseAllAction(), 0);
				if(this.fFrame.isMainFrame() && this.fDesktop.getDocumentContainment() == Desktop.PER_FRAME) {
					this.insert(dc.getUndockAllAction(), 0);
					++this.fFirstSingletonIndex;
				}

				this.insert(dc.getMinimizeAllAction(), 0);
				this.insert(dc.getCascadeAction(), 0);
				this.insertSeparator(0);
				this.insert(new MJCheckBoxMenuItem(dc.getMaximizeAction()), 0);
				this.insert(new MJCheckBoxMenuItem(dc.getFloatAction()), 0);
				this.insert(new MJCheckBoxMenuItem(dc.getSplitNorthSouthAction()), 0);
				this.insert(new MJCheckBoxMenuItem(dc.getSplitEastWestAction()), 0);
				// Counts the eight unconditional inserts: close-all, minimize, cascade, the
				// separator and the four check boxes.
				this.fFirstSingletonIndex += 8;
				// The tile submenu is skipped only on a Mac using the screen menu bar.
				if(!PlatformInfo.isMacintosh() || !"true".equals(System.getProperty("apple.laf.useScreenMenuBar"))) {
					this.insert(dc.createTileMenu(), 0);
					++this.fFirstSingletonIndex;
				}

				if(dc.getGroup() == null && this.fFrame.isMainFrame()) {
					// The container's own select item sits right after the singleton items, ahead
					// of the group separator.
					this.insert(dc.getSelectAction(), this.fFirstSingletonIndex + this.fSingletonCount);
				}
			}

			this.updateSingletonSeparator();
		}
	}

	private void updateSingletonSeparator() {
		if(this.fSingletonSeparator != null) {
			// The separator shows when any singleton item is visible, or, even with none, when the
			// main frame has a container and documents are contained per frame.
			this.fSingletonSeparator.setVisible(this.fShowingSingletonCount > 0 || this.fDocumentContainer != null && this.fFrame.isMainFrame() && this.fDesktop.getDocumentContainment() == Desktop.PER_FRAME);
		}

	}

	private void updateGroupSeparator() {
		if(this.fGroupSeparator != null) {
			this.fGroupSeparator.setVisible(this.fShowingGroupCount > 0);
		}

	}

	public void dispose() {
		this.fDesktop.getSingletons().removeListener(this);
		// Strips the registry's window entries from this menu if it currently owns them, before
		// disposing the menu itself.
		this.fDesktop.getWindowRegistry().depopulate(this);
		super.dispose();
	}

	protected void populate() {
		// Close All is enabled when any window activator is registered or any group item is
		// showing, matching the two branches of CloseAllDocumentsAction.
		this.fCloseAllDocumentsAction.setEnabled(!this.fDesktop.getWindowRegistry().isEmpty() || this.fShowingGroupCount > 0);
		// The registry rebuilds its entries at the end of this menu only if it has changed or
		// another menu owns them.
		this.fDesktop.getWindowRegistry().populate(this);
	}

	protected void populateIfNecessary() {
		// Always delegates; the registry's version check decides whether any work is done.
		this.populate();
	}

	/**
	 * Menu item that hides itself when disabled and keeps the menu's showing count for its type (1
	 * singleton, 2 group) in step, refreshing that section's separator.
	 */
	static class VanishingMenuItem extends MJMenuItem {
		int fType;
		boolean fSuperDone;
		private final DTWindowMenu menu;

		VanishingMenuItem(DTWindowMenu menu, int type, Action a) {
			super(a);
			this.menu = menu;
			this.fType = type;
			// fSuperDone is false while the superclass constructor runs, when menu is still null,
			// so any setEnabled call made from there skips the counters; creators count the
			// initial state themselves.
			this.fSuperDone = true;
		}

		public void setEnabled(boolean enabled) {
			// Acting only on a real change keeps each item counted at most once per state.
			if(enabled != this.isEnabled()) {
				super.setEnabled(enabled);
				this.setVisible(enabled);
				if(this.fSuperDone) {
					if(this.fType == 1) {
						if(enabled) {
							++this.menu.fShowingSingletonCount;
						} else {
							--this.menu.fShowingSingletonCount;
						}

						this.menu.updateSingletonSeparator();
					} else if(this.fType == 2) {
						if(enabled) {
							++this.menu.fShowingGroupCount;
						} else {
							--this.menu.fShowingGroupCount;
						}

						this.menu.updateGroupSeparator();
					}
				}

			}
		}
	}

	static class CloseAllDocumentsAction extends MJAbstractAction {
		final DTWindowMenu menu;

		CloseAllDocumentsAction(DTWindowMenu menu) {
			super(Desktop.sRes.getString("action.CloseAll"));
			this.menu = menu;
			this.setComponentName("CloseAll");
			this.setEnabled(false);
		}

		public void actionPerformed(ActionEvent e) {
			// With no registered windows only the groups need closing; otherwise the listed
			// windows are closed first through a transaction, and groups are closed only if it
			// completes.
			if(this.menu.fDesktop.getWindowRegistry().isEmpty()) {
				this.menu.closeAllGroups();
			} else {
				DTCloseTransaction t = this.menu.fDesktop.getWindowRegistry().getCloseAllListedTransaction();
				t.setDoneListener(new DTCloseTransaction.DoneListener() {
					public void closeTransactionDone(boolean completed) {
						if(completed) {
							menu.closeAllGroups();
						}

					}
				});
				t.start();
			}

		}
	}

	final void closeAllGroups() {
		List e = this.fDesktop.getGroups();
		int length = e.size();

		for(int i = 0; i < length; ++i) {
			DTGroup group = (DTGroup)e.get(i);
			if(group.getLocation() != null) {
				this.fDesktop.closeGroup(group, false, true);
			}
		}

	}
}
