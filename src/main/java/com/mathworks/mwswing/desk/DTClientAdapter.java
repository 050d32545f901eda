/*
 * Implements every DTClientListener callback as an empty method, so a subclass overrides only the
 * client events it cares about, such as activation, docking, relocation, opening or closing, and
 * ignores the rest.
 */
package com.mathworks.mwswing.desk;

public class DTClientAdapter implements DTClientListener
{
    public void clientActivating(DTClientEvent e)
    {
    }

    public void clientActivated(DTClientEvent e)
    {
    }

    public void clientDeactivated(DTClientEvent e)
    {
    }

    public void clientDocking(DTClientEvent e)
    {
    }

    public void clientDocked(DTClientEvent e)
    {
    }

    public void clientUndocking(DTClientEvent e)
    {
    }

    public void clientUndocked(DTClientEvent e)
    {
    }

    public void clientRelocated(DTClientEvent e)
    {
    }

    public void clientOpened(DTClientEvent e)
    {
    }

    public void clientClosing(DTClientEvent e)
    {
    }

    public void clientClosed(DTClientEvent e)
    {
    }
}
