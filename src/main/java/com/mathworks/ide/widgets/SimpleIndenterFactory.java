/*
 * Creates a new SimpleIndenter on each create call.
 */
package com.mathworks.ide.widgets;

class SimpleIndenterFactory implements IndenterFactory {

    public Indenter create() {
        return new SimpleIndenter();
    }
}
