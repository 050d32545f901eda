package com.mathworks.ide.objectbrowser.workspaceobject;

import com.mathworks.jmi.CompletionObserver;
import com.mathworks.jmi.Matlab;
import com.mathworks.services.ObjectRegistry;
import com.mathworks.widgets.BrowserInfo;

import java.util.Vector;

/**
A dummy object used as the root of the Object Browser tree hierarchy for
the Matlab Workspace.
WorkspaceObject sends "whos" to MATLAB and registers the reply in the ObjectRegistry.
*/

public class WorkspaceObject {

    private Matlab fMatlab;

    private WorkspaceCallback fInterestCallback;

    private WorkspaceCallback fWhosCallback;

    private static final int INTEREST_REPLY = 1;
    private static final int WHOS_REPLY = 2;
    
    /**
     * One observer class serves both registrations; fReplyType decides whether a reply asks for a
     * new whos or is parsed.
     */
    class WorkspaceCallback implements CompletionObserver { 
        int fReplyType;
        public WorkspaceCallback(int replyType) {fReplyType = replyType;}
        public void completed(int exception, Object returnVal) {
            // The exception code is not checked; a whos result is cast to String, and a null one
            // leaves the node empty.
            if (fReplyType == INTEREST_REPLY)
                refresh();
            else
                whosReply((String)returnVal);
        }
    }


    /**
    Creates the shared WorkspaceObject if it does not exist yet.
    */
    
    public static void initializeWorkspaceObject(Matlab m) {
        // Later calls keep the first instance and ignore m.
        if (sWorkspaceObject == null)
            sWorkspaceObject = new WorkspaceObject(m);
    }
	private static WorkspaceObject sWorkspaceObject;
	

    /**
    Returns the labels of the variables registered under the first
    WorkspaceObject in the ObjectRegistry, or an empty array if there is none.
    */
    public static String [] getWorkspaceVariableNames(){
        // Stays empty when no WorkspaceObject is a top-level object in the registry.
        String [] myList = {};
        Vector topLevelObjects = ObjectRegistry.getRegistry().getTopLevelObjects();
        for( int i = 0 ; i < topLevelObjects.size() ; ++i){
            // Only the first WorkspaceObject is read; each of its children must implement
            // BrowserInfo, as the nodes whosReply registers do.
            if ( topLevelObjects.elementAt( i ) instanceof WorkspaceObject ) {
                final Vector objVect = ObjectRegistry.getRegistry().getChildren( topLevelObjects.elementAt( i ) );
                final int n = objVect.size();
                myList = new String[n];
                for (int k = 0; k < n; k++) {
					myList[k] = ((BrowserInfo)objVect.elementAt(k)).getBrowserLabel();
                }
                return myList;
            }
        }
        return myList;
    }

    /**
    "whosReply" is the Callback that gets the whos variable list back.
    It skips the header line, then reads one variable per line (name, size,
    bytes and class columns) until an empty line, and registers a node for
    each variable whose type is chosen from the class column.
    */
    
    private void whosReply(String reply) {
        
        int i, k, startPos;
        int totalLen;

        // Old children are removed in the same transaction that registers the new ones, and every
        // return path ends it.
        int transactionId = ObjectRegistry.getRegistry().beginTransaction();
        ObjectRegistry.getRegistry().unregisterChildren(this, transactionId);

        totalLen = (reply == null) ? 0 : reply.length();
        // A null reply or one under 5 characters leaves the node with no children, since they were
        // removed above.
        if ( (reply == null) || (totalLen < 5) ) {
            ObjectRegistry.getRegistry().endTransaction(transactionId);
            return;
        }

        // Parse the header line (this is thrown away)
        startPos = 0;
        for (i = 0; i < totalLen; i += 1) {
            if (reply.charAt(i) == '\n' || reply.charAt(i) == '\r' )
            break;
        }
        // The startPos index now places us on the line break that ends the header.
        startPos = i;
        
        // Step over leading spaces (the position found here is not used)
        for (i = 0; i < totalLen; i++ ) {
            if (reply.charAt(i) != ' ')
                break;
        }
        
        // Step over the newline chars
        for (i = startPos; i < totalLen; i++ ) {
            // Skips every consecutive \n and \r, so a \r\n pair and blank lines after the header
            // are passed over.
            if ((reply.charAt(i) != '\n') && (reply.charAt(i) != '\r'))
                break;
        }
        
        // In order to allocate an array of the correct size, we scan ahead
        // and count the line breaks up to the first empty line.
        startPos = i;
        int totalVars = 0;
        // Counts one per line break until a break followed by another; e.g. "a ...\nb ...\n\n"
        // gives 2.
        for ( i = startPos; i < totalLen; i += 1) {
            if (reply.charAt(i) == '\n' || reply.charAt(i) == '\r' ) {
                totalVars += 1;
                if (i+1 < totalLen) {
                    if ( reply.charAt(i+1) == '\n' || reply.charAt(i+1) == '\r' )
                    break;
                }
            }
        }

        Object rowVector[] = new Object[totalVars];

        // Parsing starts again at the first variable row
        i = startPos;
        k = 0;
        while (true) {
            
            // Look for the first character in the name (non-whitespace)
            while( i < totalLen ) {
                if (Character.isWhitespace(reply.charAt(i)))
                    i++;
                else
                    break;
            }
            
            // If found first character, step over all non-whitespace (variable name)
            startPos = i;
            while( i < totalLen ) {
                if ( ! Character.isWhitespace(reply.charAt(i)))
                    i++;
                else
                    break;
            }
            
            // get string with variable name
            String mVariableName = new String( reply.substring( startPos, i ) );
            
            // Step over the whitespace
            while( i < totalLen ) {
                if (Character.isWhitespace(reply.charAt(i)))
                    i++;
                else
                    break;
            }
            
            // If found the first character, we know we are on the size field. But we don't
            // need this, so this whole section below gets thrown away.
            startPos = i;
            while( i < totalLen ) {
                if ( ! Character.isWhitespace(reply.charAt(i)))
                i++;
                else
                break;
            }
            
            // Step over the whitespace
            while( i < totalLen ) {
                if (Character.isWhitespace(reply.charAt(i)))
                i++;
                else
                break;
            }
            
            // Step over the bytes field, thrown away
            startPos = i;
            // Unlike the other field loops, this one also consumes the first whitespace character
            // after the field.
            while( i < totalLen ) {
                if (Character.isWhitespace(reply.charAt(i))) {
                    i++;
                    break;
                }
                else
                i++;
            }
            
            // Step over the whitespace
            while( i < totalLen ) {
                if (Character.isWhitespace(reply.charAt(i)))
                i++;
                else
                break;
            }
            
            // TRY TO GET THE CLASS OF THE VARIABLE
            // The rest of the line holds the class description.
            startPos = i;
            // The class column runs to the end of the line, so it may contain spaces.
            while( i < totalLen ) {
                if ( reply.charAt(i) != '\n' && reply.charAt(i) != '\r' )
                i++;
                else
                break;
            }
            
            String mVariableClass = new String( reply.substring( startPos, i));

            // step over end of line
            i++;

            // Order matters: struct, cell and char prefixes, then " object" anywhere, then sparse;
            // a class with no space is a Java array, anything else a full matrix.
            if (mVariableClass.indexOf("struct ") == 0) {
                rowVector[k] = new StructMatrix(mVariableName);
            }
            else if (mVariableClass.indexOf("cell ") == 0) {
                rowVector[k] = new CellMatrix(mVariableName);
            }
            else if (mVariableClass.indexOf("char") == 0) {
                // No trailing space here, so any class beginning with these four letters matches.
                rowVector[k] = new CharMatrix(mVariableName);
            }
            else if (mVariableClass.indexOf(" object") != -1) {
                rowVector[k] = new ObjectMatrix(mVariableName);
            }
            else if (mVariableClass.indexOf("sparse ") == 0) {
                rowVector[k] = new SparseMatrix(mVariableName);
            }
            else if (mVariableClass.indexOf(" ") == -1) {
                rowVector[k] = new JavaMatrix(mVariableName);
            }
            else {
                rowVector[k] = new FullMatrix(mVariableName);
            }
            k++;

            // After the one line-break character stepped over above, the end of the reply or a
            // second break ends the list.
            if ((i >= totalLen) ||
            (reply.charAt(i) == '\n') || (reply.charAt(i) == '\r'))
            break;
        }
        ObjectRegistry.getRegistry().register(rowVector, this, -1, null, false, transactionId);
        ObjectRegistry.getRegistry().endTransaction(transactionId);
    }

    public void refresh() {
        // Does nothing without MATLAB; the whos output arrives later through fWhosCallback and is
        // parsed by whosReply.
        if (fMatlab != null)
            fMatlab.eval("whos", fWhosCallback);
    }

    public void finish() {
        
        // Clearing fMatlab makes later refresh calls do nothing; the children are then removed
        // before the node itself.
        if (fMatlab != null) {
            fMatlab.unregisterAll();
            fMatlab = null;
        }
        ObjectRegistry.getRegistry().unregisterChildren(this);
        ObjectRegistry.getRegistry().unregister(this);
    }

    public WorkspaceObject(Matlab theMatlab) {

        // Without MATLAB no callbacks are set up and fMatlab stays null, but the node is still
        // registered as an empty root.
        if (Matlab.isMatlabAvailable()) {
            if (theMatlab == null)
                theMatlab = new Matlab();
            fMatlab = theMatlab;
                
            fWhosCallback = new WorkspaceCallback( WHOS_REPLY );
            fInterestCallback = new WorkspaceCallback( INTEREST_REPLY );

            // Any of these workspace events triggers a new "whos"
            fMatlab.registerInterest( 3, Integer.MIN_VALUE, fInterestCallback );
            fMatlab.registerInterest( 3, 1073741824, fInterestCallback );
            fMatlab.registerInterest( 3, 536870912, fInterestCallback );
            fMatlab.registerInterest( 3, 268435456, fInterestCallback );
            // All five registrations share fInterestCallback, so each event only requests a fresh
            // whos.
            fMatlab.registerInterest( 3, 1, fInterestCallback);
        }

        // Register the object so that the Tree Hierarchy knows that the root's parent is null.
        ObjectRegistry.getRegistry().register(this, null, -1, null, true);
        // Runs last, once this node is registered, because whosReply registers the variables under
        // it.
        refresh();
    }
    
    public WorkspaceObject() {
        this(null);
    }
    
    public static void main(String[] args) {
        // This instance is not stored in sWorkspaceObject.
        new WorkspaceObject();
    }
} // end WorkspaceObject class declaration
