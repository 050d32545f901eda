package com.mathworks.download;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.ResourceBundle;

/**
 * A Downloader object is used to perform file downloads using the supplied map 
 * file (obtained either via an URL or from a local file).
 * 
 * To use a Downloader object, first construct it supplying location of the map
 * file as well as the destination directory, then call run() method on a
 * thread of your choice.  The download can be paused, restarted or
 * cancelled.  Files can be ignored or retried if a failure occurs.
 * 
 * Once the download thread terminates, check the return status of the 
 * getStatus() method to find out whether the operation completed successfully.
 * If any errors occurred, the getError() method returns a description of the
 * problem.
 */
public final class Downloader implements Runnable {

    /**
     * The bundle loads with the class. If it is absent, MissingResourceException is thrown when
     * the class initialises.
     */
    private static final ResourceBundle res = ResourceBundle.getBundle("com.mathworks.download.resources.RES_Downloader");

    private BigInteger bytesSoFar = BigInteger.valueOf(0);
    private String currentFileName;
    private String currentProduct;
    private BigInteger currentFileTotalBytes;
    private BigInteger currentFileBytesSoFar = BigInteger.valueOf(0);

    componentArray componentArray;
    private productArray productArray;

    private String destPath;

    private boolean cancelled = false;
    private boolean paused = false;
    
    private volatile int status;
    private String errorString;
    private volatile boolean done = false;
    /**
     * The parser fills this with protocol, host and path elements that appear outside any product
     * or component.
     */
    private final Server defaultServer = new Server();

    /**
     * Create a Downloader instance and begin reading an XML map file from a 
     * local file.
     */
    public Downloader(File mapFile, String destPath) {
       
        // A failure while reading the map is not thrown. exception() records it and status becomes
        // 1, so callers must check getStatus() before using this object.
        try {
            this.destPath = destPath;

            XMLParser IP = new XMLParser();
            InputStream is = new FileInputStream(mapFile);
            IP.read(is, this);            
            componentArray = IP.getComponentArray();
            productArray = IP.getProductArray();
        }
        catch(Throwable e) {            
            exception(e);
            status = 1;
        }
    }

    /**
     * Create a Downloader instance and begin reading the XML map file from an
     * URL.
     * 
     * @param mapFile    an URL referencing the map file.
     * @param destPath   the destination directory
     */
    public Downloader(URL mapFile, String destPath) {        

        try {
            this.destPath = destPath;                
            XMLParser IP = new XMLParser();
            URLConnection uc = mapFile.openConnection();
            uc.setRequestProperty("User-Agent", "MathWorks Download Agent 1.0");
            IP.read(uc.getInputStream(), this);
            componentArray = IP.getComponentArray();
            productArray = IP.getProductArray();                
        }
        catch(Throwable e) {                
            exception(e);
            status = 1;
        }
    }

    /**
     * @return the number of bytes to be downloaded
     */
    public BigInteger getTotalBytes() {
        return componentArray.getTotalBytes();
    }

    /**
     * @return the total number of bytes downloaded so far
     */
    public synchronized BigInteger getTotalBytesSoFar() {
        return bytesSoFar;
    }

    /**
     * @return the name of the file currently being downloaded
     */
    public synchronized String getCurrentFileName() {
        return currentFileName;
    }
    
    /**
     * @return the product currently being downloaded
     */
    public synchronized String getCurrentProduct() {
        return currentProduct;
    }

    /**
     * @return the size of the file currently being downloaded
     */    
    public synchronized BigInteger getCurrentFileTotalBytes() {
        return currentFileTotalBytes;
    }

    /**
     * @return the number of bytes of the file currently being downloaded that
     * have already been downloaded
     */    
    public synchronized BigInteger getCurrentFileBytesSoFar() {
        return currentFileBytesSoFar;
    }

    /**
     * Pauses the download.
     *
     * Downloading is resumed with a call to restart().
     */
    public synchronized void pause() {
        paused = true;
    }

    /**
     * Restarts the downloading.
     */
    public synchronized void restart() {
        // The current file's component is restarted before the pause flag clears. This relies on
        // currentFileName naming a component that is still in the array.
        componentArray.getComponent(currentFileName).restart();
        paused = false;
    }

    /**
     * Cancel the download.
     *
     * This method marks the download as cancelled, un-pauses the Downloader
     * and wakes up any threads waiting on it.
     */
    public synchronized void cancel() {
        // Clearing paused along with setting cancelled keeps a paused download from staying
        // blocked. notifyAll() wakes any thread waiting on this object's monitor.
        cancelled = true;
        paused = false;
        notifyAll();
    }

    /**
     * @return an ArrayList of the destination files that will be overwritten 
     * by this Downloader
     */
    public ArrayList getFilesToOverwrite() {
        return componentArray.getFilesToOverwrite(destPath);
    }

    /**
     * @return an ArrayList of the files that have been downloaded so far
     */
    public ArrayList getFilesDownloadedSoFar() {        
        return componentArray.getComponentsDownloadedSoFar();
    }

    /**
     * Removes the component with the supplied file name from the component 
     * array, preventing its further download
     */
    public void cancelFile(String fileName) {
        componentArray.removeComponent(fileName);
    }

    /**
     * Downloads all products and then all components into the destination
     * path, stopping at the first failure.
     */
    public void run() {
        
        // Products are downloaded before components. Components start only if the product pass
        // returned 0, and done is set only when both passes return 0.
        status = productArray.downloadAllFiles(destPath);                
        if(status == 0)
            status = componentArray.downloadAllFiles(destPath);                    
        if(status == 0) done = true;
    }

    /**
     * If problems were encountered while downloading a file, re-try download.
     */
    public void retry() {                    
        status = 0;
        // The whole archive size of the current file is subtracted, however much of it had
        // arrived. Example: 5000 bytes counted with a 2000-byte archive leaves 3000 before the
        // fresh run() counts it again. The rerun starts over with products, then components.
        incrementBytesSoFar(componentArray.getComponent(currentFileName).getArchiveSize().negate());
        (new Thread(this)).start();
    }

    /**
     * If problems were encountered while downloading a file, ignore the file
     * and continue downloading.
     */
    public void ignore() {
        // The current file is dropped from the component array before the rerun, so the new pass
        // skips it.
        cancelFile(currentFileName);
        status = 0;
        (new Thread(this)).start();
    }

    /**
     * Get a confirmation message (to be displayed to the user) based on the 
     * contents of the array
     */
    public String getConfirmDisplayString() {
        // The text is confirm.1, a space, destPath and confirm.2. The product array then builds
        // the rest from that string.
        String displayText = res.getString("confirm.1") + " " + 
                             destPath +
                             res.getString("confirm.2");
        displayText = productArray.getConfirmDisplayString(displayText);
        return displayText;
    }

    /**
     * @return the status code of the download
     */
    public synchronized int getStatus() { return status; }
    public synchronized void setStatus(int status) {this.status = status; }    

    /**
     * @return an string describing problems encountered during the file
     * download.
     */
    public String getError() {return errorString; }
    void setError(String errorString) {this.errorString = errorString; }

    synchronized void setCurrentFile(String fileName) {
        currentFileName = fileName;
    }

    synchronized void setCurrentProduct(String product) {
        currentProduct = product;
    }

    /**
     * Both counters move by the same amount. A negative value, as retry() passes, lowers both.
     */
    synchronized void incrementBytesSoFar(BigInteger bytes) {
        bytesSoFar = bytesSoFar.add(bytes);
        currentFileBytesSoFar = currentFileBytesSoFar.add(bytes);        
    }

    /**
     * A new file size starts the per-file counter again at zero, so currentFileBytesSoFar counts
     * only the current file.
     */
    synchronized void setCurrentFileTotalBytes(BigInteger bytes) {
        currentFileTotalBytes = bytes;
        currentFileBytesSoFar = BigInteger.valueOf(0);
    }

    synchronized boolean isPaused() {
        return paused;
    }

    synchronized boolean isCancelled() {
        return cancelled;
    }

    static ResourceBundle getResources() {
        return res;
    }

    public boolean isDone() {return done;}
    
    public Server getDefaultServer() {
        return defaultServer;
    }
    
    void exception(Throwable e) {
    // Records the exception message and stack trace as the error string
    // and prints it to standard error.
        String errorString = new String();

        StackTraceElement[] ste = e.getStackTrace();

        for(int i = 0; i < ste.length; ++i)
            errorString = errorString.concat(ste[i].toString() + "\r\n");

        // The message goes before the trace, one frame per CRLF-ended line. A null message shows
        // as the text "null".
        errorString = e.getMessage() + "\r\n" + errorString;

        setError(errorString);                
        System.err.println(getError());
    }

}
