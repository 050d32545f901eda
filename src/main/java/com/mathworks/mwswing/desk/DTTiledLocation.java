/*
 * Describes a desktop location by a single tile number, where -1 means minimized. Equality adds
 * the tile to DTLocation's own comparison. The tile round-trips through the Tile attribute of an
 * XML element: toXML writes it and the element constructor reads it back.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.SimpleElement;

import java.util.zip.DataFormatException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

class DTTiledLocation extends DTLocation
{
    private int fTile;
    private static final String TILE_ATTRIBUTE = "Tile";
    
    DTTiledLocation(final int tile) {
        this.fTile = tile;
    }
    
    DTTiledLocation(final DTTiledLocation other) {
        super(other);
        this.fTile = other.fTile;
    }
    
    void setTile(final int tile) {
        this.fTile = tile;
    }
    
    public int getTile() {
        return this.fTile;
    }
    
    @Override
    public boolean isMinimized() {
        return this.fTile == -1;
    }
    
    @Override
    public String toString() {
        return new StringBuffer().append("Tile ").append(this.fTile).toString();
    }
    
    @Override
    public boolean equals(final Object other) {
        return other instanceof DTTiledLocation && super.equals(other) && this.fTile == ((DTTiledLocation)other).fTile;
    }
    
    @Override
    public int hashCode() {
        // Uses only the tile, which stays consistent with equals because equal locations share a
        // tile.
        return this.fTile;
    }
    
    @Override
    Element toXML(final Document doc) {
        // For example, tile 2 adds Type "tiled" and Tile "2" to the base element.
        final Element elt = super.toXML(doc);
        elt.setAttribute("Type", "tiled");
        elt.setAttribute("Tile", Integer.toString(this.fTile));
        return elt;
    }
    
    DTTiledLocation(final SimpleElement elt) throws DataFormatException {
        final String tileStr = elt.getAttribute("Tile");
        try {
            this.fTile = Integer.parseInt(tileStr);
        }
        catch (NumberFormatException e) {
            throw new DataFormatException(new StringBuffer().append("Invalid Tile: ").append(tileStr).toString());
        }
    }
}
