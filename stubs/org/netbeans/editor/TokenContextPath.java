// Stand-in for the old NetBeans editor library (org.netbeans.editor.TokenContextPath): the chain of
// token contexts a token comes from; it builds the full coloring names of tokens.
package org.netbeans.editor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An immutable, shared sequence of token contexts. Equal sequences give the same object, so paths
 * can be compared with ==.
 */
public final class TokenContextPath {

    private static final Map sPaths = new HashMap();

    private final TokenContext[] fContexts;
    private final String fNamePrefix;
    private final Map fFullNames = new HashMap();

    private TokenContextPath(TokenContext[] contexts) {
        fContexts = contexts;
        StringBuffer prefix = new StringBuffer();
        for (int i = 0; i < contexts.length; i++) {
            prefix.append(contexts[i].getNamePrefix());
        }
        fNamePrefix = prefix.toString();
    }

    /**
     * The shared path for the given contexts, outermost first.
     */
    public static TokenContextPath get(TokenContext[] contexts) {
        synchronized (sPaths) {
            List key = Arrays.asList(contexts);
            TokenContextPath path = (TokenContextPath) sPaths.get(key);
            if (path == null) {
                path = new TokenContextPath(contexts.clone());
                sPaths.put(new ArrayList(key), path);
            }
            return path;
        }
    }

    /**
     * The path that has the first context of this path replaced by the contexts of byPath.
     */
    public TokenContextPath replaceStart(TokenContextPath byPath) {
        TokenContext[] result = new TokenContext[byPath.fContexts.length + fContexts.length - 1];
        System.arraycopy(byPath.fContexts, 0, result, 0, byPath.fContexts.length);
        System.arraycopy(fContexts, 1, result, byPath.fContexts.length, fContexts.length - 1);
        return get(result);
    }

    /**
     * The coloring name of a token or category in this path: the name prefixes of all contexts
     * followed by the token name.
     */
    public String getFullTokenName(TokenCategory tokenIDOrCategory) {
        return getFullTokenName(tokenIDOrCategory.getName());
    }

    public String getFullTokenName(String tokenName) {
        synchronized (fFullNames) {
            String full = (String) fFullNames.get(tokenName);
            if (full == null) {
                full = (fNamePrefix + tokenName).intern();
                fFullNames.put(tokenName, full);
            }
            return full;
        }
    }

    public String toString() {
        return "TokenContextPath[" + fNamePrefix + "]";
    }
}
