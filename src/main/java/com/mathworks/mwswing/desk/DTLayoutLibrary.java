/*
 * Keeps an ordered catalogue of layouts: factory layouts registered in code with a name and URL,
 * then user layouts found as files in the preference directory whose names end in the application
 * name plus "Layout.xml". One index space spans both lists with factory entries first, so a user
 * layout at list position u has combined index factoryLayoutCount() + u, and the index queries
 * convert back. Renaming and removing user layouts also renames or deletes their files, whose
 * paths getUserFile rebuilds from name and suffix. Both lists stay null until their first add, so
 * every count and lookup treats null as empty.
 */
package com.mathworks.mwswing.desk;

import com.mathworks.mwswing.MJUtilities;
import com.mathworks.services.Prefs;

import java.io.File;
import java.io.FilenameFilter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * DTLayoutLibrary
 * <P>
 * A DTLayoutLibrary keeps track of recorded layouts.
 */
public class DTLayoutLibrary
{
    /**
     * FactoryLayout entries in registration order; null until addFactoryLayout is first called.
     */
    protected List fFactoryLayouts;
    /**
     * User layout names with the file suffix stripped; null until addUserLayout is first called.
     */
    protected List fUserLayouts;

	protected String fFilenameEnding; // suffix of layout file names in getPropertyDirectory()

    /** The class managed factory layouts. */
    class FactoryLayout {
        String fName;
        URL fURL;

        FactoryLayout(String name, URL url) {
            fName = name;
            fURL = url;
        }

        FactoryLayout() { } // needs object only to compare.

        /**
         * Only the names take part and the URL is ignored; the same reference, including both
         * null, matches, otherwise both names are passed through MJUtilities.exciseAmpersand and
         * compared with String.equals.
         */
        public boolean equals(Object object) {
            if ( ! (object instanceof FactoryLayout) ) return false;
            FactoryLayout that = (FactoryLayout) object;
            if ( that.fName == this.fName ) return true;
            if ( this.fName == null || that.fName == null) return false;
            String thisName = MJUtilities.exciseAmpersand( this.fName );
            String thatName = MJUtilities.exciseAmpersand( that.fName );
            return thisName.equals( thatName );
        }

        public int hashCode() { return this.fName == null ? 0 : this.fName.hashCode(); }
    }

    /**
     * Search key for indexOf, which overwrites its name on every call before handing it to
     * List.indexOf.
     */
    private FactoryLayout fTargetLayout = new FactoryLayout(); // to make a target to find something in library

	//--------------------------------------------------------------------
    DTLayoutLibrary(String applicationName)
	{
        fFilenameEnding = applicationName + "Layout.xml";
		// The filter requires a name longer than the suffix, so a file named exactly the suffix is
		// skipped; e.g. with a suffix of 11 characters, a file "MineXLayout.xml" passes and the
		// substring below cuts 11 characters, leaving "Mine".
		final int endingLength = fFilenameEnding.length();

        String dir = Prefs.getPropertyDirectory();
        FilenameFilter filter = new FilenameFilter() {
                public boolean accept(File dir, String name) {
                    return name.endsWith(fFilenameEnding) && name.length() > endingLength;
				}
            };
        // File.list returns null when the directory cannot be listed; then only an error message
        // is printed and no user layouts are loaded.
        String[] names = new File(dir).list(filter);
        if (names != null) {
            for (int i = 0; i < names.length; i++) {
                names[i] = names[i].substring(0, names[i].length() - endingLength);
				addUserLayout(names[i]);
            }
        } else {
            System.out.println(Desktop.sRes.getString("error.FailureReadingLayouts"));
        }
    }

	//--------------------------------------------------------------------
	final int layoutCount()
	{
		return factoryLayoutCount() + userLayoutCount();
	}

	//--------------------------------------------------------------------
	final boolean isFactoryLayout(int index)
	{
		return index >= 0 && index < factoryLayoutCount();
	}

	//--------------------------------------------------------------------
	final boolean isUserLayout(int index)
	{
        int countFactory = factoryLayoutCount();
		// With 2 factory and 3 user layouts, indexes 2, 3 and 4 are user layouts and 5 is neither.
		return index >= countFactory && index - countFactory < userLayoutCount();
	}

	//--------------------------------------------------------------------
    String getLayoutName(int index)
	{
        if (index < 0) {
            return null;
        }
        int iFact = index;
        int nbFact = factoryLayoutCount();
        if (iFact < nbFact) {
            return ((FactoryLayout) fFactoryLayouts.get(iFact)).fName;
        }
        // Converts a combined index to a user-list position; e.g. with 2 factory layouts, index 3
        // becomes user position 1.
        int iUser = iFact - nbFact;
		if (iUser < userLayoutCount()) {
            return (String) fUserLayouts.get(iUser);
		}
		
		return null;
	}

	//--------------------------------------------------------------------
	URL getLayoutURL(int index)
	{
        if (index < 0) {
            return null;
        }
        int iFact = index;
        int nbFact = factoryLayoutCount();
        if (iFact < nbFact) {
            return ((FactoryLayout) fFactoryLayouts.get(iFact)).fURL;
        }
        int iUser = iFact - nbFact;
        if (iUser < userLayoutCount()) {
            // The URL is built from the current file path on each call, not stored.
            File file = getUserFile((String) fUserLayouts.get(iUser));
            try {
                return file.toURL();
            }
            catch (MalformedURLException mue) {
                return null;
            }
        }
        return null;
	}
	
	//--------------------------------------------------------------------
    /**
     * Given the name of a layout, return its 1st position in library.
     * Factory layout names are compared ignoring ampersands.
     */
	int indexOf(String name)
	{
        int indexFactory = -1;
        int countFactory = 0;
        if (fFactoryLayouts != null) {
            // Factory matching goes through FactoryLayout.equals, so the ampersand handling
            // applies here only.
            fTargetLayout.fName = name;
            indexFactory = fFactoryLayouts.indexOf(fTargetLayout);
            countFactory = fFactoryLayouts.size();
        }
        int indexUser = -1;
        if (indexFactory == -1) {
			if (fUserLayouts != null) {
                // User names match with exact String.equals and are searched only when no factory
                // layout matched, so a factory name hides a user layout of the same name.
                indexUser = fUserLayouts.indexOf(name);
                if (indexUser != -1) {
                    indexUser += countFactory;
				}
			}
		}
		return indexFactory != -1 ? indexFactory : indexUser;
	}
    
    //--------------------------------------------------------------------
    /**
     * Add a factory layout to library.
     * There is no check for duplicates.
     */
    public void addFactoryLayout(String name, URL url)
	{
		if (fFactoryLayouts == null) {
            fFactoryLayouts = new ArrayList();
		}
        fFactoryLayouts.add(new FactoryLayout(name, url));
	}

    //--------------------------------------------------------------------
    final int factoryLayoutCount()
    {
        return fFactoryLayouts == null ? 0 : fFactoryLayouts.size();
    }

	//--------------------------------------------------------------------
    String getFactoryLayoutName(int index)
	{
        if (index >= 0 && index < factoryLayoutCount()) {
            return ((FactoryLayout) fFactoryLayouts.get(index)).fName;
		}
        return null;
	}

    //--------------------------------------------------------------------
    URL getFactoryLayoutURL(int index)
    {
        if (index >= 0 && index < factoryLayoutCount()) {
            return ((FactoryLayout) fFactoryLayouts.get(index)).fURL;
        }
        return null;
    }

    //--------------------------------------------------------------------
	void addUserLayout(String name)
	{
		if (fUserLayouts == null) {
            fUserLayouts = new ArrayList();
		}
		
		// Remove any equal name coming before it.
        int oldNameIndex = fUserLayouts.indexOf(name);
		if (oldNameIndex != -1) {
            fUserLayouts.remove(oldNameIndex);
		}
        fUserLayouts.add(name);
	}
	
    //--------------------------------------------------------------------
	void removeUserLayout(String name)
	{
		if (fUserLayouts != null) {
            // Removes the first equal name from the list, then deletes its file if present;
            // nothing happens while the list is still null.
            fUserLayouts.remove(name);
            File file = getUserFile(name);
			if (file.exists()) {
				file.delete();
			}
		}
	}

	//--------------------------------------------------------------------
    boolean renameUserLayout(int index, String newName)
	{
		if (fUserLayouts != null) {
            // The index here is a position in the user list, not a combined index.
            File file = getUserFile(getUserLayoutName(index));
			if (file.renameTo(getUserFile(newName))) {
                // The list changes only after the file rename succeeds, so a failed rename leaves
                // both the list and the disk unchanged and returns false.
                fUserLayouts.remove(index);
                fUserLayouts.add(index, newName);
				return true;
			}
		}
		return false;
	}

    //--------------------------------------------------------------------
    final int userLayoutCount()
    {
        return fUserLayouts == null ? 0 : fUserLayouts.size();
    }

	//--------------------------------------------------------------------
    /** Get the specified user layout name.
     * @param index Which user layout in the list: 0 is the 1st.
     */
    String getUserLayoutName(int index)
	{
        return index >= 0 && index < userLayoutCount() ? (String) fUserLayouts.get(index) : null;
	}

	//--------------------------------------------------------------------
	boolean hasUserLayoutName(String name)
	{
        if (fUserLayouts == null) {
			return false;
		}
		boolean alreadyDefined = false;
		int i = 0;
        int count = fUserLayouts.size();
		while (i < count && !alreadyDefined) {
            // Unlike indexOf, this check ignores case, so "Mine" and "MINE" count as the same
            // name.
            alreadyDefined = name.equalsIgnoreCase((String) fUserLayouts.get(i));
			i++;
		}
		return alreadyDefined;
	}

    //--------------------------------------------------------------------
    File getUserFile(String name)
    {
        // The path is the preference directory, the platform separator, the name and the suffix
        // set in the constructor.
        String userFilename = Prefs.getPropertyDirectory() + System.getProperty("file.separator") +
                name + fFilenameEnding;
        return new File(userFilename);
    }
}
