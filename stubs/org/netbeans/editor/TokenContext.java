// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenContext): the set of
// token IDs and categories one language's Syntax produces.
package org.netbeans.editor;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * A token context holds the token IDs of a language and a name prefix that makes their coloring
 * names unique (for example "java-" + "keywords").
 */
public class TokenContext {

    private final String fNamePrefix;
    private final List fTokenIDs = new ArrayList();
    private final List fCategories = new ArrayList();
    private TokenContextPath fContextPath;

    public TokenContext(String namePrefix) {
        fNamePrefix = namePrefix;
    }

    public String getNamePrefix() {
        return fNamePrefix;
    }

    /**
     * Registers one token ID and its category.
     */
    protected void addTokenID(TokenID tokenID) {
        synchronized (fTokenIDs) {
            if (!fTokenIDs.contains(tokenID)) {
                fTokenIDs.add(tokenID);
            }
            TokenCategory category = tokenID.getCategory();
            if (category != null && !fCategories.contains(category)) {
                fCategories.add(category);
            }
        }
    }

    /**
     * Registers every public static final TokenID field declared by the class of this context.
     */
    protected void addDeclaredTokenIDs() throws IllegalAccessException, SecurityException {
        Field[] fields = getClass().getDeclaredFields();
        for (int i = 0; i < fields.length; i++) {
            int mod = fields[i].getModifiers();
            if (Modifier.isStatic(mod) && Modifier.isPublic(mod)
                    && TokenID.class.isAssignableFrom(fields[i].getType())) {
                TokenID id = (TokenID) fields[i].get(null);
                if (id != null) {
                    addTokenID(id);
                }
            }
        }
    }

    public TokenID[] getTokenIDs() {
        synchronized (fTokenIDs) {
            return (TokenID[]) fTokenIDs.toArray(new TokenID[fTokenIDs.size()]);
        }
    }

    public TokenCategory[] getTokenCategories() {
        synchronized (fTokenIDs) {
            return (TokenCategory[]) fCategories.toArray(new TokenCategory[fCategories.size()]);
        }
    }

    /**
     * The path holding only this context.
     */
    public synchronized TokenContextPath getContextPath() {
        if (fContextPath == null) {
            fContextPath = TokenContextPath.get(new TokenContext[] { this });
        }
        return fContextPath;
    }

    /**
     * Every path this context can appear in. Contexts here embed no others, so that is one path.
     */
    public TokenContextPath[] getAllContextPaths() {
        return new TokenContextPath[] { getContextPath() };
    }
}
