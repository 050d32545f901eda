package com.mathworks.toolbox.rptgencore.output;

/** 
 * Use this OutputFormat whenever you want to use the DocBook
 * XSLT file to produce more docbook.
 */
public class OutputFormatXSLT extends OutputFormat {

	/*
	 * Constructor for DocBook
	 * @param format unique ID
	 * @param imgHG default HG image
	 * @param imgSL default SL image
	 * @param imgSF default SF image
	 */
	public OutputFormatXSLT(
		String format,
		boolean visibleDefault,
		String description,
		String ext,
		String imgHG,
		String imgSL,
		String imgSF) {

		// Adds no state of its own. The image defaults are passed through in the order HG, SL, SF.
		super(
			format,
			visibleDefault,
			description,
			ext,
			imgHG,
			imgSL,
			imgSF);
	}
}
