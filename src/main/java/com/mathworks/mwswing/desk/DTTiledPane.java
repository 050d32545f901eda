package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJTiledPane;
import com.mathworks.mwswing.SimpleElement;
import com.mathworks.mwswing.SimpleNodeList;
import com.mathworks.util.Assert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TooManyListenersException;
import java.util.zip.DataFormatException;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Implements the DTContainer facet to provide a simple interface between a
 * document container and its client components.
 *
 * Based on MJTiledPane.
 *
 * @see DTContainer
 */
class DTTiledPane extends MJTiledPane implements
        DTContainer,
        MJTiledPane.GridListener,
        ItemListener,
        DTMenuContributor,
        DTDropTarget {

    private DTDocumentContainer fDocumentContainer;
    private DropTarget fDropTarget;
    private int fDropTile = -1;

    /**
     * The tag of the root element that stateFromXML expects and that stateToXML produces.
     */
    static final String TILES_TAG = "Tiles";	//NOI18N

    private static final String COLUMNS_ATTRIBUTE = "Columns";	//NOI18N
    private static final String ROWS_ATTRIBUTE = "Rows";		    //NOI18N
    private static final String COUNT_ATTRIBUTE = "Count";		//NOI18N
    private static final String WEIGHT_ATTRIBUTE = "Weight";		//NOI18N
    private static final String COLUMN_TAG = "Column";			//NOI18N
    private static final String LEFT_ATTRIBUTE = "Left";		    //NOI18N
    private static final String ROW_TAG = "Row";            	    //NOI18N
    private static final String TOP_ATTRIBUTE = "Top";     		//NOI18N
    private static final String TILE_TAG = "Tile";         		//NOI18N
    private static final String X_ATTRIBUTE = "X";      		    //NOI18N
    private static final String Y_ATTRIBUTE = "Y";          		//NOI18N
    private static final String WIDTH_ATTRIBUTE = "Width";			//NOI18N
    private static final String HEIGHT_ATTRIBUTE = "Height";		//NOI18N

    /**
     * Initialize with the DTDocumentContainer for this desktop.
     *
     * @param documentContainer The DTDocumentContainer for looking up documents
     */
    DTTiledPane(DTDocumentContainer documentContainer) {
        init(documentContainer);
    }

    /**
     * Initialize with the given size for each tile instead of using
     * the default.
     *
     * @param  documentContainer The DTDocumentContainer for looking up documents
     * @param  tileSize The size for each tile
     */
    DTTiledPane(DTDocumentContainer documentContainer, Dimension tileSize) {
        super(tileSize);
        init(documentContainer);
    }

    DTTiledPane(DTDocumentContainer documentContainer, Object state) {
        init(documentContainer);

        // With no state, the grid is left as the superclass constructor built it.
        if (state == null)
            return;

        //Restore the grid from the state
        State tileState = (State)state;

        // The state's objects are assigned as they are, not copied, so the pane and this State
        // share them from here on.
        fGridSize = tileState.fGridSize;
        fTileCount = tileState.fTileCount;
        fTileCellRect = tileState.fTileCellRect;
        fColumnLeft = tileState.fColumnLeft;
        fRowTop = tileState.fRowTop;
        fColumnWeight = tileState.fColumnWeight;
        fRowWeight = tileState.fRowWeight;

        // One slot per grid cell, since a tile covers at least one cell. All slots start empty,
        // and clients are added into tiles afterwards.
        fComponents = new Component[fGridSize.width*fGridSize.height];

        // The cell map is indexed [row][column] and is filled in from the restored tile rectangles
        // just below.
        fTileInCell = new int[fGridSize.height][];
        for (int i = 0; i < fGridSize.height; i++)
            fTileInCell[i] = new int[fGridSize.width];

        for (int i = 0; i < fTileCount; i++)
            recordOccupyingTile(fTileCellRect[i], i);
    }

    private void init(DTDocumentContainer documentContainer) {
        setName("DesktopTiledPane");
        setOpaque(true);
        //Store reference to the group container
        fDocumentContainer = documentContainer;

        //Make it notice when tiles get selected
        addItemListener(this);

        //Make it notice when the grid changes
        addGridListener(this);
    }

    //DTContainer INTERFACE

    /**
     * Add a client to this container using the given location.  If the given
     * location is a tiled location whose tile value is in bounds, use it.
     * Otherwise, choose a tile for the new client.
     *
     * @param  client The client to add to this container
     * @param  location The desired location
     */
    public void add(DTClient client, DTLocation location) {
        //Calculate the new location if the given location did not apply
        if (location == null ||
                !(location instanceof DTTiledLocation) ||
                ((DTTiledLocation)location).getTile() >= getTileCount()) {
            // A missing location, a non-tiled one, or a tile index at or above the tile count is
            // replaced by a chosen tile. A tiled location holding -1 is kept.
            location = DTLocation.create(chooseTileForNew(client));
        }

        //Update the location's parents and parent components, and add
        //the client even if it means replacing the tile's component.
        location.setContainer(fDocumentContainer);
        location.setFrame(fDocumentContainer.getFrame());

        client.setLocation(location);

        int tile = ((DTTiledLocation)location).getTile();
        // A client with tile -1 gets its location but no component in any tile.
        if (tile == -1)
            return;
        add(client.getInternalFrame(), tile);

        if (client.getInternalFrame().isSelected())
            setSelectedTile(tile);
    }

    /**
     * Remove the given client from this container - if the client was
     * occupying a tile, fill the vacancy with another document, if one exists
     *
     * @param  client The client to remove from this container
     */
    public void remove(DTClient client) {
        // Read before the frame is removed, so the choice below follows the selection as it was at
        // the call.
        boolean wasSelected = client.isSelected();

        //Do the actual removal
        remove(client.getInternalFrame());
        int vacatedTile =
                ((DTTiledLocation)client.getLocation()).getTile();

        //Fill the free tile with another document
        DTClient other =
                vacatedTile == -1 ? null : fillVacatedTile(vacatedTile, client);

        // The selection passes to the document that refills the tile. If nothing refills it, focus
        // goes to the pane. A client that held no tile leaves focus as it is.
        if (wasSelected) {
            if (other != null)
                other.setSelected(true);
            else if (vacatedTile != -1)
                requestFocus();
        }
    }

    /**
     * Get the next client relative to the given selectable, looking in the
     * tiles with a higher index.  If the selectable is not a tiled client,
     * get the client in the lowest index tile if one exists.
     *
     * @param  relativeTo Get the client following this one
     * @param  increaseIndex Whether to search towards higher tile indices
     * @return The next client, or null if there is none
     */
    public DTSelectable getNext(DTSelectable relativeTo, boolean increaseIndex) {
        //If not a client, start from the first tile.
        if (!(relativeTo instanceof DTClient))
            return getNextByTile(-1);

        //If the client is not a tiled document, start from the first tile.
        DTLocation location = ((DTClient)relativeTo).getLocation();
        // A non-tiled client counts as lying before tile 0, so the search starts at the first
        // tile.
        if (!(location instanceof DTTiledLocation))
            return getNextByTile(-1);

        // Only the forward direction is served; false always gives null.
        if (increaseIndex)
            return getNextByTile(((DTTiledLocation)location).getTile());
        else
            return null;

    }

    /**
     * Get the previous client relative to the given selectable, looking in
     * the tiles with a lower index.  If the selectable is not a tiled client,
     * get the client in the highest index tile if one exists.
     *
     * @param  relativeTo Get the client previous to this one
     * @param  decreaseIndex Whether to search towards lower tile indices
     * @return The previous client, or null if there is none
     */
    public DTSelectable getPrevious(
            DTSelectable relativeTo,
            boolean decreaseIndex) {
        //If not a client, start from the last tile.
        if (!(relativeTo instanceof DTClient))
            return getPreviousByTile(getTileCount());

        //If the client is not a tiled document, start from the last tile.
        DTLocation location = ((DTClient)relativeTo).getLocation();
        // A non-tiled client counts as lying past the last tile, so the search starts at the
        // highest tile.
        if (!(location instanceof DTTiledLocation))
            return getPreviousByTile(getTileCount());

        // Only the backward direction is served; false always gives null.
        if (decreaseIndex)
            return getPreviousByTile(((DTTiledLocation)location).getTile());
        else
            return null;

    }

    /**
     * Tab layout method from DTContainer interface.  Irrelevant in tiled mode.
     */
    public void replaceChild(Component oldContent, Component newContent) {
    }

    /**
     * Make the given client visible in this container by moving it into its
     * tile, or into a chosen tile if it has none.
     *
     * @param  client The client to make visible
     * @param  ofXGroup If true, do nothing when the tile holds a client of
     *         another group
     */
    public void toFront(DTClient client, boolean ofXGroup) {
        //If in a tile, just select it there.
        int tile =
                ((DTTiledLocation)client.getLocation()).getTile();
        //Or, if not in a tile, choose one.
        if (tile == -1)
            tile = chooseTileForSelected(client);

        //Leave the tile alone if it shows a client of another group
        if (ofXGroup) {
            // With ofXGroup set, a tile showing a client of another group is left alone. An empty
            // tile does not block the move.
            DTClient other = getClientInTile(tile);
            if (other != null && other.getGroup() != client.getGroup())
                return;
        }

        //Move the client into the tile, filling any tile it vacates
        moveIntoTile(client, tile);
    }

    //DTMenuContributor INTERFACE

    /**
     * Add the split N/S and E/W actions to the given menu.
     */
    public void contributeToMenu(JPopupMenu menu, MouseEvent evt) {

        //Get the tile component
        getElementAt(
                SwingUtilities.convertPoint(
                        (Component)evt.getSource(),
                        evt.getX(),
                        evt.getY(),
                        this),
                0,
                fElementData);

        //Add a separator if not the first operation
        if (menu.getComponentCount() > 0)
            menu.addSeparator();

        //Then add the split N/S and E/W actions
        menu.add(getSplitNorthSouthAction());
        menu.add(getSplitEastWestAction());
        menu.addPopupMenuListener(fPopupListener);
    }

    //DTDROPTARGET INTERFACE

    /**
     * Set the drop location to the tile beneath (x,y), reusing the
     * existing location if it is a tiled location.
     *
     * @param  client The client associated with this location
     * @param  x Horizontal pixel location
     * @param  y Vertical pixel location
     * @param  existingLocation The location to update, if it is tiled
     */
    public DTLocation getDropLocation(
            Object client,
            int x,
            int y,
            DTLocation existingLocation) {
        //Get the residing tile and set it.
        int tile = getTileAt(x, y);

        // A tiled location passed in is updated in place rather than replaced. The tile is -1 when
        // (x, y) is over no tile, which getDropHint and drop treat as "not over a tile".
        if (existingLocation instanceof DTTiledLocation)
            ((DTTiledLocation)existingLocation).setTile(tile);
        else
            existingLocation = new DTTiledLocation(tile);

        return existingLocation;
    }

    /**
     * Get the hint text for a drop at the given location: the "leave" hint
     * if the location is tiled but not over a tile, otherwise the outline hint.
     */
    public String getDropHint(Object client, DTLocation location) {

        // The client must be a DTClient, or this cast throws.
        DTClient convertedClient = (DTClient)client;

        //Not over a tile
        if (location instanceof DTTiledLocation &&
                ((DTTiledLocation)location).getTile() == -1)
            return DTDragUtilities.getToLeaveHint(convertedClient);
        else
            return DTDragUtilities.getToOutlineHint(convertedClient);
    }

    /**
     * Draw a drop outline around the given tile.
     */
    public void drawDropOutline(DTLocation location) {

        int tile = ((DTTiledLocation)location).getTile();
        // No outline is drawn when the drop point is over no tile.
        if (tile == -1)
            return;
        DTDragUtilities.drawOutline(this, getTilePixelRect(tile));
    }

    /**
     * Move the given client into the tile of the given location, if any.
     */
    public void drop(Object client, DTLocation location) {
        DTClient convertedClient = (DTClient)client;
        int tile = ((DTTiledLocation)location).getTile();
        // A drop over no tile does nothing here.
        if (tile != -1) {
            moveIntoTile(convertedClient, tile);
            convertedClient.requestFocusLater();
        }
    }

    void addDropTargetListener(DropTargetListener dtl)
            throws TooManyListenersException {
        // The DropTarget is created on first use and shared by every listener. AWT's DropTarget
        // holds a single listener, so adding a second, different one throws
        // TooManyListenersException.
        if (fDropTarget == null) {
            fDropTarget = new LocalDropTarget(this);
            fDropTarget.setComponent(this);
        }
        fDropTarget.addDropTargetListener(dtl);
    }

    void removeDropTargetListener(DropTargetListener dtl) {
        // Nothing to do if no listener was ever added.
        if (fDropTarget != null)
            fDropTarget.removeDropTargetListener(dtl);
    }


    /**
     * Records the tile under a drop so that a new client opened by the
     * drop goes into that tile.
     */
    static class LocalDropTarget extends DropTarget {
        private final DTTiledPane tiledPane;
        LocalDropTarget(DTTiledPane tiledPane) {
            super();
            this.tiledPane = tiledPane;
        }

        public void drop(DropTargetDropEvent event) {
            // The tile under the drop is recorded before the drop is passed on, so that a new
            // client opened by the drop listeners finds it in fDropTile when chooseTileForNew
            // runs.
            tiledPane.fDropTile = tiledPane.getTileAt(event.getLocation());
            super.drop(event);
        }
    }


    /**
     * Choose the tile where the new client should be opened.
     * <ul>
     * <li>First choice is a recorded drop tile if one exists.
     * <li>Second choice is the selected tile if it is empty.
     * <li>Third choice is any empty tile.
     * <li>If the client's group has docked documents, prefer the selected
     * tile if it shows a client of the same group, then the first tile
     * showing a client of that group.
     * <li>Then the selected tile.
     * <li>Return tile 0, the first.
     * </ul>
     */
    int chooseTileForNew(DTClient client) {

        int tile = -1;

        //If we have a drop tile, then use it for new, but consume it
        if (fDropTile != -1) {
            // The drop tile is used by only one new client; clearing it here makes later opens
            // fall back to the selected or empty tile rules.
            tile = fDropTile;
            fDropTile = -1;
        }

        int selectedTile = getSelectedTile();

        //Prefer the selected tile if it is empty
        if (tile == -1 && selectedTile != -1 && isTileEmpty(selectedTile))
            tile = selectedTile;

        if (tile == -1)
            tile = getFirstEmptyTile();

        //If no empty tiles, prefer:
        //1 same group selected tile
        //2 same group other tile
        //3 selected tile (if all tiles occupied)
        //4 tile 0
        if (tile == -1) {
            DTGroup group = client.getGroup();

            //Only when the group has docked documents
            if (group.getDockedDocuments().size() > 0) {
                if (selectedTile != -1) {
                    DTClient selectedClient = getClientInTile(selectedTile);
                    if (selectedClient != null && selectedClient.getGroup() == client.getGroup())
                        tile = selectedTile;
                }
                if (tile == -1)
                    for (int i = 0; tile == -1 && i < getTileCount(); i++) {
                        DTClient otherClient = getClientInTile(i);
                        if (otherClient != null && otherClient.getGroup() == group)
                            tile = i;
                    }
            }
        }

        // Reached only when every tile is taken and no same-group tile applied. This gives the
        // same value as selectedTile read above.
        if (tile == -1)
            tile = getSelectedTile();

        //Or, worst case, if there is currently no tile selected,
        // then just take tile 0.
        if (tile == -1)
            tile = 0;

        return tile;
    }

    /**
     * Choose the tile where the given client should be shown when selected.
     * <ul>
     * <li>First choice is the current tile if the client is associated with
     * a tile already.
     * <li>Second choice is the selected tile.
     * <li>Third choice is any empty tile.
     * <li>Then use a tile containing a client belonging to the client's
     * group.  If more than one candidate, take the first.
     * <li>Return tile 0, the first.
     * </ul>
     */
    int chooseTileForSelected(DTClient client) {
        // The client must have a DTTiledLocation. The tile it already records wins, even when
        // another client is showing there.
        int tile = ((DTTiledLocation)client.getLocation()).getTile();
        if (tile == -1)
            tile = getSelectedTile();
        if (tile == -1)
            tile = getFirstEmptyTile();
        // This search runs only when there is no selected tile and no empty tile.
        for (int i = 0; tile == -1 && i < getTileCount(); i++) {
            DTClient otherClient = getClientInTile(i);
            if (otherClient != null && otherClient.getGroup() == client.getGroup())
                tile = i;
        }
        if (tile == -1)
            tile = 0;

        return tile;
    }

    /**
     * Iterate over all clients recorded as maintained by the container,
     * selecting the one that occupies the tile and has the highest value
     * for selection order.
     */
    DTClient getMostRecentOccupant(int tile, DTClient notUs) {
        DTClient mostRecentOccupant = null;
        // Starting at -1 means a client whose selection order is below 0 is never chosen. With
        // equal orders the earliest document in the list wins, because equal values are skipped.
        int mostRecentOrder = -1;

        List documents = fDocumentContainer.getDocuments();
        for (int i = 0, n = documents.size(); i < n; i++) {
            DTClient client = (DTClient)documents.get(i);
            if (client == notUs)
                continue;

            // Documents with no location are skipped. Any other document must carry a
            // DTTiledLocation, or the cast throws.
            DTTiledLocation location = (DTTiledLocation)client.getLocation();
            if (location == null ||
                    location.getTile() != tile ||
                    client.getSelectionOrder() <= mostRecentOrder)
                continue;

            mostRecentOccupant = client;
            mostRecentOrder = client.getSelectionOrder();
        }
        return mostRecentOccupant;
    }

    /**
     * Return the given tile's client if its associated component
     * is an internal frame.
     */
    private DTClient getClientInTile(int tile) {
        Component component = getComponentInTile(tile);
        // A tile holding some other component counts as holding no client for every lookup based
        // on clients.
        return component instanceof DTInternalFrame ?
                ((DTInternalFrame)component).getClient()
                : null;
    }

    /**
     * Skip over empty tiles, looking for a client in a tile above the
     * given one
     */
    private DTClient getNextByTile(int tile) {
        DTClient nextUp = null;
        // Stops at the first tile above the given one that holds a client, passing over empty
        // tiles. Example: from tile 1 with tile 2 empty and tile 3 occupied, tile 3's client is
        // returned.
        for (tile++; nextUp == null && tile < getTileCount(); tile++) {
            nextUp = getClientInTile(tile);
        }
        return nextUp;
    }

    /**
     * Skip over empty tiles, looking for a client in a tile below the
     * given one
     */
    private DTClient getPreviousByTile(int tile) {
        DTClient nextDown = null;
        // Mirrors getNextByTile, stopping at the first occupied tile below the given one. Starting
        // at the tile count means the last tile is checked first.
        for (tile--; nextDown == null && tile >= 0; tile--)
            nextDown = getClientInTile(tile);
        return nextDown;
    }

    /**
     * Move the given client to the given tile – if it is currently in
     * a tile other than this one, simultaneously assign a document
     * to the free tile if there is one.
     */
    private void moveIntoTile(DTClient client, int tile) {
        //Check what is in the tile
        DTInternalFrame occupied =
                (DTInternalFrame)getComponentInTile(tile);
        // Already showing in that tile, so nothing moves.
        if (occupied == client.getInternalFrame())
            return;

        //If we're moving it from another tile, then do the shuffling stuff.
        int previousTile =
                getTileContaining(client.getInternalFrame());
        // The client's location is updated before the vacated tile is refilled. The refill skips
        // this client as a candidate.
        if (previousTile != -1) {
            //Remove and add to another tile and update the location
            remove(previousTile);
            add(client.getInternalFrame(), tile);
            ((DTTiledLocation)client.getLocation()).setTile(tile);
            //Fill the free tile with another document
            fillVacatedTile(previousTile, client);
        }
        else {
            //Move the occupant if the tile is occupied
            if (occupied != null) {
                // The occupant keeps its recorded tile, so getMostRecentOccupant can bring it back
                // when this tile is later vacated.
                remove(occupied);
                occupied.setSelected(false);
            }

            //Replace with the client's internal frame
            add(client, DTLocation.create(tile));
        }
    }


    /**
     * Find a document to show in the given tile after the given client has
     * left it, and dock it there.
     *
     * The first candidate is the most recently selected other document
     * whose location is this tile.
     * The second candidate is a docked document of the client's group
     * that is not in any tile.
     * The third candidate is a document of another group in this container
     * that is not in any tile.
     *
     * @return The document placed in the tile, or null if there is none
     */
    private DTClient fillVacatedTile(int tile, DTClient client) {
        //First candidate...
        DTClient mostRecentOccupant = getMostRecentOccupant(tile, client);

        //Second candidate...
        //Just take the first in the iteration.
        if (mostRecentOccupant == null && client.getGroup() != null) {
            List dockedDocuments = client.getGroup().getDockedDocuments();
            for (int i = 0, n = dockedDocuments.size();
                 mostRecentOccupant == null && i < n;
                 i++) {
                DTClient candidateClient = (DTClient)dockedDocuments.get(i);
                if (candidateClient == client)
                    continue;
                // A docked document of the group that is recorded at tile -1 is one not showing in
                // any tile.
                if (((DTTiledLocation)candidateClient.getLocation()).getTile() == -1)
                    mostRecentOccupant = candidateClient;
            }
        }

        //Third candidate...  One that is *not* occupying a tile.
        if (mostRecentOccupant == null) {
            for (Iterator groups = fDocumentContainer.getGroupIterator(); groups.hasNext() && mostRecentOccupant == null;) {
                DTGroup group = (DTGroup)groups.next();

                if (group != client.getGroup())
                    for (Iterator clients = group.getClientIterator(); clients.hasNext() && mostRecentOccupant == null;) {
                        DTClient newClient = (DTClient)clients.next();
                        DTLocation location = newClient.getLocation();
                        // Only documents located in this container and not in any tile qualify.
                        // The client's own group was already covered by the second candidate.
                        if (location.isIn(fDocumentContainer) && ((DTTiledLocation)location).getTile() == -1)
                            mostRecentOccupant = newClient;
                    }
            }
        }


        //Dock the found document in the vacant tile
        if (mostRecentOccupant != null) {
            // The component and the recorded tile are set together, so the occupant and the
            // location agree.
            add(mostRecentOccupant.getInternalFrame(), tile);
            ((DTTiledLocation)mostRecentOccupant.getLocation()).setTile(tile);
        }

        return mostRecentOccupant;
    }

    /**
     * Paint the component with its background.
     */
    public void paint(Graphics graphics) {
        // The pane is opaque, so every pixel is filled first. The tiles drawn by the superclass
        // may not cover the gaps between them.
        graphics.setColor(getBackground());
        graphics.fillRect(0, 0, getWidth(), getHeight());
        super.paint(graphics);
    }

    /**
     * Interface GridListener, noop.
     */
    public void gridSizeChanged(MJTiledPane sender, Dimension oldSize, Dimension newSize) {
    }

    /**
     * Interface GridListener, invoked when tiles merge.  Move any client locations
     * falling into the merged tile to the surviving tile.
     */
    public void tilesMerged(MJTiledPane sender, int survivingTile, int mergedTile) {
        // With a single tile left, locations are not moved.
        if (getTileCount() == 1) {
            //Do not update if this is the only tile - no one to receive the cast offs.
            return;
        }

        List documents = fDocumentContainer.getDocuments();
        for (int i = 0, n = documents.size(); i < n; i++) {
            DTClient client = (DTClient)documents.get(i);
            if (!(client.getLocation() instanceof DTTiledLocation))
                continue;

            DTTiledLocation location = (DTTiledLocation)client.getLocation();

            if (location.getTile() != mergedTile)
                continue;
            // Documents recorded at the merged tile now point at the surviving tile.
            // updateLocations then renumbers any tiles that shifted.
            location.setTile(survivingTile);
        }

        updateLocations();
    }

    /**
     * Interface GridListener, invoked when a tile is split.
     */
    public void tileSplit(MJTiledPane sender, int sourceTile, int newTile) {
        //Update client locations for renumbered tiles
        updateLocations();
    }

    /**
     * For each occupied tile whose occupant records a different tile index,
     * move every document recorded at that index to the tile's actual index.
     * Documents left over whose tile is beyond the tile count are parked
     * outside any tile.
     */
    private void updateLocations() {
        // A working copy, so that removing renumbered documents never changes the container's own
        // list. Each document is renumbered at most once. Example: if tile 2's occupant records 3
        // and tile 3's occupant records 4, all documents at 3 move to 2 and leave the copy, so the
        // pass for tile 3 moves only those at 4 and not the ones just moved to 2.
        List documents = new LinkedList(fDocumentContainer.getDocuments());
        int tiles = getTileCount();
        for (int i = 0; i < tiles; i++) {
            //From each occupied tile...
            DTClient client = getClientInTile(i);

            if (client == null || !(client.getLocation() instanceof DTTiledLocation))
                continue;

            int tile = ((DTTiledLocation)client.getLocation()).getTile();

            //If the occupant's recorded tile is out of date,
            if (tile != i) {
                //renumber everyone recorded at that tile
                for (Iterator clients = documents.iterator(); clients.hasNext();) {
                    client = (DTClient)clients.next();
                    // Every document in the container must carry a DTTiledLocation here, or this
                    // cast throws.
                    if (((DTTiledLocation)client.getLocation()).getTile() == tile) {
                        ((DTTiledLocation)client.getLocation()).setTile(i);
                        clients.remove();
                    }
                }
            }
        }

        //Unceremoniously park the rest because they are too high
        for (int i = 0, n = documents.size(); i < n; i++) {
            DTClient client = (DTClient)documents.get(i);
            if (client.getLocation() instanceof DTTiledLocation &&
                    ((DTTiledLocation)client.getLocation()).getTile() >= getTileCount())
                ((DTTiledLocation)client.getLocation()).setTile(-1);
        }
    }

    /**
     * Interface ItemListener, called when a tile is selected.
     */
    public void itemStateChanged(ItemEvent event) {
        //If this was a new tile, process
        if (event.getStateChange() == ItemEvent.SELECTED) {
            //The tile number comes from the event.
            int newlySelectedTile = ((Integer)event.getItem()).intValue();

            //Either select the occupant of the tile, or clear the
            // selection if none is in this tile.
            if (isTileEmpty(newlySelectedTile)) {
                // Selecting an empty tile leaves no document selected. Deselection events are
                // ignored.
                fDocumentContainer.getFrame().getDesktop().
                        getSelectionManager().
                        clearSelection();
            }
            else {
                ((DTInternalFrame)getComponentInTile(newlySelectedTile)).setSelected(true);
            }
        }
    }

    Object getState() {
        return new State(this);
    }

    /**
     * The state is opaque to callers and must come from getState or stateFromXML, or the cast
     * throws.
     */
    static Element stateToXML(Object state, Document document) {
        return ((State)state).toXML(document);
    }

    static Object stateFromXML(SimpleElement element) throws DataFormatException {
        return new State(element);
    }

    private static class State {

        Dimension fGridSize;
        int fTileCount;
        Rectangle[] fTileCellRect;
        int[] fColumnLeft;
        int[] fRowTop;
        float[] fColumnWeight;
        float[] fRowWeight;

        /**
         * A deep copy: later changes to the pane's grid do not reach the saved state. Null tile
         * rectangles stay null.
         */
        State(DTTiledPane tiledPane) {
            fGridSize = new Dimension(tiledPane.fGridSize);
            fTileCount = tiledPane.fTileCount;
            fTileCellRect = new Rectangle[tiledPane.fTileCellRect.length];
            for (int i = 0; i < fTileCellRect.length; i++) {
                if (tiledPane.fTileCellRect[i] != null)
                    fTileCellRect[i] = new Rectangle(tiledPane.fTileCellRect[i]);
            }
            fColumnLeft = new int[tiledPane.fColumnLeft.length];
            System.arraycopy(tiledPane.fColumnLeft, 0, fColumnLeft, 0,
                    fColumnLeft.length);
            fRowTop = new int[tiledPane.fRowTop.length];
            System.arraycopy(tiledPane.fRowTop, 0, fRowTop, 0,
                    fRowTop.length);
            fColumnWeight = new float[tiledPane.fColumnWeight.length];
            System.arraycopy(tiledPane.fColumnWeight, 0, fColumnWeight, 0,
                    fColumnWeight.length);
            fRowWeight = new float[tiledPane.fRowWeight.length];
            System.arraycopy(tiledPane.fRowWeight, 0, fRowWeight, 0,
                    fRowWeight.length);
        }

        /**
         * Columns has width + 1 Left values, which are the column edges, but only width weights.
         * Example: 2 columns is written as 3 Column elements, and only the first two carry a
         * Weight. Extra elements are ignored, and missing ones leave zeros.
         */
        State(SimpleElement tilesElement) throws DataFormatException {
            Assert._assert(TILES_TAG.equals(tilesElement.getTagName()));
            //Grid size
            fGridSize = new Dimension();

            String attributeString = tilesElement.getAttribute(COLUMNS_ATTRIBUTE);
            try {
                // A value that does not parse is reported as a DataFormatException naming the
                // attribute.
                fGridSize.width = Integer.parseInt(attributeString);
            }
            catch (NumberFormatException exception) {
                throw new DataFormatException("Invalid Columns: " + attributeString);
            }
            attributeString = tilesElement.getAttribute(ROWS_ATTRIBUTE);
            try {
                fGridSize.height = Integer.parseInt(attributeString);
            }
            catch (NumberFormatException exception) {
                throw new DataFormatException("Invalid Rows: " + attributeString);
            }
            //Tile count
            attributeString = tilesElement.getAttribute(COUNT_ATTRIBUTE);
            try {
                fTileCount = Integer.parseInt(attributeString);
            }
            catch (NumberFormatException exception) {
                throw new DataFormatException("Invalid Count: " + attributeString);
            }

            //Column left values and weights
            fColumnLeft = new int[fGridSize.width + 1];
            fColumnWeight = new float[fGridSize.width];
            SimpleNodeList columns = tilesElement.getElementsByTagName(COLUMN_TAG);
            for (int column = 0, count = columns.getLength();
                 column < count && column <= fGridSize.width;
                 column++) {
                SimpleElement columnElement = (SimpleElement)columns.item(column);
                attributeString = columnElement.getAttribute(LEFT_ATTRIBUTE);
                try {
                    fColumnLeft[column] = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid Left: " + attributeString);
                }

                //Weight
                if (column < fColumnWeight.length) {
                    attributeString = columnElement.getAttribute(WEIGHT_ATTRIBUTE);
                    try {
                        fColumnWeight[column] = Float.parseFloat(attributeString);
                    }
                    catch (NumberFormatException exception) {
                        throw new DataFormatException("Invalid Weight: " + attributeString);
                    }
                }
            }

            //Row top values and weights
            fRowTop = new int[fGridSize.height + 1];
            fRowWeight = new float[fGridSize.height];
            SimpleNodeList rows = tilesElement.getElementsByTagName(ROW_TAG);
            for (int row = 0, count = rows.getLength();
                 row < count && row <= fGridSize.height;
                 row++) {
                SimpleElement rowElement = (SimpleElement)rows.item(row);
                attributeString = rowElement.getAttribute(TOP_ATTRIBUTE);
                try {
                    fRowTop[row] = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid Top: " + attributeString);
                }

                //Weight
                if (row < fRowWeight.length) {
                    attributeString = rowElement.getAttribute(WEIGHT_ATTRIBUTE);
                    try {
                        fRowWeight[row] = Float.parseFloat(attributeString);
                    }
                    catch (NumberFormatException exception) {
                        throw new DataFormatException("Invalid Weight: " + attributeString);
                    }
                }
            }

            //Tile cell rectangles
            fTileCellRect = new Rectangle[fGridSize.width * fGridSize.height];
            // Only the first fTileCount Tile elements are read. The rectangles of the other cells
            // stay null.
            SimpleNodeList tiles = tilesElement.getElementsByTagName(TILE_TAG);
            for (int tile = 0, count = tiles.getLength();
                 tile < count && tile < fTileCount;
                 tile++) {
                SimpleElement tileElement = (SimpleElement)tiles.item(tile);
                fTileCellRect[tile] = new Rectangle();
                attributeString = tileElement.getAttribute(X_ATTRIBUTE);
                try {
                    fTileCellRect[tile].x = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid X: " + attributeString);
                }
                attributeString = tileElement.getAttribute(Y_ATTRIBUTE);
                try {
                    fTileCellRect[tile].y = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid Y: " + attributeString);
                }
                attributeString = tileElement.getAttribute(WIDTH_ATTRIBUTE);
                try {
                    fTileCellRect[tile].width = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid Width: " + attributeString);
                }
                attributeString = tileElement.getAttribute(HEIGHT_ATTRIBUTE);
                try {
                    fTileCellRect[tile].height = Integer.parseInt(attributeString);
                }
                catch (NumberFormatException exception) {
                    throw new DataFormatException("Invalid Height: " + attributeString);
                }
            }
        }

        public Element toXML(Document document) {
            //Grid size
            Element tilesElement = document.createElement(TILES_TAG);
            tilesElement.setAttribute(COLUMNS_ATTRIBUTE, Integer.toString(fGridSize.width));
            tilesElement.setAttribute(ROWS_ATTRIBUTE, Integer.toString(fGridSize.height));

            //Tile count
            tilesElement.setAttribute(COUNT_ATTRIBUTE, Integer.toString(fTileCount));

            //Make sure that the decimal separator is a period
            NumberFormat numberFormat = NumberFormat.getNumberInstance(Locale.US);
            numberFormat.setMaximumFractionDigits(4);

            //Column left values and weights
            for (int column = 0; column <= fGridSize.width; column++) {
                Element columnElement = document.createElement(COLUMN_TAG);
                columnElement.setAttribute(LEFT_ATTRIBUTE, Integer.toString(fColumnLeft[column]));
                if (column < fColumnWeight.length)
                    columnElement.setAttribute(
                            WEIGHT_ATTRIBUTE,
                            numberFormat.format(fColumnWeight[column]));
                tilesElement.appendChild(columnElement);
            }
            //Row top values and weights
            for (int row = 0; row <= fGridSize.height; row++) {
                Element rowElement = document.createElement(ROW_TAG);
                rowElement.setAttribute(TOP_ATTRIBUTE, Integer.toString(fRowTop[row]));
                if (row < fRowWeight.length)
                    rowElement.setAttribute(WEIGHT_ATTRIBUTE, numberFormat.format(fRowWeight[row]));
                tilesElement.appendChild(rowElement);
            }

            //Tile cell rectangles
            for (int tile = 0; tile < fTileCount; tile++) {
                Element tileElement = document.createElement(TILE_TAG);
                Rectangle rect = fTileCellRect[tile];
                tileElement.setAttribute(X_ATTRIBUTE, Integer.toString(rect.x));
                tileElement.setAttribute(Y_ATTRIBUTE, Integer.toString(rect.y));
                tileElement.setAttribute(WIDTH_ATTRIBUTE, Integer.toString(rect.width));
                tileElement.setAttribute(HEIGHT_ATTRIBUTE, Integer.toString(rect.height));
                tilesElement.appendChild(tileElement);
            }
            return tilesElement;
        }
    }
}
