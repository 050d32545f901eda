/*
 * Contract for a variable viewer: fetchNewData refreshes its content, and each isX/doX pair
 * reports whether an edit command applies and then performs it.
 */
package com.mathworks.ide.arrayeditor;

public interface IVariableViewer
{
    abstract void commitEditingCell();

    abstract void fetchNewData(VariableView varView);

    abstract boolean isCopyable();
    abstract void doCopy();

    abstract boolean isPastable();
    abstract void doPaste();

    abstract boolean isCutable();
    abstract void doCut();

    abstract boolean isDeletable();
    abstract void doDelete();

    abstract void doSelectAll();

    abstract void doInsertItems();
    abstract void doDeleteItems();
}
