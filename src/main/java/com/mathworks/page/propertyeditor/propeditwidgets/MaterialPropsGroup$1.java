package com.mathworks.page.propertyeditor.propeditwidgets;
