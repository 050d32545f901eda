/*
 * Edits a color property through a button whose background holds the current color, three text
 * fields that show red, green and blue as fractions of 255, and a modal JColorChooser dialog that
 * the button opens. setDisplayedValue writes an incoming value to both the button and the fields.
 * getDisplayedValue reads the button back as whichever kind of value, HGColor or Color,
 * valueToColor last saw. OK in the dialog, or focus leaving a field, updates the button and then
 * reports the edit stopped; Cancel reports it canceled.
 */
package com.mathworks.page.propertyexplorer;

import com.mathworks.hg.types.HGColor;

import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.beans.PropertyDescriptor;
import java.text.NumberFormat;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.PlainDocument;

public class ColorComponent extends PropertyComponent
{
	/**
	 * Scale between Color's 0 to 255 channels and the 0 to 1 fractions shown in the fields and
	 * passed to HGColor.
	 */
	private static final double MAXRGB = 255.0;

    private static final String szCUSTOM = "Custom...";

    /**
     * Created on the first button click and reused for every later click.
     */
    protected transient JDialog mdlgChooser = null;

    protected transient JColorChooser mjcc = new JColorChooser();

    private JTextField mtxtRed   = new JTextField();
    private JTextField mtxtGreen = new JTextField();
    private JTextField mtxtBlue  = new JTextField();

    private NumberFormat mfmtNumber = null;
    private PlainDocument mdocNumber = null;

	/** Default <code>Color</code>s */
    private Color[] mobjDefaultColors =
    {
	    Color.red,
	    Color.blue,
      	Color.yellow,
      	Color.green,
      	Color.magenta,
      	Color.cyan,
      	Color.black,
      	Color.white };

	/**
	 * True when the last value passed to valueToColor was not an HGColor; getDisplayedValue then
	 * returns a Color rather than an HGColor.
	 */
	private boolean mbColor = false;

	/** Create a <code>ColorComponent</code> */
	public ColorComponent()
	{
		super();

		JComponent prcText = new JPanel();
		JButton btnTest = new JButton();

		prcText.setLayout( new GridLayout( 1, 4));
// RED
	    prcText.add( this.mtxtRed);
// GREEN
	    prcText.add( this.mtxtGreen);
// BLUE
	    prcText.add( this.mtxtBlue);
// Set number format for the text fields
		this.mfmtNumber = NumberFormat.getNumberInstance( Locale.US);
		// US locale with exactly two fraction digits, so 128/255 = 0.50196 shows as "0.50". The
		// decimal point is always '.', which Double.parseDouble in fromText expects.
		this.mfmtNumber.setParseIntegerOnly( false);
		this.mfmtNumber.setMaximumFractionDigits( 2);
		this.mfmtNumber.setMinimumFractionDigits( 2);
// Set up the number document
		if( this.mdocNumber == null)
	  	{
			this.mdocNumber = new DoubleComponent.DoubleDocument();
	   	}
	    this.mtxtRed.setHorizontalAlignment( JTextField.RIGHT);
		this.mtxtGreen.setHorizontalAlignment( JTextField.RIGHT);
		this.mtxtBlue.setHorizontalAlignment( JTextField.RIGHT);

		this.mtxtRed.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED));
	    this.mtxtGreen.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED));
	    this.mtxtBlue.setBorder( BorderFactory.createBevelBorder( BevelBorder.LOWERED));
// Add listeners and assign
		btnTest.addActionListener( colorChoiceListener);
        // The text panel and the button become this component's editor; the button's listener
        // opens the chooser.
        this.setCustomEditor( prcText, btnTest, false);
	}

	/** Create a <code>ColorComponent</code>
	 *
	 */
	public ColorComponent( PropertyDescriptor descProperty, Object objValue)
	{
		this();
		this.initialize( descProperty, objValue);
	}

	public void setDisplayedValue( Object objValue)
	{
		Color objColor = valueToColor( objValue);
		this.toButton( objColor);
		this.toText( objColor);
	}

	public Color valueToColor( Object objValue)
	{
		Color objColor = null;

		// An HGColor is converted with HGColor.getColor; anything else, including null, is cast to
		// Color, so null yields null and any other type throws ClassCastException.
		if( objValue instanceof HGColor)
			{
				this.mbColor = false;
				objColor = HGColor.getColor( ( HGColor)objValue);
			}
			else
			{
				this.mbColor = true;
				objColor = ( Color)objValue;
			}
		return objColor;
  }

	public Object getDisplayedValue()
	{
		Object objReturn = null;

		if( this.mbColor)
		{
			objReturn = this.fromButton();
		}
		else
		{
			objReturn = this.fromButtonHGColor();
		}
		return objReturn;
	}

	public void toButton( HGColor objNewColor)
	{
		if( objNewColor != null)
		{
			this.toButton( HGColor.getColor( objNewColor));
		}
	}

	/**
	 * A null color is ignored, so the button keeps its previous color.
	 */
	public void toButton( Color objNewColor)
	{
		if( objNewColor != null)
    {
			this.getDialogButton().setBackground( objNewColor);
    }
	}

	public Color fromButton()
	{
		return this.getDialogButton().getBackground();
	}

	public HGColor fromButtonHGColor()
	{
		Color objColor = this.getDialogButton().getBackground();
		// Channels 0 to 255 become 0 to 1: red 255, green 128, blue 0 gives 1.0, about 0.502 and
		// 0.0.
		return new HGColor( objColor.getRed()/MAXRGB, objColor.getGreen()/MAXRGB,
										    objColor.getBlue()/MAXRGB);
	}

	/**
	 * Formats the HGColor's components as they are, with no scaling, unlike the Color overload
	 * below.
	 */
	public void toText( HGColor objNewColor)
	{
		if( null != objNewColor)
		{
			this.mtxtRed.setText( this.mfmtNumber.format( objNewColor.getRed()));
			this.mtxtGreen.setText( this.mfmtNumber.format( objNewColor.getGreen()));
			this.mtxtBlue.setText( this.mfmtNumber.format( objNewColor.getBlue()));
		}
	}

	protected void toText( Color objNewColor)
	{
		if( null != objNewColor)
		{
			this.mtxtRed.setText( this.mfmtNumber.format( objNewColor.getRed()/MAXRGB));
			this.mtxtGreen.setText( this.mfmtNumber.format( objNewColor.getGreen()/MAXRGB));
			this.mtxtBlue.setText( this.mfmtNumber.format( objNewColor.getBlue()/MAXRGB));
		}
	}

	protected Color fromText()
	{
		Color objColor = null;
		// All three fields must be non-empty; otherwise null is returned, and toButton then leaves
		// the button unchanged.
		if( ( !this.mtxtRed.getText().equals( "")) && ( !this.mtxtGreen.getText().equals( ""))
			&& ( !this.mtxtBlue.getText().equals( "")))
		{
			// Each fraction is scaled by 255, reduced modulo 256 and truncated: "0.50" gives 127.5
			// and then 127, so a channel of 128 read back from text becomes 127; "1.5" gives 382.5
			// % 256 = 126.5 and then 126.
			objColor = new Color(
		    ( int) ( Double.parseDouble( this.mtxtRed.getText())*MAXRGB % 256),
		    ( int) ( Double.parseDouble( this.mtxtGreen.getText())*MAXRGB % 256),
		    ( int) ( Double.parseDouble( this.mtxtBlue.getText())*MAXRGB % 256));
		}
		return objColor;
	}

	protected HGColor fromTextHGColor()
	{
		HGColor objColor = null;
		if( ( !this.mtxtRed.getText().equals( "")) && ( !this.mtxtGreen.getText().equals( ""))
			&& ( !this.mtxtBlue.getText().equals( "")))
		{
			// Passes the typed fractions to HGColor unscaled.
			objColor = new HGColor(
				Double.parseDouble( this.mtxtRed.getText()),
				Double.parseDouble( this.mtxtGreen.getText()),
				Double.parseDouble( this.mtxtBlue.getText()));
		}
		return objColor;
	}

	ActionListener colorChoiceListener = new ActionListener()
		{
		public void actionPerformed( ActionEvent evt)
		{
			if( null == mdlgChooser)
			{
				mdlgChooser = JColorChooser.createDialog( getCustomEditor(),
																	"Choose a Color", true,	// auto modal
																	mjcc, okListener, cancelListener);
			}

			// Set initial color rgb values wrt. Color instead of HGColor
			mjcc.setColor( valueToColor( getValue()));
			// The dialog was created modal, so show blocks until OK or Cancel closes it.
			mdlgChooser.show();
		}
	};

	ActionListener okListener = new ActionListener()
	{
		public void actionPerformed( ActionEvent evt)
		{
			// The button is set first and the fields are refilled from it, so both show the chosen
			// color before the edit is reported stopped.
			toButton( mjcc.getColor());
			toText( fromButton());
			propertyEditStopped();
		}
	};

	ActionListener cancelListener = new ActionListener()
	{

		public void actionPerformed( ActionEvent evt)
		{
			ColorComponent.this.propertyEditCanceled();
		}
	};

  	/**
  	 * Once registered, leaving any of the three fields hands the typed color to the button and
  	 * reports the edit stopped.
  	 */
  	public void addEditStoppedSupport()
	{
		this.mtxtRed.addFocusListener( this.colorFocus);
		this.mtxtGreen.addFocusListener( this.colorFocus);
		this.mtxtBlue.addFocusListener( this.colorFocus);
	}

	FocusAdapter colorFocus = new ColorComponentFocus( this);
}
