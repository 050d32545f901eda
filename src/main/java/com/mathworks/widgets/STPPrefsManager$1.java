package com.mathworks.widgets;
