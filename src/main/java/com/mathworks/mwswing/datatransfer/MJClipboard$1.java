package com.mathworks.mwswing.datatransfer;
