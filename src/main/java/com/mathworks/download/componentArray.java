package com.mathworks.download;

import java.io.File;
import java.math.BigInteger;
import java.text.MessageFormat;
import java.util.ArrayList;

/**
 * The components of the map in the order they were read, each file name once.
 */
final class componentArray {

    private final Downloader myDownloader;
    private final ArrayList components = new ArrayList();

    componentArray(Downloader downloader) {
        myDownloader = downloader;
    }

    /**
     * @return the component with this file name, or null
     */
    synchronized component getComponent(String fileName) {
        for (int i = 0; i < components.size(); i++) {
            component c = (component) components.get(i);
            if (c.getFileName().equals(fileName))
                return c;
        }
        return null;
    }

    /**
     * Adds the component unless it is already in the array.
     */
    synchronized void addComponent(component c) {
        if (!components.contains(c))
            components.add(c);
    }

    synchronized void removeComponent(String fileName) {
        components.remove(getComponent(fileName));
    }

    /**
     * @return the sum of the archive sizes of all components
     */
    synchronized BigInteger getTotalBytes() {
        BigInteger total = BigInteger.valueOf(0);
        for (int i = 0; i < components.size(); i++)
            total = total.add(((component) components.get(i)).getArchiveSize());
        return total;
    }

    /**
     * @return the file names of the components that already stand in destPath
     */
    synchronized ArrayList getFilesToOverwrite(String destPath) {
        ArrayList files = new ArrayList();
        for (int i = 0; i < components.size(); i++) {
            String name = ((component) components.get(i)).getFileName();
            if (new File(destPath, name).exists())
                files.add(name);
        }
        return files;
    }

    /**
     * @return the file names of the components downloaded so far
     */
    synchronized ArrayList getComponentsDownloadedSoFar() {
        ArrayList files = new ArrayList();
        for (int i = 0; i < components.size(); i++) {
            component c = (component) components.get(i);
            if (c.isDownloaded())
                files.add(c.getFileName());
        }
        return files;
    }

    /**
     * Downloads every component not downloaded yet.
     *
     * @return the status of the first download that fails, else 0
     */
    int downloadAllFiles(String destPath) {
        return downloadFiles(destPath, null);
    }

    /**
     * Downloads the components of the given product (all components when it is null) that are
     * not downloaded yet, stopping at the first that fails or when the download is cancelled.
     */
    int downloadFiles(String destPath, product owner) {
        Object[] all;
        synchronized (this) {
            all = components.toArray();
        }
        for (int i = 0; i < all.length; i++) {
            component c = (component) all[i];
            if (c.isDownloaded() || (owner != null && !c.belongsTo(owner.getBitNumber())))
                continue;
            if (myDownloader.isCancelled()) {
                myDownloader.setError(MessageFormat.format(
                    Downloader.getResources().getString("error.cancelled"), new Object[] {c.getFileName()}));
                return 1;
            }
            if (owner == null)
                myDownloader.setCurrentProduct(Downloader.getResources().getString("product.other"));
            int status = c.download(destPath, owner == null ? null : owner.getDefaultServer());
            if (status != 0)
                return status;
        }
        return 0;
    }
}
