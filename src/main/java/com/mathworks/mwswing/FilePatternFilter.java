package com.mathworks.mwswing;

/**
 * This interface represents an abstract description of a pattern of
 * files.
 *
 * For example, the pattern "*.mdl" corresponds to MATLAB model files.
 *
 * The get routines may be used to extract both the pattern description and the
 * actual pattern from the filter.  The description is simply a string describing
 * the pattern. For example, the description might read "Model Files (*.mdl)".
 * 
 */
public interface FilePatternFilter {
    /**
     * Returns a long description of the file pattern.
     *
     * @return a single string describing the pattern
     */
    public String getDescription();

    /**
     * Returns an array of brief pattern descriptions.
     *
     * @return an array of file pattern strings
     */
    public String[] getPatterns();
}
