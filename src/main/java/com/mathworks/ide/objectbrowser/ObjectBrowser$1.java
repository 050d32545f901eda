package com.mathworks.ide.objectbrowser;
