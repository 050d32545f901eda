package com.mathworks.toolbox.rptgencore.output;

/** 
 * Use this OutputFormat whenever you want to use the DocBook or FO
 * XSLT file to produce non-xml output.  Include the FOP renderer
 * type this format should produce.
 */
public class OutputFormatFOP extends OutputFormatXSLT {

	/**
	 * This holds the renderer constant's name, such as "RENDER_PDF", as a string, and it is fixed
	 * at construction.
	 */
	private String fRenderer;

	/**
	 * Constructor for FOP
	 * @param format unique ID
	 * @param imgHG default HG image
	 * @param imgSL default SL image
	 * @param imgSF default SF image
	 * @param renderer The constant name for the renderer we'll use
	 */
	public OutputFormatFOP(
		String format,
		boolean visibleDefault,
		String description,
		String ext,
		String imgHG,
		String imgSL,
		String imgSF,
		String renderer) {

		super(
			format,
			visibleDefault,
			description,
			ext,
			imgHG,
			imgSL,
			imgSF);

		// The superclass constructor has already read the visibility preference before the
		// renderer is set.
		setRenderer(renderer);
	}

	private void setRenderer(String newV) {
		fRenderer = newV;
	}

	/**
	 * Get fRenderer
	 * This is a way to tell the conversion software what
	 * output engine to use
	 * @return The name of the renderer we're using.
	 */
	public String getRenderer() {
		return fRenderer;
	}

}
