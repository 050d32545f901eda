package com.mathworks.download;

import java.util.ArrayList;

/**
 * The products of the map in the order they were read.
 */
final class productArray {

    private final Downloader myDownloader;
    private final ArrayList products = new ArrayList();

    productArray(Downloader downloader) {
        myDownloader = downloader;
    }

    void addProduct(product p) {
        products.add(p);
    }

    int size() {
        return products.size();
    }

    /**
     * Downloads the components of each product in turn, naming the product as the current one.
     *
     * @return the status of the first download that fails, else 0
     */
    int downloadAllFiles(String destPath) {
        for (int i = 0; i < products.size(); i++) {
            product p = (product) products.get(i);
            myDownloader.setCurrentProduct(p.getName());
            int status = myDownloader.componentArray.downloadFiles(destPath, p);
            if (status != 0)
                return status;
        }
        return 0;
    }

    /**
     * @return the text followed by the name of each product, one a line
     */
    String getConfirmDisplayString(String text) {
        for (int i = 0; i < products.size(); i++)
            text = text + "\n    " + ((product) products.get(i)).getName();
        return text;
    }
}
