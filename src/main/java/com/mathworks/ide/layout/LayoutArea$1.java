package com.mathworks.ide.layout;

/* package */ class LayoutArea$1 {
/* empty */
}
