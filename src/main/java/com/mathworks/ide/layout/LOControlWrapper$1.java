package com.mathworks.ide.layout;

/* package */ class LOControlWrapper$1 {
/* empty */
}
