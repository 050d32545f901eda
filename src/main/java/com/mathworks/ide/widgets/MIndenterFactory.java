/*
 * Creates a new MIndenter on each create call.
 */
package com.mathworks.ide.widgets;

class MIndenterFactory implements IndenterFactory {

    public Indenter create() {
        return new MIndenter();
    }
}
