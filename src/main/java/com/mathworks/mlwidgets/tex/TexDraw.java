/*
 * Renders TeX output, held as a DVI byte stream, onto an AWT Graphics and measures its size.
 * setTexString calls the MATLAB function "tex" to get DVI bytes and a message, and setDVI can also
 * supply bytes directly. draw and refresh both run the interpreter drawDVI, which walks the
 * opcodes while tracking positions h and v and the spacing registers w, x, y and z. draw paints
 * with a Graphics, while refresh passes null and only reads "bounds:" specials into fWidth and
 * fHeight. Font definitions in the stream fill the fFont table, and later font-selection opcodes
 * index into it, so each definition must come before its use.
 */
package com.mathworks.mlwidgets.tex;

import com.mathworks.jmi.Matlab;

import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.io.ByteArrayInputStream;

public class TexDraw {
  
   /**
    * DVI bytes read by drawDVI; while this is null, draw and refresh return without doing
    * anything.
    */
   byte[] fDVI = null ;
   int fXOffset = 0 ;
   int fYOffset = 0 ;
   /**
    * Integer magnification set by setFontSize; it scales pixels per point and sets every defined
    * font to fMag * 10 points.
    */
   int fMag = 1 ;
   /**
    * Pixel size from the last bounds special seen during measuring; 0 until then, and reset to 0
    * at the start of each refresh.
    */
   int fWidth = 0 ;
   int fHeight = 0 ;
   boolean fSmoothFont = true ;
   boolean fIsDebug = false ;
   /**
    * Screen pixels per TeX point, recomputed on every drawDVI call and read by getBounds.
    */
   double fPixelsPerPt ;
   /**
    * Register stack for push and pop; each push stores six ints, so 1024 slots hold about 170
    * nested levels.
    */
   int fStack[] = new int[ 1024 ];
   /**
    * Fonts indexed by DVI font number and filled by font-definition opcodes; direct font opcodes
    * reach slots 0 to 63, which matches the 64 slots.
    */
   Font fFont[] = new Font[ 64 ];
   int fSize = 20 ;
   /**
    * Supplies the toolkit whose screen resolution converts points to pixels; it must be non-null
    * before drawing or measuring.
    */
   Component fComponent = null ;

   public TexDraw ( Component component ) {
      fComponent = component ;
   }

   public void setDebug( boolean state ) {
      fIsDebug = state ;
   }

   public void requestFontSmoothing( boolean smooth ) {
      fSmoothFont = smooth ;
   }

   /**
    * Integer division: a base of 30 gives fMag 3, 15 gives 1, and anything below 10 gives 0, which
    * makes every position and font size 0.
    */
   public void setFontSize( int base ) {
      fMag = ( int )( base / 10.0 );
   }

   public int getWidth() {
      return fWidth ;
   }

   public int getHeight() {
      return fHeight ;
   }

   public void setDVI( byte[] dvi ) {
      fDVI = dvi ;
   }

   public byte[] getDVI( ) {
      return fDVI ;
   }

   public void setXOffset( int xOffset ) {
      fXOffset = xOffset ;
   }

   public void setYOffset( int yOffset ) {
      fYOffset = yOffset ;
   }

   /**
    * Runs the interpreter with no Graphics, so nothing is drawn and only bounds specials update
    * fWidth and fHeight.
    */
   public void refresh() {
      drawDVI( null, true ) ;
   }

   public void draw( Graphics g ) {
      drawDVI( g, false );
   }

   /**
    * Returns the error text from tex, or null on success or when the call throws; the new DVI is
    * not drawn or measured until draw or refresh is called.
    */
   public String setTexString ( String texString ) {
      String error_string = null ;
      try {
         Matlab mtlb = new Matlab( );
         // Asks for two outputs: the DVI bytes and a message string.
         Object texInfo[] = ( Object[]) mtlb.mtFeval( "tex", new Object[] {texString}, 2 );
         if ( texInfo[ 0 ] instanceof byte[] ) {
            fDVI = (byte[])texInfo[ 0 ] ;
         }
         else {
            // A first output that is not a byte[] clears the DVI, so later draws render nothing.
            fDVI = null ;
         }
         if ( texInfo[ 1 ] instanceof String ) {
            String err = ( String )texInfo[ 1 ];
            // Messages of zero or one character are not treated as errors.
            if ( err.length() > 1 ) {
               error_string = err ;
            }
         }
      }
      catch( Exception e ) {
         // On an exception, fDVI keeps whatever value it held when the failure happened.
         System.out.println( e ) ;
      }
      return error_string ;
   }


   /**
    * Interprets fDVI from its first byte: a null g means a measuring pass, otherwise a drawing
    * pass. Positions stay in DVI units and become pixels only at each drawing call.
    */
   private void drawDVI( Graphics g, boolean just_do_bounds ) {
      int x=0,y=0;
      int h=0, v=0, w=0, z=0;
      int value = 0;
      int fontIndex = 0;
      int stackIndex = 0 ;
      int font_code = 0 ;
      Font font = null, font_array[] ;
     
      if ( fDVI == null ) {
         return ;
      }

      font_array = fFont ;
      font = null ;
      stackIndex = 0;
      fontIndex = 0;
      // With fMag 3 on a 96 dpi screen, this gives 3 * 96 / 72 = 4 pixels per point.
      fPixelsPerPt = fMag * ( float )fComponent.getToolkit().getScreenResolution() / 72.0f ;
      // DVI lengths count 2^16ths of a point, so 4 pixels per point becomes 4 / 65536 per unit; an
      // h of 655360 (10 pt) maps to 40 pixels.
      double pixels_per_pt = fPixelsPerPt / Math.pow(2.0,16);
    
      // Sizes are cleared so that a stream with no bounds special reports 0 by 0.
      if ( just_do_bounds == true ) {
         fWidth = 0 ;
         fHeight = 0 ;
      }
      if ( ( fSmoothFont == true ) && ( g instanceof Graphics2D ) ) {
         ( ( Graphics2D )g ).setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      }
         
      ByteArrayInputStream input = new ByteArrayInputStream( fDVI ) ;
      if ( fIsDebug == true ) {
         System.out.println( "**** FullTex Draw DVI Start ****\n" );
         System.out.println( "pixels_per_pt: " + pixels_per_pt ) ;
      }
      while (true) {
         // Interpretation ends either when the bytes run out or at a post opcode.
         if (input.available() <= 0 ) {
            break;
         }
         int code = input.read();
         // Codes 0 to 127 draw that character at (h, v), with v as the baseline, then move h on by
         // the glyph's pixel width converted back to DVI units; during measuring, h does not move.
         if ( code < 128 ) {
            int px = ( int )( h * pixels_per_pt ) ;
            int py = ( int )( v * pixels_per_pt ) ;
            String temp_string = Character.toString( ( char ) code ) ;
            if ( fIsDebug == true ) {
               System.out.println( "**** Draw String ****" ) ;
               System.out.println( "Code:" + code +  " Draw String: " + (int)temp_string.charAt( 0 ) + " Position x: " +
                                   px + " y: " + py ) ;
            }
            if ( g != null ) {
               g.drawString( temp_string, px, py );
               FontMetrics font_metrics = g.getFontMetrics() ;
               // A 20-pixel glyph at 4/65536 per unit adds 327680 units, so the next character
               // starts 20 pixels further on.
               h += ( int )( ( double )font_metrics.charWidth( ( char )code ) / pixels_per_pt ) ;
            }
         }
         else if ( ( code > 170 ) && ( code < 235 ) )  {
            // Opcodes 171 to 234 select fonts 0 to 63 directly; that slot must already hold a font
            // defined earlier in the stream.
            fontIndex = code - 171 ;
            if ( fIsDebug == true ) {
               System.out.println( "**** Set Font ****" ) ;
               System.out.println( "Code:" + code + " setFont: " + fFont[ fontIndex ].getName() );
            }
            if ( g != null ) {
               g.setFont( fFont[ fontIndex ] ) ;
            }
         }
         else {
            // Opcodes not listed below, such as 138 and 140, read no operand bytes and change
            // nothing.
            switch( code ) {
               case 128:
               case 129:
               case 130:
               case 131:
                  value = readUnsignedNum( input, code - 127 );
                  System.out.println( "Error: DVI code " + code + " not implemented" ) ;
                  if ( fIsDebug == true ) {
                     System.out.println( "**** Draw String ****" ) ;
                     System.out.println( "Code:" + code + " ...to be implemented" ) ;
                  }
                  break ;
               case 132:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  int		height, width ;
                  // Rule operands are height then width, each a signed 4-byte DVI length.
                  height = (int)( readNum( input, 4 ) * pixels_per_pt );
                  int rule_width = readNum( input, 4 );
                  width = (int)( rule_width * pixels_per_pt );
                  // A rule thinner than one pixel is widened to one pixel so it stays visible.
                  height = height == 0 ? 1 : height ;
                  width = width == 0 ? 1 : width ;
                  int px = (int)( h * pixels_per_pt );
                  int py = (int)( v * pixels_per_pt );
                  if ( fIsDebug == true ) {
                     System.out.println( "**** Draw Rectangle ****" ) ;
                     System.out.println( "Code:" + code + " x:" + px + " y:" + py + " width:" + width + " height:" + height );
                  }
                  if ( g != null ) {
                     // A rule's bottom edge sits on the baseline, so its top is at py - height.
                     g.fillRect( px, py - height, width, height ) ;
                  }
                  // This opcode moves h on by the rule width in DVI units; opcode 137 below draws
                  // the same rule but leaves h where it was.
                  h += rule_width;
                  break;
               case 133:
               case 134:
               case 135:
               case 136:
                  value = readUnsignedNum( input, code - 132 );
                  System.out.println( "Error: DVI code " + code + " not implemented" ) ;
                  if ( fIsDebug == true ) {
                     System.out.println( "**** Draw String ****" ) ;
                     System.out.println( "Code:" + code + " ...to be implemented" ) ;
                  }
                  break ;
               case 137:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  height = (int)( readNum( input, 4 ) * pixels_per_pt );
                  width = (int)( readNum( input, 4 ) * pixels_per_pt );
                  px = (int)(h * pixels_per_pt);
                  py = (int)(v * pixels_per_pt);
                  height = height == 0 ? 1 : height ;
                  width = width == 0 ? 1 : width ;
                  if ( fIsDebug == true ) {
                     System.out.println( "**** Draw Rectangle ****" ) ;
                     System.out.println( "Code:" + code + " x:" + px + " y:" + py + " width:" + width + " height:" + height ) ;
                  }
                  if ( g != null ) {
                     g.fillRect( px, py - height, width, height );
                  }
                  break;
               case 139:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  // A new page resets h, v, w, x and y and places the origin at the pixel offsets:
                  // an fXOffset of 30 at 4/65536 per unit gives h = 491520, which maps back to 30
                  // pixels.
                  h = v = x = y = w = 0;
                  h = (int)( ( double )fXOffset / pixels_per_pt ) ;
                  v = (int)( ( double )fYOffset / pixels_per_pt ) ;
                  // Empties the push stack so each page starts with no saved states.
                  stackIndex = 0 ;
                  // Skips the page's ten 4-byte counters and its 4-byte back pointer.
                  input.skip( 11 * 4 );
                  break;
               case 141:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  // Values are pushed in the order h, v, w, x, y, z; the pop opcode must read them
                  // back in reverse.
                  fStack[ stackIndex++ ] = h;
                  fStack[ stackIndex++ ] = v;
                  fStack[ stackIndex++ ] = w;
                  fStack[ stackIndex++ ] = x;
                  fStack[ stackIndex++ ] = y;
                  fStack[ stackIndex++ ] = z;
                  break;
               case 142:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  // Restores the six registers in reverse push order, so each pop needs a matching
                  // push made earlier.
                  stackIndex--;
                  z = fStack[ stackIndex ];
                  stackIndex--;
                  y = fStack[ stackIndex ];
                  stackIndex--;
                  x = fStack[ stackIndex ];
                  stackIndex--;
                  w = fStack[ stackIndex ];
                  stackIndex--;
                  v = fStack[ stackIndex ];
                  stackIndex--;
                  h = fStack[ stackIndex ];
                  break;
               case 143:
               case 144:
               case 145:
               case 146:
                  // Operand size is code - 142, so 143 reads one signed byte and 146 reads four.
                  value = readNum( input, code - 142 );
                  h += value;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " h+=" + value );
                  }
                  break;
               case 147:
                  // Reuses the last spacing stored in w, reading no operands.
                  h += w;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " h+=" + w );
                  }
                  break;
               case 148:
               case 149:
               case 150:
               case 151:
                  // Stores the spacing in w for later 147 opcodes as well as moving h.
                  w = readNum( input, code - 147 );
                  h += w;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " h+=" + w );
                  }
                  break;
               case 152:
                  h += x;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " h+=" + x );
                  }
                  break;
               case 153:
               case 154:
               case 155:
               case 156:
                  // Works the same way as w, but for the separate x register used by opcode 152.
                  x = readNum( input, code - 152 );
                  h += x;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " h+=" + x );
                  }
                  break;
               case 157:
               case 158:
               case 159:
               case 160:
                  // Vertical moves mirror the horizontal ones; v grows downward, matching screen
                  // y.
                  value = readNum( input, code - 156 );
                  v += value;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " v+=" + value );
                  }
                  break;
               case 161:
                  v += y;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " v+=" + y );
                  }
                  break;
               case 162:
               case 163:
               case 164:
               case 165:
                  y = readNum( input, code - 161 );
                  v += y;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " v+=" + y );
                  }
                  break;
               case 166:
                  v += z;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " v+=" + z );
                  }
                  break;
               case 167:
               case 168:
               case 169:
               case 170:
                  z = readNum( input, code - 166 );
                  v += z;
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code + " v+=" + z );
                  }
                  break;
               case 235:
               case 236:
               case 237:
               case 238:
                  if ( fIsDebug == true ) {
                     System.out.println( "**** SetFont **** " ) ;
                     System.out.println( "Code:" + code ) ;
                  }
		  // Here the font number is unsigned and 1 to 4 bytes long; it indexes fFont directly, so
		  // it must be below 64.
		  font_code = readUnsignedNum( input, code - 234 ) ;
                  if ( g != null ) {
                     g.setFont( fFont[ font_code ] );
                  }
                  break;
               case 239:
               case 240:
               case 241:
               case 242:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  // The special's length takes 1 to 4 bytes and is followed by that many bytes of
                  // text.
                  int length = readUnsignedNum( input, code - 238 );
                  if ( just_do_bounds == true ) {
                     byte[] str = new byte[length];
                     input.read( str, 0, length );
                     String string = new String( str );
                     // check for bounds in special
                     if ( string.startsWith( "bounds:" ) == true ) {
                        // Only the measuring pass parses specials; the drawing pass skips their
                        // bytes.
                        getBounds( string ) ;
                     }
                  }
                  else {
                     input.skip( length );
                  }
                  break;
               case 243:
               case 244:
               case 245:
               case 246:
                  if ( fIsDebug == true ) {
                     System.out.println( "Code:" + code ) ;
                  }
                  
                  // Reads the font number, checksum, scale, design size and the two name-part
                  // lengths; only the number and the name are used.
                  font_code = readNum( input, code - 242 );
                  int checksum = readNum( input, 4 );
                  int font_size = readUnsignedNum( input, 4 );
                  int design_size = readUnsignedNum( input, 4 );
                  int len_name = readUnsignedNum(input,1);
                  int len_ext = readUnsignedNum(input,1);
                  byte temp_string[] = new byte[len_name + len_ext] ;
                  input.read( temp_string, 0, len_name + len_ext ) ;
                  // The area and name bytes are joined and used as the Java font family name.
                  String f = new String( temp_string ) ;
                  // The stream's scale is replaced, so every font is fMag * 10 points; an fMag of
                  // 3 gives 30.
                  font_size = fMag * 10 ;
                  font = new Font( f, Font.PLAIN, font_size ) ;
                  // Both drawing and measuring passes fill this slot, so refresh also prepares the
                  // fonts that draw later selects.
                  fFont[ font_code ] = font ;
		  break ;
               case 247:
                  // Preamble: an id byte, three 4-byte values and a comment length, all discarded,
                  // after which the comment is skipped.
                  value = readNum( input, 1 );
                  value = readNum( input, 4 );
                  value = readNum( input, 4 );
                  value = readNum( input, 4 );
                  int comment_length = readNum( input, 1 );
                  input.skip( comment_length );
                  break;
               // Post opcodes end interpretation, and any bytes after them are never read.
               case 248:
                  return ;
               case 249:
                  return ;
            }
         }
      }
   }

  /**
   * Separate horizontal and vertical bounds from "bounds: width xpt height ypt descent zpt" format.
   * @param bounds_text - bounds text field.
   */
   private void getBounds( String bounds_text ) {
      // parse argument
      String arg1 = bounds_text.substring( 7 ) ;
      // get width
      int index = arg1.indexOf( "pt" ) ;
      // The text after "bounds:" (7 characters) must hold three numbers, each ending in "pt"; a
      // field without "pt" makes indexOf return -1, and then substring throws.
      String width_string = arg1.substring( 0, index ) ;
      arg1 = arg1.substring( index + 2 ) ;
      // Double.parseDouble trims surrounding whitespace, so a value such as " 12.5" still parses.
      double width = Double.parseDouble( width_string ) ;
      // get height
      index = arg1.indexOf( "pt" ) ;
      String height_string = arg1.substring( 0, index ) ;
      arg1 = arg1.substring( index + 2 ) ;
      double height = Double.parseDouble( height_string ) ;
      // get depth
      index = arg1.indexOf( "pt" ) ;
      String descent_string = arg1.substring( 0, index ) ;
      double descent = Double.parseDouble( descent_string ) ;
      // compute bounds
      fWidth = ( int )( width * fPixelsPerPt ) ;
      fHeight = ( int )( ( height + descent ) * fPixelsPerPt ) ;
   }

  /**
   * Interpreter readUnsignedNum method.
   * read num.
   * @param input - the DVI input stream.
   */
   private int readUnsignedNum( ByteArrayInputStream input, int nbytes ) {
      // A negative signed result gets 2^(8 * nbytes) added to it; one byte 0xFF reads as -1 and
      // becomes 255.
      int temp_value = utilReadNum( input, nbytes ) ;
      int wrap_value = ( int )( 256 * Math.pow( 2.0d, ( double )8 * ( nbytes - 1 ) ) ) ;
      if ( temp_value < 0 ) {
         temp_value = wrap_value + temp_value ;
      }
      if ( fIsDebug == true ) {
         System.out.println( "readUnsignedNum: " + temp_value + " nbytes: " + nbytes ) ;
      }
      return temp_value ;
   }


  /**
   * Interpreter readNum method.
   * read num.
   * @param input - the DVI input stream.
   */
   private int readNum( ByteArrayInputStream input, int nbytes ) {
      int temp_value = utilReadNum( input, nbytes ) ;
      if ( fIsDebug == true ) {
         System.out.println( "readNum: " + temp_value + " nbytes: " + nbytes ) ;
      }
      return temp_value ;
   }

  /**
   * Interpreter utilReadNum method.
   * read num.
   * @param input - the DVI input stream.
   */
   private int utilReadNum( ByteArrayInputStream input, int nbytes ) {
      byte[] temp_byte = null ;
      double result = 0 ;
      int mult_exp = nbytes - 1 ;
      // The smallest value with the top bit set: 128 for one byte, 32768 for two.
      double max_value = 128 * Math.pow( (double)2, (double)(8 * (nbytes - 1))) ;
      // A null stream or a count of zero or less returns 0 without reading anything.
      if ( input != null && nbytes > 0 ) {
         temp_byte = new byte[ nbytes ] ;
         input.read( temp_byte, 0 , nbytes ) ;
         for ( int i = 0; i < nbytes; i++ ) {
            double value = temp_byte[ i ];
            if ( value < 0 ) {
               value = 256 + value ;
            }
            // Big-endian: each byte, made unsigned, is weighted by 256 raised to its distance from
            // the last byte.
            result += value * Math.pow( (double)2, (double)(8 * ( nbytes - i - 1)));
         }
         // Two's complement: bytes 0xFF 0x38 sum to 65336, which is at least 32768, so 65536 is
         // subtracted, giving -200.
         if ( result >= max_value ) {
            result -= 2 * max_value ;
         }
      }
      return ( int)result ;
   }
}
