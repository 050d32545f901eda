/*
 * Shows a numeric array in a text area as tab-separated numbers and parses the edited text back
 * into a double[]. setDisplayedValue accepts a double[] or an HGHandle, which is shown as its
 * single handle number.
 */
package com.mathworks.page.propertyexplorer;

import com.mathworks.hg.types.HGHandle;

import java.util.StringTokenizer;

import javax.swing.JTextArea;

public class ArrayComponent extends PropertyComponent
{
	JTextArea mArea = new JTextArea();

	public ArrayComponent()
	{
		setCustomEditor(mArea);
	}

	public void addEditStoppedSupport()
	{
		mArea.addFocusListener(focus);
	}

	/**
	 * Every tab-separated token comes back, parsed into a double[]. Empty text gives an
	 * empty array.
	 */
	public Object getDisplayedValue()
	{
		StringTokenizer parser = new StringTokenizer(mArea.getText(), "\t");
		double[] data = new double[parser.countTokens()];
		for (int index = 0; index < data.length; index++)
			data[index] = Double.parseDouble(parser.nextToken());
		return data;
	}

	public void setDisplayedValue(Object value)
	{
		double[] data = null;
		String buffer = "";

		if (value instanceof HGHandle)
		{
			data = (new double[1]);
			data[0] = ((HGHandle)value).getHandle();
		}
		else
		{
			if (value instanceof double[])
				data = (double[])value;
		}

		if (data != null)
		{
			mArea.setColumns(data.length);
			for (int index = 0; index < data.length; index++)
				buffer = buffer + data[index] + "\t";
		}

		// Any other value type, or null, leaves the area empty.
		mArea.setText(buffer);
	}
}
