package com.mathworks.ide.widgets;
