package com.mathworks.widgets;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;

import org.netbeans.editor.Syntax;
import org.netbeans.editor.TokenCategory;
import org.netbeans.editor.TokenID;

/**
 * A Tokenizer object can be used to tokenize a sequence of characters
 * using the syntax returned by getSyntax().
 *
 */
public abstract class Tokenizer
{
    /**
     * An inner class used to store token information
     */
    public static abstract class TokenInfo
    {
        private int fOffset;
        private int fLength;
        private Color fColor;
        protected String fColorName;

        /**
         * This is set only on the last token of a tokenize run, and holds the syntax state at the
         * end of the input.
         */
        private Syntax.StateInfo fStateInfo = null;


        /**
         * Color lookup tries the category name first and then the token id name. The color name
         * follows whichever lookup was used.
         */
        protected TokenInfo(int offset, int length, TokenID id)
        {
            fOffset = offset;
            fLength = length;

            //We should carefully consider what it means if color is null.
            TokenCategory token = id.getCategory();
            if(token != null)
            {
                fColorName = token.getName();
                // getColorMap runs inside this constructor, before subclass fields are
                // initialized, so overrides must not depend on them.
                fColor = (Color)getColorMap().get(token.getName());
                if(fColor == null)
                {
                    fColor = (Color)getColorMap().get(id.getName());
                    fColorName = id.getName();
                }
            }
            else
            {
                fColor = (Color) getColorMap().get(id.getName());
                fColorName = id.getName();
            }
            
            //when color is null, make the colorName null, too, so that
            //no colorName is reported when no color is set.
            if (fColor == null)
                fColorName = null; 
        }

        public String getColorName()
        {
            return fColorName;
        }

        public int getOffset()
        {
            return fOffset;
        }

        public int getLength()
        {
            return fLength;
        }

        public Color getColor()
        {
            return fColor;
        }

        public String toString()
        {
            return fOffset + " " + fLength + " " + fColor;
        }

        protected abstract Map getColorMap();

        public static Color getColorFromName(String name)
        {
            return null;
        }
    }

    /**
     * Tokenize a sequence of characters using the syntax definition returned by
     * getSyntax().
     *
     * @param chars the character sequence
     * @return a TokenInfo array
     */
    public synchronized TokenInfo[] tokenize(char chars[])
    {
        // A null state starts from the initial state. An empty array yields an empty result.
        getSyntax().load(null, chars, 0, chars.length, true, -1);
        return (TokenInfo[]) tokenize().toArray(new TokenInfo[0]);
    }

// THIS METHOD SHOULD ONLY BE CALLED IF THE CHARS ARRAY BEING PASSED IN IS THE SAME
// AS THE ONE USED TO CREATE THE TOKENINFO ARRAY.
    public synchronized TokenInfo[] tokenize(char chars[], TokenInfo previousTokenInfo)
    {
        // previousTokenInfo must not be null and must be the last token of an earlier result. Any
        // other token has no saved state.
        getSyntax().load(previousTokenInfo.fStateInfo, chars, 0, chars.length, true, -1);
        return (TokenInfo[]) tokenize().toArray(new TokenInfo[0]);
    }


    protected abstract TokenInfo createTokenInfo(int offset, int length, TokenID id);

    protected abstract Syntax getSyntax();


    private ArrayList tokenize()
    {
        ArrayList infoList = new ArrayList();

        boolean loop = true;

        while(loop)
        {
            TokenID tokenTypeID = getSyntax().nextToken();

            if (tokenTypeID == null)
            {
                loop = false;

                int numTokenInfoItems = infoList.size();
                // When no tokens are found, no state is saved.
                if(numTokenInfoItems > 0) {
                    TokenInfo tokenInfo = (TokenInfo)infoList.get(numTokenInfoItems - 1);
                    tokenInfo.fStateInfo = getSyntax().createStateInfo();

                    getSyntax().storeState(tokenInfo.fStateInfo);
                }
            }
            else
            {
                // Loading starts at 0, so these offsets index directly into the chars array.
                int tokenOffset = getSyntax().getTokenOffset();
                int tokenLength = getSyntax().getTokenLength();

                infoList.add(createTokenInfo(tokenOffset, tokenLength, tokenTypeID));
            }
        }

        return infoList;
    }
}
