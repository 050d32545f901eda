package com.mathworks.toolbox.rptgencore.output;

/** 
 * Output format produced through a DSSSL backend.  Also carries
 * the name used for it in the v1 configuration.
 */
public class OutputFormatDSSSL extends OutputFormat {

	/**
	 * The backend and v1 name are set only in the constructor; the setters are private.
	 */
	private String fBackend;
	private String fV1Name;

	public OutputFormatDSSSL(
		String format,
		boolean visibleDefault,
		String description,
		String ext,
		String imgHG,
		String imgSL,
		String imgSF,
		String tryDoBackend,
		String tryDoV1Name) {

		super(
			format,
			visibleDefault,
			description,
			ext,
			imgHG,
			imgSL,
			imgSF);

		// The backend name is independent of the ID, for example "html-dsssl" uses backend "html".
		setBackend(tryDoBackend);
		setV1Name(tryDoV1Name);
	}

	private void setBackend(String newV) {
		fBackend = newV;
	}

	/**
	 * Get backend to use
	 */
	public String getBackend() {
		return fBackend;
	}

	private void setV1Name(String newV) {
		fV1Name = newV;
	}

	/**
	 * Get the name used to identify the backend
	 * to the v1 configuration file.
	 */
	public String getV1Name() {
		return fV1Name;
	}

}
