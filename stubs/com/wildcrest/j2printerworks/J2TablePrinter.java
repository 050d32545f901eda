// Stand-in for J2PrinterWorks (com.wildcrest.j2printerworks.J2TablePrinter), which is not
// served: prints an area of a JTable, with its column header on every page, split into pages
// across and down at cell borders and scaled down to fit a maximum number of pages.
package com.wildcrest.j2printerworks;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * The cells of a table as pages. The print area is in cells: x and width are columns, y and
 * height are rows; by default it is the whole table.
 */
public class J2TablePrinter extends PageBody {
    private final JTable fTable;
    private Rectangle fPrintArea;
    private int fMaximumPagesAcross;
    private int fMaximumPagesDown;
    private int fHorizontalAlignment;
    /** Last layout: scale, column and row page breaks (cell indices), page width. */
    private double fScale = 1.0;
    private final List<Integer> fColumnBreaks = new ArrayList<Integer>();
    private final List<Integer> fRowBreaks = new ArrayList<Integer>();
    private double fPageWidth;

    public J2TablePrinter(JTable table) {
        fTable = table;
    }

    public void setPrintArea(Rectangle cells) {
        fPrintArea = cells == null ? null : new Rectangle(cells);
    }

    /** At most this many pages across and down; 0 means no limit. The table is scaled to fit. */
    public void setMaximumPages(int across, int down) {
        fMaximumPagesAcross = across;
        fMaximumPagesDown = down;
    }

    /** Where a table narrower than the page goes: below 0 left, 0 center, above 0 right. */
    public void setHorizontalAlignment(int alignment) {
        fHorizontalAlignment = alignment;
    }

    int layout(double width, double height) {
        Rectangle area = area();
        if (fTable.getWidth() == 0 || fTable.getHeight() == 0) {
            fTable.setSize(fTable.getPreferredSize());
        }
        double totalWidth = x(area.x + area.width) - x(area.x);
        double totalHeight = y(area.y + area.height) - y(area.y);
        int header = headerHeight();
        fScale = 1.0;
        if (fMaximumPagesAcross > 0 && totalWidth > 0) {
            fScale = Math.min(fScale, fMaximumPagesAcross * width / totalWidth);
        }
        if (fMaximumPagesDown > 0 && totalHeight > 0) {
            fScale = Math.min(fScale, fMaximumPagesDown * height / (totalHeight + fMaximumPagesDown * header));
        }
        fPageWidth = width;
        breaks(fColumnBreaks, area.x, area.x + area.width, width / fScale, true, 0);
        breaks(fRowBreaks, area.y, area.y + area.height, height / fScale, false, header);
        return (fColumnBreaks.size() - 1) * (fRowBreaks.size() - 1);
    }

    void paint(Graphics2D g, int page) {
        int down = fRowBreaks.size() - 1;
        int column = fColumnBreaks.get(page / down);
        int columnEnd = fColumnBreaks.get(page / down + 1);
        int row = fRowBreaks.get(page % down);
        int rowEnd = fRowBreaks.get(page % down + 1);
        int left = x(column);
        int width = x(columnEnd) - left;
        int top = y(row);
        int height = y(rowEnd) - top;
        double free = fPageWidth - width * fScale;
        double shift = fHorizontalAlignment < 0 ? 0 : fHorizontalAlignment == 0 ? free / 2 : free;
        g.translate(Math.max(0, shift), 0);
        g.scale(fScale, fScale);
        int header = headerHeight();
        JTableHeader tableHeader = fTable.getTableHeader();
        if (header > 0) {
            Graphics2D h = (Graphics2D) g.create();
            h.clipRect(0, 0, width, header);
            h.translate(-left, 0);
            tableHeader.print(h);
            h.dispose();
        }
        Graphics2D cells = (Graphics2D) g.create();
        cells.clipRect(0, header, width, height);
        cells.translate(-left, header - top);
        fTable.print(cells);
        cells.dispose();
    }

    private Rectangle area() {
        Rectangle all = new Rectangle(0, 0, fTable.getColumnCount(), fTable.getRowCount());
        return fPrintArea == null ? all : fPrintArea.intersection(all);
    }

    private int headerHeight() {
        JTableHeader header = fTable.getTableHeader();
        return header == null ? 0 : header.getPreferredSize().height;
    }

    /** Left edge of a column (the right edge of the table for the column count). */
    private int x(int column) {
        int x = 0;
        for (int c = 0; c < column && c < fTable.getColumnCount(); c++) {
            x += fTable.getColumnModel().getColumn(c).getWidth();
        }
        return x;
    }

    /** Top edge of a row (the bottom of the table for the row count). */
    private int y(int row) {
        int y = 0;
        for (int r = 0; r < row && r < fTable.getRowCount(); r++) {
            y += fTable.getRowHeight(r);
        }
        return y;
    }

    /** Splits cells first..end into pages of room units, with at least one cell per page. */
    private void breaks(List<Integer> breaks, int first, int end, double room, boolean columns, int reserved) {
        breaks.clear();
        breaks.add(first);
        int start = first;
        while (start < end) {
            int next = start + 1;
            while (next < end && size(start, next + 1, columns) + reserved <= room) {
                next++;
            }
            breaks.add(next);
            start = next;
        }
        if (breaks.size() == 1) {
            breaks.add(first);
        }
    }

    private int size(int from, int to, boolean columns) {
        return columns ? x(to) - x(from) : y(to) - y(from);
    }
}
